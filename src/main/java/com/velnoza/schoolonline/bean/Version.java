package com.velnoza.schoolonline.bean;

public class Version {
    private boolean success;
    private BodyEntity body;

    public boolean isSuccess() {
        return success;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String update_message;
        private String url;

        public String getUpdate_message() {
            return update_message;
        }

        public String getUrl() {
            return url;
        }
    }
}
