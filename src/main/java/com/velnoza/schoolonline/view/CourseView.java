/*
 * Extends BaseView with a single callback that hands over a Grade bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.Grade;

public interface CourseView extends BaseView{
    void getCourseSucc(Grade grade);

}
