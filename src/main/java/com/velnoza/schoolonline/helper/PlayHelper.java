/*
 * Sends the player screen's network requests and reports their results to a PlayView. Each method
 * builds a URL on app.Basic_Url or posts to a fixed media host, adds the access token as a Cookie
 * header, and sends the request asynchronously with FinalHttp. Gson parses each reply into a bean,
 * and its result code picks the view callback: success passes the bean on, 300 calls UserOverDue,
 * and any other code shows the server message as a toast. getGradeCourseList stores orgName,
 * unameSN and userId on MyApplication, and the report and check methods read those fields back
 * when they build their form data.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.bean.CheckUser;
import com.velnoza.schoolonline.bean.CourseAndAuthorInfo;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.bean.GradeInfo;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.PlayView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The app and mContext fields are not declared here, so they come from BaseHelper; the constructor
 * fills both.
 */
public class PlayHelper extends BaseHelper{

    /**
     * Every callback checks this field before it uses it, and onDestory sets it to null, so a
     * response that arrives after the screen is gone is dropped.
     */
    private PlayView mPlayView;
    private List<String> mDatas;
    public PlayHelper(Context context,PlayView playView,MyApplication app){
        this.app=app;
        // Keeps the application context, not the one passed in, so pending callbacks do not hold
        // the caller's context.
        mContext = context.getApplicationContext();
        mPlayView=playView;
    }

    @Override
    public void onDestory() {
        // Requests already in flight still finish, but after this their callbacks find no view and
        // do nothing.
        mPlayView = null;
    }


