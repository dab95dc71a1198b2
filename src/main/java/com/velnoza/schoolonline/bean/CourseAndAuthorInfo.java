package com.velnoza.schoolonline.bean;

public class CourseAndAuthorInfo {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
