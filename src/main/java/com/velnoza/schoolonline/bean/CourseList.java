package com.velnoza.schoolonline.bean;

import java.util.List;

public class CourseList {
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
            private int id;
            private String name;
            private String course_code;
            private String cover_path;
            private String file_name;
            private String author_name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCourse_code() {
                return course_code;
            }

            public String getCover_path() {
                return cover_path;
            }

            public String getFile_name() {
                return file_name;
            }

            public String getAuthor_name() {
                return author_name;
            }
        }

        public static class MapEntity {
            private String userId;
            private String unameSN;
            private String orgName;
            private String imgServer;

            public String getUserId() {
                return userId;
            }

            public String getUnameSN() {
                return unameSN;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getImgServer() {
                return imgServer;
            }
        }
    }
}