    /**
     * Loads user info for a grade, for example gradeId 7 asks for getGradeUserInfo?gradeId=7 and,
     * on code 200, passes the GradeInfo to getGradeInfoSucc.
     */
    public void getGradeInfo(int gradeId){
        String url = app.Basic_Url+"/mobile/grade/getGradeUserInfo?gradeId="+gradeId;
        FinalHttp http = new FinalHttp();
        // The token is read through SpUtil under the key access_token and joined as-is into a
        // Cookie named access_token; every request below builds this header the same way.
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                GradeInfo info = gson.fromJson(s,GradeInfo.class);
                // Code 200 means success and 300 means the account is in use elsewhere or not
                // verified; any other code shows the server message. Each callback in this class
                // makes the same three-way split.
                if (info.getCode() == 200) {//成功
                    if (mPlayView != null) {
                        mPlayView.getGradeInfoSucc(info);
                    }
                } else if (info.getCode() == 300) {
                    if (mPlayView != null) {
                        mPlayView.UserOverDue();//用户被占用(没认证)
                    }
                } else {
                    if (mPlayView != null) {
                        mPlayView.showToast(info.getMessage());//展示错误信息
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only the base callback runs on a network or HTTP failure, and the view is not
                // told.
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }




    /**
     * Loads one page of the grade's course list, where position is sent as currentPage, so
     * position 2 requests page 2 for that gradeId.
     */
    public void getGradeCourseList(int gradeId,int position){
        String url = app.Basic_Url+"/mobile/grade/getGradeCourseList?gradeId="+gradeId+"&currentPage="+position;
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                GradeList list = gson.fromJson(s,GradeList.class);
                if (list.getCode() == 200) {//成功
                    if (mPlayView != null) {
                        mPlayView.getGradeListSucc(list);
                    }

                    // Stores the organisation, user serial number and user id from the response
                    // map on MyApplication. Both report overloads and check send these fields, so
                    // a report sent before this reply arrives carries whatever the fields held
                    // before.
                    app.orgName=list.getBody().getMap().getOrgName();
                    app.unameSN=list.getBody().getMap().getUnameSN();
                    app.userId= list.getBody().getMap().getUserId();

                } else if (list.getCode() == 300) {
                    if (mPlayView != null) {
                        mPlayView.UserOverDue();//用户被占用(没认证)
                    }
                } else {
                    if (mPlayView != null) {
                        mPlayView.showToast(list.getMessage());//展示错误信息
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Course-only lookup: success is read from isSuccess() and not from code 200, and the result
     * goes to the one-argument getCoursePosition on the view.
     */
    public void getCoursePosition(int courseId){
        String url = app.Basic_Url+"/mobile/course/getCoursePosition?courseId="+courseId;
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CoursePosition postion = gson.fromJson(s,CoursePosition.class);
                if (postion.isSuccess()) {//成功
                    if (mPlayView != null) {
                        mPlayView.getCoursePosition(postion);
                    }
                }else if (postion.getCode() == 300) {
                    if (mPlayView != null) {
                        mPlayView.UserOverDue();//用户被占用(没认证)
                    }
                } else {
                    if (mPlayView != null) {
                        mPlayView.showToast(postion.getMessage());//展示错误信息
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }
    
    /**
     * Overload for a row of the grade list that sends both grade_id and course_id. It checks code
     * 200 and hands the same row back to the view with the position. The entity is final because
     * the anonymous callback uses it.
     */
    public void getCoursePosition(final GradeList.BodyEntity.RowsEntity entity){
        String url = app.Basic_Url+"/mobile/course/getCoursePosition?gradeId="+entity.getGrade_id()+"&courseId="+entity.getCourse_id();
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                final CoursePosition postion = gson.fromJson(s,CoursePosition.class);
                if (postion.getCode()==200) {//成功
                    if (mPlayView != null) {
                        mPlayView.getCoursePosition(postion,entity);
                    }
                }else if (postion.getCode() == 300) {
                    if (mPlayView != null) {
                        mPlayView.UserOverDue();//用户被占用(没认证)
                    }
                } else {
                    if (mPlayView != null) {
                        mPlayView.showToast(postion.getMessage());//展示错误信息
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     * Fetches course and author details for courseId and passes them to getCourseAndAuthorInfoSucc
     * on code 200.
     */
    public void getCourseAndAuthorInfo(int courseId){
        String url = app.Basic_Url+"/mobile/course/getCourseAndAuthorInfo?courseId="+courseId;
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CourseAndAuthorInfo info = gson.fromJson(s,CourseAndAuthorInfo.class);
                if (info.getCode() == 200) {//成功
                    if (mPlayView != null) {
                        mPlayView.getCourseAndAuthorInfoSucc(info);
                    }
                } else if (info.getCode() == 300) {
                    if (mPlayView != null) {
                        mPlayView.UserOverDue();//用户被占用(没认证)
                    }
                } else {
                    if (mPlayView != null) {
                        mPlayView.showToast(info.getMessage());//展示错误信息
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /**
     *汇报时用的接口
             * @param position  毫秒数
     * @param sessionTime
     */
    public void report(long position, int sessionTime, GradeList.BodyEntity.RowsEntity entity) {
        // Posts study progress for a grade-list row as form fields. The reply is not read, and
        // this overload adds no Cookie header.
        FinalHttp http = new FinalHttp();
        HashMap<String, String> map = new HashMap<>();
        //收集数据
        map.put("gradeId", entity.getGrade_id()+"");
        map.put("courseId", entity.getCourse_id()+"");
        // Integer division drops the remainder, so 125900 ms is sent as "125".
        map.put("position", position / 1000l + "");//毫秒转成秒
        map.put("sessionTime", sessionTime + "");
        // These three values are read from MyApplication at call time, as getGradeCourseList or
        // another screen last set them.
        map.put("unameSN", app.unameSN);//用户编号
        map.put("orgName", app.orgName);//用户机构
        map.put("userId", app.userId);//用户id
        //转化成表单数据
        AjaxParams params = new AjaxParams(map);
        // Progress goes to a fixed media host and not to app.Basic_Url, so changing the base URL
        // does not move these reports.
        http.post("https://media.study.example/media/reportCourseStudyProgress", params, new AjaxCallBack<String>() {
            //请求成功的回调
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     *汇报时用的接口
     * @param position  毫秒数
     * @param sessionTime
     */
    public void report(long position, int sessionTime,  int courseId) {

        // Course-only variant with no gradeId field. Its Cookie header is added after the form is
        // built, and the token is read through the application's context.
        FinalHttp http = new FinalHttp();
        HashMap<String, String> map = new HashMap<>();

        //收集数据
        map.put("courseId",  courseId+"");
        map.put("position", position/1000l+"");//毫秒转成秒
        map.put("sessionTime", sessionTime+"");
        map.put("unameSN", app.unameSN);//用户编号
        map.put("orgName", app.orgName);//用户机构
        map.put("userId", app.userId);//用户id


        //转化成表单数据
        AjaxParams params = new AjaxParams(map);
        http.addHeader("Cookie","access_token=" + SpUtil.get(app.getApplicationContext(), "access_token","abc"));

        http.post("https://media.study.example/media/reportCourseStudyProgress", params, new AjaxCallBack<String>() {
            //请求成功的回调
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 查看用户是否认证
     */
    public void check() {

        // Asks the media host whether this user's session is still alive. Code 200 leads to no
        // action, and any other code calls UserOverDue.
        FinalHttp http = new FinalHttp();
        HashMap<String, String> map = new HashMap<>();
        //收集数据
        if(SpUtil.get(mContext,"access_token","abc")!=null){
            map.put("accessToken", (String)SpUtil.get(mContext.getApplicationContext(),"access_token","abc"));
        }

        // The key here is lowercase unamesn, while both report overloads use unameSN.
        map.put("unamesn", app.unameSN);

        //转化成表单数据
        AjaxParams params = new AjaxParams(map);

        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.post("https://media.study.example/media/checkUserAlive", params, new AjaxCallBack<String>() {
            //请求成功的回调
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson mGson = new Gson();
                CheckUser user = mGson.fromJson(s, CheckUser.class);

                // Only codes other than 200 reach the view.
                if(user.getCode()==200){//验证成功

                }else{//  用户被占用或者用户为认证
                    if (mPlayView != null) {
                        mPlayView.UserOverDue();//用户被占用(没认证)
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }
        });
    }
}
