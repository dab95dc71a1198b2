/*
 * Lists the rows of one grade, whose id arrives in the fragment arguments, with pull-to-refresh
 * and load-more paging through ListHelper.getGradeCourseList. currentPage drives the flow: refresh
 * sets it to 1, load-more increments it, and getGradeListSucc passes page 1 to the adapter with
 * true and later pages with false. Tapping a row copies its course fields into a CoursePlayUrl and
 * opens PlayActivity. onViewCreated casts the host, so the host must be a GradePlayActivity.
 */
package com.velnoza.schoolonline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseInfo;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.GradeList;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.ListHelper;
import com.velnoza.schoolonline.ui.activity.GradePlayActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.velnoza.schoolonline.ui.adapter.GradPlayAdapter;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.LView;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment implements LView{
    public static final String ARGUMENT = "argument";

    /**
     * Runs when a page of grade rows arrives; at that point currentPage still holds the page that
     * was requested.
     */
    @Override
    public void getGradeListSucc(GradeList list) {
        // Stops the refresh spinner in both branches, including the one initData turned on for
        // page 1.
        sr_list_grade.setRefreshing(false);
        if (currentPage == 1) {
            // An empty first page only shows a toast, so rows already in the adapter stay.
            if (list.getBody().getRows().size() == 0) {
                showToast("\u6682\u65e0\u6570\u636e");
            } else {
                mGradPlayAdapter.notifyDataSetChanged(list.getBody().getRows(), true);
            }
        } else {
            sr_list_grade.setLoading(false);
            // Example: with pages 1 and 2 loaded, load-more asks for 3; an empty reply shows a
            // toast and sets currentPage back to 2, so the next load-more asks for 3 again.
            if (list.getBody().getRows().size() == 0) {
                showToast("\u5df2\u662f\u6700\u540e\u4e00\u9875");
                // No more pages: stay on the last loaded one
                currentPage--;
            } else {
                mGradPlayAdapter.notifyDataSetChanged(list.getBody().getRows(), false);
            }
        }
    }

    /**
     * Left empty, because this fragment requests only grade lists through getGradeCourseList.
     */
    @Override
    public void getCourseLiseSucc(CourseInfo info) {

    }

    @Override
    public void showToast(String content) {
        // getGradeListSucc stops the spinners before calling it; a next page that failed ends its
        // loading here and is asked for again on the next load.
        if (sr_list_grade.isLoadingMore) {
            sr_list_grade.setLoading(false);
            currentPage--;
        }
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UserOverDue() {
        // Removes the auto_login entry, then replaces the host activity with LoginActivity.
        SpUtil.remove(getActivity(), "auto_login");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private int gradeId;
    private SwipeRefreshView sr_list_grade;
    private ListView list_grade;
    private GradPlayAdapter mGradPlayAdapter;
    private ListHelper mListHelper;
    private ProgressBar mBar;
    private List<GradeList.BodyEntity.RowsEntity> mList = new ArrayList<>();
    private GradePlayActivity mActivity;
    /**
     * Builds a new fragment for each call and stores gradeId in its arguments for onCreate to read
     * back; arguments are kept when the system recreates the fragment.
     */
    public static ListFragment getInstance(int gradeId){
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT,gradeId);
        ListFragment mListFragment = new ListFragment();
        mListFragment.setArguments(bundle); // 设置Bundle参数
        return mListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments gradeId stays 0, and that 0 is sent with each request.
        if(bundle!=null){
            gradeId = bundle.getInt(ARGUMENT);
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
        // The cast requires a GradePlayActivity host; mActivity serves as the Intent context in
        // the click listener.
        mActivity = (GradePlayActivity) getActivity();
        initView(view);
        // Order matters: initListener needs the views from initView, and initData needs both the
        // helper and the refresh view to be set up.
        initListener();
        initData();
    }
    private void initView(View view){
        sr_list_grade = (SwipeRefreshView)view.findViewById(R.id.sr_list_grade);
        list_grade = (ListView)view.findViewById(R.id.list_grade);

        // Passes this fragment as the LView that the helper reports to.
        mListHelper = new ListHelper(getActivity(),this,app);

        mBar = (ProgressBar)view.findViewById(R.id.progressbar);
    }
    private void initListener(){
        // The adapter starts on the empty mList; pages arrive through getGradeListSucc.
        mGradPlayAdapter = new GradPlayAdapter(getActivity(),mList);
        list_grade.setAdapter(mGradPlayAdapter);
        sr_list_grade.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary,R.color.green_course);
        sr_list_grade.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so initData turns the spinner on and the reply takes
                // the first-page branch.
                currentPage = 1;
                initData();
            }
        });

        sr_list_grade.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests the next page; for pages above 1 initData leaves the refresh
                // spinner off.
                currentPage++;
                initData();
            }
        });

        list_grade.setOnItemClickListener(mOnItemClickListener);
    }

    private void initData(){
        // Only a first-page request turns on the refresh spinner; getGradeListSucc turns it off.
        if(currentPage==1) {
            sr_list_grade.setRefreshing(true);
        }
        mListHelper.getGradeCourseList(gradeId, currentPage);
    }

    /**
     * Page last requested; it starts at 1 and is visible to the whole package.
     */
    int currentPage = 1;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            GradeList.BodyEntity.RowsEntity entity = (GradeList.BodyEntity.RowsEntity) mGradPlayAdapter.getItem(position);
            // Marks the tapped position in the adapter before PlayActivity opens.
            mGradPlayAdapter.setPosition(position);
            Intent intent = new Intent(mActivity, PlayActivity.class);
            Bundle bundle = new Bundle();
            CoursePlayUrl coursePlayUrl = new CoursePlayUrl();
            coursePlayUrl.setCourseId(entity.getCourse_id());
            coursePlayUrl.setGradeId(entity.getGrade_id());
            coursePlayUrl.setName(entity.getCourse_name());
            coursePlayUrl.setCover_img(entity.getCourse_cover_path());
            coursePlayUrl.setCourse_code(entity.getCourse_code());
            // PlayActivity receives the course id, grade id, name, cover path and code in a single
            // object under Constant.COURSEENTIY.
            bundle.putSerializable(Constant.COURSEENTIY, coursePlayUrl);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListHelper.onDestory();
    }
}
