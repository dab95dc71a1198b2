package com.velnoza.schoolonline.bean;

public class Delete {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
