package com.velnoza.schoolonline.bean;

public class GradeInfo {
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
        private String description;

        /**
         * The grade's introduction, shown by JianjieFragment.
         */
        public String getDescription() {
            return description;
        }
    }
}
