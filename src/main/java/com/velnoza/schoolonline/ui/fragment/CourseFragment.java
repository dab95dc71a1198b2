/*
 * Shows a paged list of course rows in a ListView with pull-to-refresh and load-more, hands itself
 * to CourseHelper as the CourseView that receives the results, and loads page 1 as soon as the
 * view exists. The page counter index ties the flow together: refresh resets it to 1, load-more
 * increments it, and getCourseSucc reads it to tell a first page from a later one. On an expired
 * session the auto_login entry is removed and LoginActivity replaces the host activity.
 * newInstance and onDestroy share one static instance between them.
 */
package com.velnoza.schoolonline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Grade;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.CourseHelper;
import com.velnoza.schoolonline.ui.activity.DetailActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.adapter.CourseAdapter;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.CourseView;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment implements CourseView{
    public static final String TAG = "CourseFragment";
    private Toolbar mToolbar;
    private ProgressBar mBar;
    private TextView text_title;
    private SwipeRefreshView mRefresh;
    private ListView mListView;
    private CourseHelper mCourseHelper;
    private CourseAdapter mCourseAdapter;
    /**
     * Page number last requested from CourseHelper; initData sets it to 1, and getCourseSucc and
     * showToast read it to tell a first load from a later page.
     */
    public int index;
    /**
     * Backing list handed to CourseAdapter in initView; it starts empty.
     */
    private List<Grade.BodyEntity.RowsEntity> lists = new ArrayList<Grade.BodyEntity.RowsEntity>();
    /**
     * Holds the object handed out by newInstance, until that fragment is destroyed.
     */
    private static CourseFragment mCourseFragment;
    // Reuses a single shared instance once created
    public static CourseFragment newInstance(){
        // Only the first call creates a fragment. Later calls return the same object while it
        // lives, so fields such as index and lists carry over between uses.
        if(mCourseFragment==null){
            Log.e("info","new Fragement");
            mCourseFragment = new CourseFragment();
        }else{
            Log.e("info","the last Fragement");
        }
       return mCourseFragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view= inflater.inflate(R.layout.fragment_course,container,false);
        Log.e(TAG,"onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG,"onViewCreated");
        // initView must run first, because initData uses mBar, mRefresh and mListView, which
        // initView looks up.
        initView(view);
        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG,"onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG,"onStart");
    }

    private void initView(View view){
        mBar = (ProgressBar)view.findViewById(R.id.progressbar);
        mToolbar = (Toolbar)view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        text_title = (TextView)view.findViewById(R.id.text_toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.et_login_focus));
        text_title.setBackgroundColor(getResources().getColor(R.color.et_login_focus));
        text_title.setText(getResources().getString(R.string.train));
        mRefresh = (SwipeRefreshView)view.findViewById(R.id.swipe_refresh);
        mListView = (ListView)view.findViewById(R.id.list_course);
        // The adapter is attached before any request is sent, so the list stays empty until
        // getCourseSucc passes rows to it.
        mCourseAdapter = new CourseAdapter(getActivity(),lists);
        mListView.setAdapter(mCourseAdapter);
    }

    private void initData(){
        // The progress bar is shown only for this first load; getCourseSucc, showToast or
        // UserOverDue hide it if it is still visible.
        mBar.setVisibility(View.VISIBLE);
        index = 1;
        // Passes this fragment as the CourseView that the helper reports to.
        mCourseHelper = new CourseHelper(getActivity(),this,app);
        mCourseHelper.getCourseList(index);
        mRefresh.setColorSchemeResources(R.color.colorAccent,R.color.colorPrimary,R.color.green_course);

        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1, so the reply takes the first-page branch
                // in getCourseSucc.
                index = 1;
                mCourseHelper.getCourseList(index);
            }
        });

        mRefresh.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page, for example index 2 after the first load;
                // getCourseSucc or showToast may step it back when that page brings nothing.
                index++;
                mCourseHelper.getCourseList(index);
            }
        });

        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public void getCourseSucc(Grade grade) {
        // Hides the first-load progress bar; later replies find it already gone.
        if(mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        mRefresh.setRefreshing(false);
        lists = grade.getBody().getRows();
        // For page 1 the rows go to the adapter with the flag true, and for later pages with
        // false, so the same call serves both refresh and load-more.
        if(index==1){
            if(grade.getBody().getRows().size()==0) {
                // An empty first page shows a toast and leaves the adapter as it was.
                showToast("\u6682\u65e0\u6570\u636e");
            }else {
                mCourseAdapter.notifyDataSetChanged(grade.getBody().getRows(),true);
            }
        }else{
            mRefresh.setLoading(false);
            // Example: with pages 1 and 2 loaded, load-more asks for 3; an empty reply shows a
            // toast and sets index back to 2, so the next load-more asks for 3 again.
            if(grade.getBody().getRows().size()==0){
                showToast("\u5df2\u662f\u6700\u540e\u4e00\u9875");
                // No more pages: stay on the last loaded one
                index--;
            }else {
                mCourseAdapter.notifyDataSetChanged(grade.getBody().getRows(),false);
            }
        }
    }

    @Override
    public void showToast(String content) {
        if(mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        // Clears every progress state, so a toast never leaves a spinner running. A next page
        // that failed is asked for again on the next load.
        if(mRefresh.isLoadingMore){
            mRefresh.setLoading(false);
            index--;
        }
        mRefresh.setRefreshing(false);
        Toast.makeText(getActivity(),content,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UserOverDue() {
        if(mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        // Removes the auto_login entry, then opens LoginActivity and finishes the host, so the
        // user leaves this screen.
        SpUtil.remove(getActivity(), "auto_login");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Opens DetailActivity for the tapped row and passes the row as a Serializable under
     * grade_class; the cast requires the adapter's items to be RowsEntity objects.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(),DetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("grade_class",(Grade.BodyEntity.RowsEntity) mCourseAdapter.getItem(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        // Releases the helper and clears the shared instance, so the next newInstance call builds
        // a new fragment.
        mCourseHelper.onDestory();
        mCourseFragment = null;
        Log.e(TAG,"onDestroy");
        super.onDestroy();

    }
}
