package com.velnoza.schoolonline.bean;

public class CheckUser {
    private int code;
    private boolean success;
    private BodyEntity body;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String accessToken;
        private String retUrl;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRetUrl() {
            return retUrl;
        }
    }
}
