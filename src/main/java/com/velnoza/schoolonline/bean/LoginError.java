package com.velnoza.schoolonline.bean;

public class LoginError {
    private String message;

    public String getMessage() {
        return message;
    }
}
