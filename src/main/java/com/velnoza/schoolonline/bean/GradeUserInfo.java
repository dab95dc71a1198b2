package com.velnoza.schoolonline.bean;

public class GradeUserInfo {
    private int code;
    private BodyEntity body;

    public int getCode() {
        return code;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private int overCount;
        private double overPecent;

        public int getOverCount() {
            return overCount;
        }

        /**
         * Share of the grade's courses the user finished, 0..1.
         */
        public double getOverPecent() {
            return overPecent;
        }
    }
}
