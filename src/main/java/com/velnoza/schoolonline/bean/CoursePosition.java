package com.velnoza.schoolonline.bean;

public class CoursePosition {
    private int code;
    private String message;
    private boolean success;
    private BodyEntity body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private int position;

        public int getPosition() {
            return position;
        }
    }
}
