/*
 * Extends BaseView with two callbacks, one taking a CoursePosition and one a CourseInfo bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.CoursePosition;

public interface PlayView3 extends BaseView{
    void getCoursePosition(CoursePosition coursePosition);
    void getCourseLiseSucc(CourseInfo courseInfo);
}
