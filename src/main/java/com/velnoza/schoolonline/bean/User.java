package com.velnoza.schoolonline.bean;

public class User {
    private int code;
    private String message;
    private BodyEntity body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String lastStr;
        private int courseCount;

        public String getLastStr() {
            return lastStr;
        }

        public int getCourseCount() {
            return courseCount;
        }
    }
}
