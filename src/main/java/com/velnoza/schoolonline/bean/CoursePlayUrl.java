package com.velnoza.schoolonline.bean;

import java.io.Serializable;

/**
 * What a list screen hands to PlayActivity (extra Constant.COURSEENTIY); not parsed from JSON.
 */
public class CoursePlayUrl implements Serializable {
    private int courseId;
    private int gradeId;
    private String name;
    private String cover_img;
    private String course_code;
    private String file_name;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getCourse_code() {
        return course_code;
    }

    public void setCourse_code(String course_code) {
        this.course_code = course_code;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}
