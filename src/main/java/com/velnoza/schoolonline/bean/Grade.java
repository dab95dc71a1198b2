package com.velnoza.schoolonline.bean;

import java.io.Serializable;
import java.util.List;

public class Grade {
    private int code;
    private BodyEntity body;

    public int getCode() {
        return code;
    }

    public BodyEntity getBody() {
        return body;
    }

    public static class BodyEntity {
        private int currentPage;
        private List<RowsEntity> rows;
        private MapEntity map;

        public int getCurrentPage() {
            return currentPage;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public MapEntity getMap() {
            return map;
        }

        /**
         * Passed to the grade screens as the extra "grade_class".
         */
        public static class RowsEntity implements Serializable {
            private int id;
            private String name;
            private String cover_path;
            private String course_id;
            private String course_code;
            private String gradeIsCourse;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover_path() {
                return cover_path;
            }

            public String getCourse_id() {
                return course_id;
            }

            public String getCourse_code() {
                return course_code;
            }

            public String getGradeIsCourse() {
                return gradeIsCourse;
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
