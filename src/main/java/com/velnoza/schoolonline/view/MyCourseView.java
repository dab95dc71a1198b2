/*
 * Extends BaseView with one callback receiving a Grade bean.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.Grade;

public interface MyCourseView extends BaseView {
    void getGradeSucc(Grade grade);
}
