/*
 * Extends BaseView with four callbacks, each receiving one bean: a CourseList, User, UserInfo or
 * Version object.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.CourseList;
import com.velnoza.schoolonline.bean.User;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.bean.Version;

public interface CoursesView extends BaseView {
    void getCourseListSucc(CourseList courseList);
    void getUserSucc(User user);
    void getUserInfo(UserInfo userInfo);
    void getVersion(Version version);
}
