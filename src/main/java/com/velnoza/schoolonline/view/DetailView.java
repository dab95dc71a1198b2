/*
 * Extends BaseView with six callbacks carrying grade, play, position and list beans, plus
 * userUnAlive, which takes no arguments.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.CoursePlay;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.bean.GradeUserInfo;

public interface DetailView extends BaseView {
    void getGradeUserInfoSucc(GradeUserInfo gradeUserInfo);
    /**
     * Receives a taskId string alongside the CoursePlay bean.
     */
    void getCoursePlay(CoursePlay coursePlay, String taskId);
    void getGradeCourseListSucc(GradeList gradeList);
    void setOnItem(GradeList.BodyEntity.RowsEntity rowsEntity);
    /**
     * Pairs the CoursePosition with the GradeList row passed alongside it.
     */
    void getCoursePosition(CoursePosition coursePosition, GradeList.BodyEntity.RowsEntity row);
    void userUnAlive();
}
