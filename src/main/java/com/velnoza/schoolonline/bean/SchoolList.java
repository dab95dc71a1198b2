package com.velnoza.schoolonline.bean;

import java.util.List;

public class SchoolList {
    private boolean success;
    private String message;
    private List<BodyEntity> body;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<BodyEntity> getBody() {
        return body;
    }

    public static class BodyEntity {
        private String id;
        private String name;
        private String redirect_url;
        private String client_secret;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRedirect_url() {
            return redirect_url;
        }

        public String getClient_secret() {
            return client_secret;
        }
    }
}
