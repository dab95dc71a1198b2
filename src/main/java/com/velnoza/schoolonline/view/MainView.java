/*
 * Extends BaseView with four callbacks taking a User, UserInfo, Version or Grade bean;
 * implementers must also supply BaseView's two methods.
 */
package com.velnoza.schoolonline.view;

import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.bean.User;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.bean.Version;

public interface MainView extends BaseView{
    void getUserSucc(User user);
    void getUserInfo(UserInfo userInfo);
    void getVersion(Version version);
    void getGradeSucc(Grade grade);
}
