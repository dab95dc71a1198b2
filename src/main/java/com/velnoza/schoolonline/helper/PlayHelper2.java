/*
 * Fetches the saved playback position of one courseware item. getCoursePosition builds the request
 * from the entity's id on app.Basic_Url, adds the stored access token as a Cookie header, and
 * sends an asynchronous GET with FinalHttp. A successful reply is parsed into a CoursePosition.
 */
package com.velnoza.schoolonline.helper;

import android.content.Context;
import android.util.Log;

import com.velnoza.schoolonline.MyApplication;
import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.CoursePosition;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.PlayView2;
import com.google.gson.Gson;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PlayHelper2 extends BaseHelper{
    private PlayView2 mPlayView;
    public PlayHelper2(Context context, PlayView2 playView,MyApplication app){
        this.app=app;
        // Keeps the application context rather than the caller's, so the pending request does not
        // hold the caller.
        mContext = context.getApplicationContext();
        mPlayView=playView;
    }
    @Override
    public void onDestory() {

    }

    public void getCoursePosition(CourseInfo.BodyEntity.CourseWaresEntity entity){
        String url = app.Basic_Url+"/mobile/course/getCourseWarePosition?coursewareId="+entity.getId();
        FinalHttp http = new FinalHttp();
        http.addHeader("Cookie", "access_token=" + SpUtil.get(mContext,"access_token","abc"));
        // Logs a marker only, not the token value.
        Log.e("info","Cookie===access_token set");
        http.get(url,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CoursePosition position = gson.fromJson(s,CoursePosition.class);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

}
