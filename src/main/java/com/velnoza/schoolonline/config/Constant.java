package com.velnoza.schoolonline.config;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final String CATEGORY = "category";
    public static final String CODE = "code";
    public static final String COURSEENTIY = "course_entity";
    public static final String PASSWORD = "password";
    public static final String Type = "type";
    public static final String USERNMAE = "username";

    /**
     * Folder for downloaded files (the app's update package), created if missing; ends with "/".
     */
    public static String getDownLoadSavePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "schoolonline/download");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
