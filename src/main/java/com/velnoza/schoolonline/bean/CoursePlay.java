package com.velnoza.schoolonline.bean;

public class CoursePlay {
    private String message;
    private BodyEntity body;

    public String getMessage() {
        return message;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
