package com.velnoza.schoolonline.bean;

public class Login {
    private String access_token;
    private String retUrl;

    public String getAccess_token() {
        return access_token;
    }

    public String getRetUrl() {
        return retUrl;
    }
}
