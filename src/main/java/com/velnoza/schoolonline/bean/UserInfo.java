package com.velnoza.schoolonline.bean;

public class UserInfo {
    private int code;
    private BodyEntity body;

    public int getCode() {
        return code;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String user_name;
        private String photo_path;

        public String getUser_name() {
            return user_name;
        }

        public String getPhoto_path() {
            return photo_path;
        }
    }
}
