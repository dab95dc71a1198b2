package com.velnoza.schoolonline.bean;

import java.util.List;

public class CourseInfo {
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
        private List<CourseWaresEntity> courseWares;
        private CourseMapEntity courseMap;

        public List<CourseWaresEntity> getCourseWares() {
            return courseWares;
        }

        public CourseMapEntity getCourseMap() {
            return courseMap;
        }

        public static class CourseWaresEntity {
            private int id;
            private String name;
            private String video_path;
            private int isCurrentPlay;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getVideo_path() {
                return video_path;
            }

            public int getIsCurrentPlay() {
                return isCurrentPlay;
            }

            public void setIsCurrentPlay(int isCurrentPlay) {
                this.isCurrentPlay = isCurrentPlay;
            }
        }

        public static class CourseMapEntity {
            private String description;
            private int play_num;
            private int like_count;

            public String getDescription() {
                return description;
            }

            public int getPlay_num() {
                return play_num;
            }

            public int getLike_count() {
                return like_count;
            }
        }
    }
}
