package com.velnoza.schoolonline.bean;

import java.util.List;

public class GradeList {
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
        private List<RowsEntity> rows;
        private MapEntity map;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public MapEntity getMap() {
            return map;
        }

        public static class RowsEntity {
            private int grade_id;
            private int course_id;
            private String course_name;
            private String course_code;
            private String course_cover_path;
            private int status_app;

            public int getGrade_id() {
                return grade_id;
            }

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public String getCourse_code() {
                return course_code;
            }

            public String getCourse_cover_path() {
                return course_cover_path;
            }

            public int getStatus_app() {
                return status_app;
            }

            public void setStatus_app(int status_app) {
                this.status_app = status_app;
            }
        }

        public static class MapEntity {
            private String userId;
            private String unameSN;
            private String orgName;

            public String getUserId() {
                return userId;
            }

            public String getUnameSN() {
                return unameSN;
            }

            public String getOrgName() {
                return orgName;
            }
        }
    }
}
