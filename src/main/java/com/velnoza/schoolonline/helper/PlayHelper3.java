/*
 * Sends the network requests of the course detail player and reports to a PlayView3: loading a
 * course by code, fetching a courseware position, sending a like, posting study progress and
 * checking that the user is still alive. Course calls use app.Basic_Url, while progress and the
 * liveness check go to a fixed media host, and all of them carry the access token as a Cookie
 * header. Gson replies are routed by code: success passes the bean on, 300 calls UserOverDue, and
 * other codes show the message. The report methods read orgName, unameSN and userId from
 * MyApplication, which this class never sets, so they send whatever another helper stored there.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;
import android.util.Log;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CheckUser;
import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.PlayView3;
import com.google.gson.Gson;

import java.util.HashMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PlayHelper3 extends BaseHelper{

    private PlayView3 mPlayView3;

    private static final String TAG = "PlayHelper3";

    public PlayHelper3(Context context, PlayView3 playView3, MyApplication app) {

        // Keeps the context as passed, not its application context; getCourseList uses it to read
        // the fail_json string resource.
        mContext = context;
        mPlayView3 = playView3;
        this.app=app;

    }

    @Override
    public void onDestory() {
        mPlayView3 = null;
    }

    /**
     * Loads course details by courseCode, which is added to the query string as given, and passes
     * them to getCourseLiseSucc on code 200.
     */
    public void getCourseList(String courseCode,int position){
        String url = app.Basic_Url+"/mobile/course/getCourseInfo?courseCode="+courseCode;
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.e(TAG, "详情页列表====" + s);
                Gson gson = new Gson();
                // Only this callback guards parsing. Malformed JSON makes fromJson throw, and the
                // catch then shows fail_json. An empty body parses to null and is ignored. The
                // catch also covers exceptions from the view callbacks, which show the same
                // message.
                try {
                    CourseInfo info = gson.fromJson(s,CourseInfo.class);
                    if(info == null){
                        return;
                    }else{
                        if (info.getCode() == 200) {//成功
                            if (mPlayView3 != null) {
                                mPlayView3.getCourseLiseSucc(info);
                            }
                        } else if (info.getCode() == 300) {
                            if (mPlayView3 != null) {
                                mPlayView3.UserOverDue();//用户被占用(没认证)
                            }
                        } else {
                            if (mPlayView3 != null) {
                                mPlayView3.showToast(info.getMessage());//展示错误信息
                            }
                        }
                    }
                }catch (Exception e){
                    if (mPlayView3 != null) {
                        mPlayView3.showToast(mContext.getResources().getString(R.string.fail_json));
                    }
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }
    public void getCoursePosition(int gradeId,int id, int courseId){

        String url;
        // A gradeId of 0 means there is no grade, so the parameter is left out: (0, 12, 5)
        // requests coursewareId=12&courseId=5, while (3, 12, 5) puts gradeId=3 first.
        if (gradeId!=0){
            url = app.Basic_Url+"/mobile/course/getCourseWarePosition?gradeId="+gradeId+"&coursewareId="+id+"&courseId="+courseId;
        }else{
            url = app.Basic_Url+"/mobile/course/getCourseWarePosition?coursewareId="+id+"&courseId="+courseId;

        }
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CoursePosition postion = gson.fromJson(s,CoursePosition.class);
                // Success here comes from isSuccess(), not from code 200.
                if (postion.isSuccess()) {//成功
                    if (mPlayView3 != null) {
                        mPlayView3.getCoursePosition(postion);
                    }
                }else if (postion.getCode() == 300) {
                    if (mPlayView3 != null) {
                        mPlayView3.UserOverDue();//用户被占用(没认证)
                    }
                } else {
                    if (mPlayView3 != null) {
                        mPlayView3.showToast(postion.getMessage());//展示错误信息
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
     * Sends the like request for courseId; the reply is not read and the view is not told.
     */
    public void addCourseLikeCount(int courseId){
        String url = app.Basic_Url+"/mobile/course/addCourseLikeCount?courseId="+courseId;
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        http.get(url,new AjaxCallBack<String>(){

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

    //有班级的
    public void report(long position, int sessionTime,  int gradeId,int courseId, int coursewareId) {
        FinalHttp http = new FinalHttp();
        HashMap<String, String> map = new HashMap<>();

        //收集数据
        if (gradeId!=0){
            map.put("gradeId",  gradeId+"");
        }else{
            map.put("gradeId",  "");
        }
        map.put("courseId",  courseId+"");
        // The division truncates, so 1500 ms is sent as "1".
        map.put("position", position/1000l+"");//毫秒转成秒
        map.put("coursewareId", coursewareId+"");
        map.put("sessionTime", sessionTime+"");
        map.put("unameSN", app.unameSN);//用户编号
        Log.e("info","orgName===="+ app.orgName);
        map.put("orgName", app.orgName);//用户机构
        map.put("userId", app.userId);//用户id

        //转化成表单数据
        AjaxParams params = new AjaxParams(map);
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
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
//无班级的
    public void report(long position, int sessionTime, int courseId, int coursewareId) {
        // Variant without a grade: the form has no gradeId key at all, not even an empty one. The
        // token is read through the application's context.
        FinalHttp http = new FinalHttp();
        HashMap<String, String> map = new HashMap<>();

        //收集数据
        map.put("courseId",  courseId+"");
        map.put("coursewareId", coursewareId+"");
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
     * Liveness check: code 200 leads to no action, and any other code calls UserOverDue on the
     * view.
     */
    public void check() {

        FinalHttp http = new FinalHttp();
        HashMap<String, String> map = new HashMap<>();
        //收集数据
        if(SpUtil.get(mContext,"access_token","abc")!=null){
            // Added only when SpUtil returns non-null; the cast expects that value to be a String.
            map.put("accessToken", (String)SpUtil.get(mContext.getApplicationContext(),"access_token","abc"));
        }
        // Lowercase key unamesn, while the report methods use unameSN.
        map.put("unamesn", app.unameSN);
        Log.e("info", "unamesn====" + app.unameSN);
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

                if(user.getCode()==200){//验证成功

                }else{//  用户被占用或者用户为认证
                    if (mPlayView3 != null) {
                        mPlayView3.UserOverDue();//用户被占用(没认证)
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failures are only logged, so the view hears nothing when the check cannot reach
                // the host.
                Log.e(TAG, "errorNo====" + errorNo + "=====strMsg====" + strMsg);
                Log.e(TAG, "验证失败====");
            }
        });
    }
}
