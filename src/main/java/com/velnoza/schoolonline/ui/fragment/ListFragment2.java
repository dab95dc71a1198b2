/*
 * Lists the course wares for one id, passed as a string argument, with pull-to-refresh and
 * load-more paging through ListHelper.getCourseList. Refresh sets currentPage to 1 and load-more
 * increments it, and getCourseLiseSucc passes the wares to CoursePlayAdapter with true for page 1
 * and false for later pages. A tap marks the row in the adapter and hands its entity to the host
 * through getCoursePosition, so this fragment must be hosted by a PlayActivity. getGradeListSucc
 * is left empty.
 */
package com.velnoza.schoolonline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.ListHelper;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.adapter.CoursePlayAdapter;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.LView;

import java.util.ArrayList;
import java.util.List;

public class ListFragment2 extends BaseFragment implements LView{
    public static final String ARGUMENT = "argument";

    @Override
    public void getGradeListSucc(GradeList list) {

    }

    /**
     * Receives a page of course wares; at that point currentPage still holds the page that was
     * requested.
     */
    @Override
    public void getCourseLiseSucc(CourseInfo info) {
        sr_list_grade.setRefreshing(false);
        if (currentPage == 1) {
            // Unlike the other fragments, an empty first page is still passed to the adapter with
            // true before the toast, so the adapter receives the empty list as well.
            if (info.getBody().getCourseWares().size() == 0) {
                mGradPlayAdapter.notifyDataSetChanged(info.getBody().getCourseWares(), true);
                showToast("\u6682\u65e0\u6570\u636e");
            } else {
                mGradPlayAdapter.notifyDataSetChanged(info.getBody().getCourseWares(), true);
            }
        } else {
            sr_list_grade.setLoading(false);
            // Example: at currentPage 4 with no wares, a toast is shown and the page goes back to
            // 3, so the next load-more asks for 4 again.
            if (info.getBody().getCourseWares().size() == 0) {
                showToast("\u5df2\u662f\u6700\u540e\u4e00\u9875");
                // No more pages: stay on the last loaded one
                currentPage--;
            } else {
                mGradPlayAdapter.notifyDataSetChanged(info.getBody().getCourseWares(), false);
            }
        }
    }

    @Override
    public void showToast(String content) {
        // Only shows the message; getCourseLiseSucc stops the spinners before it calls here.
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UserOverDue() {
        // Removes the auto_login entry and sends the user to LoginActivity, finishing the host.
        SpUtil.remove(getActivity(), "auto_login");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Kept as a String because getInstance stores it with putString; it stays null when there are
     * no arguments.
     */
    private String gradeId;
    private SwipeRefreshView sr_list_grade;
    private ListView list_grade;
    private CoursePlayAdapter mGradPlayAdapter;
    private ListHelper mListHelper;
    private ProgressBar mBar;
    private List<CourseInfo.BodyEntity.CourseWaresEntity> mList = new ArrayList<>();
    private PlayActivity mActivity;
    /**
     * Each call builds a new fragment with gradeId in its arguments for onCreate to read.
     */
    public static ListFragment2 getInstance(String gradeId){
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT,gradeId);
        ListFragment2 mListFragment = new ListFragment2();
        mListFragment.setArguments(bundle); // 设置Bundle参数
        return mListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            gradeId = bundle.getString(ARGUMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_grade,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ties this fragment to PlayActivity. onItemClick calls getCoursePosition on it.
        mActivity = (PlayActivity) getActivity();
        initView(view);
        initListener();
        initData();
    }
    private void initView(View view){
        sr_list_grade = (SwipeRefreshView)view.findViewById(R.id.sr_list_grade);
        list_grade = (ListView)view.findViewById(R.id.list_grade);

        // This fragment is the LView that the helper reports to.
        mListHelper = new ListHelper(getActivity(),this,app);

        mBar = (ProgressBar)view.findViewById(R.id.progressbar);
    }
    private void initListener(){
        // The adapter starts on the empty mList; pages arrive through getCourseLiseSucc.
        mGradPlayAdapter = new CoursePlayAdapter(getActivity(),mList);
        list_grade.setAdapter(mGradPlayAdapter);
        sr_list_grade.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.green_course);
        sr_list_grade.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh returns to page 1, and initData then shows the refresh spinner.
                currentPage = 1;
                initData();
            }
        });

        sr_list_grade.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page without the refresh spinner.
                currentPage++;
                initData();
            }
        });

        list_grade.setOnItemClickListener(mOnItemClickListener);
    }

    private void initData(){
        // Only page 1 turns on the refresh spinner; getCourseLiseSucc turns it off.
        if(currentPage==1) {
            sr_list_grade.setRefreshing(true);
        }
        mListHelper.getCourseList(gradeId, currentPage);
    }

    int currentPage = 1;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            CourseInfo.BodyEntity.CourseWaresEntity entity = (CourseInfo.BodyEntity.CourseWaresEntity) mGradPlayAdapter.getItem(position);
            Log.e("info","position==="+position);
            // Marks the tapped row in the adapter, then passes its entity to PlayActivity.
            mGradPlayAdapter.setPosition(position);
            mActivity.getCoursePosition(entity);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListHelper.onDestory();
    }
}
