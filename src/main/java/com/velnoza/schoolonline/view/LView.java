/*
 * Extends BaseView with two callbacks, one taking a GradeList and one a CourseInfo bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.GradeList;

public interface LView extends BaseView{
    void getGradeListSucc(GradeList gradeList);
    void getCourseLiseSucc(CourseInfo courseInfo);
}
