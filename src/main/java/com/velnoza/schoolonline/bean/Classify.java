package com.velnoza.schoolonline.bean;

import java.util.List;

public class Classify {
    private int code;
    private String message;
    private List<BodyEntity> body;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<BodyEntity> getBody() {
        return body;
    }

    public static class BodyEntity {
        private String name;
        private String code;
        private List<ChildrenMapEntity> childrenMap;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public List<ChildrenMapEntity> getChildrenMap() {
            return childrenMap;
        }

        public static class ChildrenMapEntity {
            private int id;
            private String name;
            private String code;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
