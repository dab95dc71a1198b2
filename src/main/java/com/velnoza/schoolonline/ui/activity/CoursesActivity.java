/*
 * Shows a paged grid of courses whose rows come back through the CoursesView callbacks after
 * requests made through CoursesHelper. The fields currentpage and searchName are shared by scroll
 * paging, pull-to-refresh, search and the result callbacks, and they decide which page is asked
 * for and whether it is a plain or a by-name request. The chosen category is kept through SpUtil
 * under Constant.CATEGORY and Constant.CODE, read again for each request, and removed in
 * onDestroy. When app.isIp is true, a sliding side menu is built and filled with user data.
 * Tapping a course opens PlayActivity with a CoursePlayUrl.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CourseList;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.User;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.CircleImageView;
import com.velnoza.schoolonline.customview.MaterialSearchView;
import com.velnoza.schoolonline.customview.SwitchView;
import com.velnoza.schoolonline.helper.CoursesHelper;
import com.velnoza.schoolonline.slidingmenu.SlidingMenu;
import com.velnoza.schoolonline.ui.adapter.CoursesAdapter;
import com.velnoza.schoolonline.utils.AbAppUtil;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.CoursesView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CoursesActivity extends BaseActivity implements View.OnClickListener, CoursesView, MaterialSearchView.SearchViewCallBack {
	private GridView gr_course;
	private Toolbar mToolbar;
	private SwipeRefreshLayout srg_course;
	/**
	 * Handed to the adapter when it is built; later rows reach the grid through the adapter's
	 * notifyDataSetChanged calls, not through this field.
	 */
	private List<CourseList.BodyEntity.RowsEntity> mList = new ArrayList<>();
	private CoursesHelper mCoursesHelper;
	private CoursesAdapter mCoursesAdapter;
	private TextView tv_title;
	private TextView tv_choice_classify;
	private ProgressBar mBar;
	private TextView tv_classify_name;
	/**
	 * Page last asked for: set to 1 on first load, refresh and new search, raised by one when
	 * scrolling stops at the bottom, and lowered again when a later page comes back empty.
	 */
	private int currentpage;
	private String categroy;
	private int width;
	private CircleImageView civ_head;
	private TextView tv_name;
	private TextView tv_last_study;
	private TextView tv_has_study;
	private TextView tv_recrod;
	private TextView tv_remeber_pwd;
	private SwitchView switch_view;
	private Button unlogin;
	/**
	 * Image server prefix taken from each course list response and put in front of a row's cover
	 * path when a course is opened.
	 */
	private String image_url;
	private SlidingMenu slidingMenu;
	/**
	 * Null or empty means no search is active; otherwise paging and refresh repeat the search by
	 * this name.
	 */
	private String searchName;
	private MaterialSearchView mSearchView;//搜索框

	private AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CourseList.BodyEntity.RowsEntity entity = (CourseList.BodyEntity.RowsEntity) mCoursesAdapter.getItem(position);
			Intent intent = new Intent(CoursesActivity.this, PlayActivity.class);
			Bundle bundle = new Bundle();
			CoursePlayUrl coursePlayUrl = new CoursePlayUrl();
			coursePlayUrl.setCourseId(entity.getId());
			coursePlayUrl.setFile_name(entity.getFile_name());
			coursePlayUrl.setName(entity.getName());
			coursePlayUrl.setCourse_code(entity.getCourse_code());
			coursePlayUrl.setCover_img(image_url + entity.getCover_path());
			//序列化
			bundle.putSerializable(Constant.COURSEENTIY, coursePlayUrl);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courses);
		// Paired with app.removeActivity in onDestroy.
		app.addActivity(this);
		// initView must run first, because initListener and initData use the views and
		// mCoursesHelper it creates.
		initView();
		initListener();
		initData();
		checkPermission();
	}

	private void initView() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		tv_title = (TextView) findViewById(R.id.text_toolbar);
		mSearchView = (MaterialSearchView) findViewById(R.id.search_view);
		mSearchView.setHint(getResources().getString(R.string.search_hint));
		mSearchView.setHintTextColor(getResources().getColor(R.color.gray_home));
		mSearchView.setSearchViewCallBack(this);
		tv_title.setText("全部课程");
		//判断IP不同 设置不同的toolbar
		if (!app.isIp) {
			mToolbar.setNavigationIcon(R.mipmap.back);
		} else {
			mToolbar.setNavigationIcon(R.mipmap.person);
		}
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.isIp) {
					slidingMenu.toggle();
				} else {
					finish();
				}
			}
		});

		mBar = (ProgressBar) findViewById(R.id.progressbar_courses);
		tv_classify_name = (TextView) findViewById(R.id.tv_classify_name);
		tv_choice_classify = (TextView) findViewById(R.id.tv_choice_classify);
		srg_course = (SwipeRefreshLayout) findViewById(R.id.srg_course);
		gr_course = (GridView) findViewById(R.id.gr_course);
		mCoursesHelper = new CoursesHelper(this, this, app);
		mCoursesAdapter = new CoursesAdapter(this, this, mList);
		gr_course.setAdapter(mCoursesAdapter);


		//判断IP不同 跳转不同页面
		if (app.isIp) {
			// slidingMenu is only created under app.isIp, so every toggle call is guarded by the
			// same flag.
			slidingMenu = new SlidingMenu(this);
			// 设置手势滑动的模式
	        slidingMenu.setMode(0);
	        //设置要使用的触屏模式
	        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	        // 将已经创建好的侧滑菜单依附到activity 上面.
	        slidingMenu.attachToActivity(this, 1);
	        View view = LayoutInflater.from(this).inflate(R.layout.layout_menu, null);
	        //设置侧滑菜单的布局
	        slidingMenu.setMenu(view);
	        // The behind offset is a sixth of the screen width, e.g. 1080 px gives 180 px of
	        // content left showing when the menu is open.
	        width = getWindowManager().getDefaultDisplay().getWidth();
	        //设置在手指滑出左侧页面预留出的宽度，不让它全部出来
	 		slidingMenu.setBehindOffset(width/6);
	 		slidingMenu.setBehindScrollScale(1);
	 		//打开状态监听
	 		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
				
				@Override
				public void onOpened() {
				}
			});
	 		

	 		civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
	 		tv_name = (TextView) view.findViewById(R.id.tv_name);
	 		tv_last_study = (TextView) view.findViewById(R.id.tv_last_study);
	 		tv_has_study = (TextView) view.findViewById(R.id.tv_has_study);
	 		tv_recrod = (TextView) view.findViewById(R.id.tv_recrod);
	 		tv_remeber_pwd = (TextView) view.findViewById(R.id.tv_remeber_pwd);
	 		switch_view = (SwitchView) view.findViewById(R.id.switch_view);
	 		unlogin = (Button) view.findViewById(R.id.unlogin);
	 		//判断IP
	 		if (app.isIp) {
	 			unlogin.setVisibility(View.GONE);
			}else{
				unlogin.setVisibility(View.VISIBLE);
			}
	 		tv_recrod.setOnClickListener(this);
			/**调用 获取用户课程数量和最后学习时间*/
	 		mCoursesHelper.getUserCourseCountAndLastStudyTime();
			/**调用 获取用户的信息*/
			mCoursesHelper.getPersonData();
			/**调用 查询升级接口*/
			 UpdateVersion();
			
		}
	}

	/**
	 * 调用 查询升级接口
	 */
	public void UpdateVersion(){
		// Sends the installed version name so the helper's version check can compare against it.
		mCoursesHelper.getVersion(AbAppUtil.getVersionName(mContext));
    }

	/**
	 * 响应事件监听
	 */
	private void initListener() {
		tv_choice_classify.setOnClickListener(this);
		gr_course.setOnItemClickListener(mListener);
		//为gridview设置监听事件
		gr_course.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Only when scrolling stops with the last item on screen; each such stop
						// asks for the next page, e.g. page 2 becomes 3.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)){
					 		currentpage++;
							//判断是否处于搜索状态
							if(TextUtils.isEmpty(searchName)){
								mCoursesHelper.getCourseList(currentpage,
										(String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"));
							}else{
								mCoursesHelper.getCourseListByName(currentpage,
										(String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"),searchName);
							}
						}
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener(){

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Empty submissions are ignored; searchName is set before the request so later
				// pages and refreshes keep searching.
				if(!TextUtils.isEmpty(query)){
					Log.e("info","query===="+query);
					searchName = query;
					currentpage=1;
					mCoursesHelper.getCourseListByName(1,(String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"),query);
				}
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

	}

	/**
	 * 创建菜单
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_list, menu);
		MenuItem item = menu.findItem(R.id.action_search);
		// Links the search view to the toolbar's search action so that item opens it.
		mSearchView.setMenuItem(item);
		return true;
	}



	@Override
	public void onBackPressed() {
		//如果搜索框已打开 不执行上层 只关闭搜索
		if (mSearchView.isSearchOpen()) {
			mSearchView.closeSearch();
		} else {
			super.onBackPressed();
		}
	}

	private void initData() {
		// The progress bar only covers this load; showToast and getCourseListSucc hide it again.
		if (mBar != null && mBar.getVisibility() == View.GONE) {
			mBar.setVisibility(View.VISIBLE);
		}
		currentpage = 1;
		//判断分类是不是全部
		if (SpUtil.get(getApplicationContext(), Constant.CATEGORY, "null").equals("null")) {
			mCoursesHelper.getCourseList(currentpage, null);
			categroy = null;
			tv_title.setText("全部分类");
			tv_classify_name.setText("全部分类");
		}
		else{
			mCoursesHelper.getCourseList(currentpage, (String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"));
			categroy = (String) SpUtil.get(getApplicationContext(), Constant.CATEGORY, "null");
			tv_title.setText(categroy);
			tv_classify_name.setText(categroy);
		}
		
		//设置下拉刷新和颜色
		srg_course.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.green_course);
		srg_course.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Page 1 makes getCourseListSucc replace the grid's rows rather than append to
				// them.
				currentpage = 1;
				//判断是否处于搜索状态
				if (TextUtils.isEmpty(searchName)) {
					mCoursesHelper.getCourseList(currentpage, (String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"));
				}
				else {
					mCoursesHelper.getCourseListByName(currentpage, (String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"),searchName);
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_choice_classify:
				Intent intent = new Intent(this, ClassifyActivity.class);
				// 1234 is matched in onActivityResult together with result code 4321.
				startActivityForResult(intent, 1234);
				break;
			case R.id.tv_recrod:
				Intent recordIntent = new Intent(this, RecordActivity.class);
				startActivity(recordIntent);
				break;
			case R.id.iv_left:
				if (app.isIp) {
					slidingMenu.toggle();
				} else {
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void showToast(String message) {
		// Any message, including errors, ends the loading state, so neither the progress bar nor
		// the refresh spinner stays up after a failed request.
		if (mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
		srg_course.setRefreshing(false);
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getCourseListSucc(CourseList courseList) {
		// A successful reply also ends the loading state, the same way showToast does.
		if (mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
		srg_course.setRefreshing(false);
		Log.e("info","courseList==="+courseList.getBody().getRows().size());
		//判断是第一页还是后续分页
		if (currentpage==1) {
			//判断是否有类型课程
			if(courseList.getBody().getRows().size()==0){
				mCoursesAdapter.clear();
				showToast("暂无课程");
			}else{
				mCoursesAdapter.notifyDataSetChanged(courseList.getBody().getRows(), true, courseList.getBody().getMap().getImgServer());

			}
		} 
		else {
			//判断是否有下一页数据
			if(courseList.getBody().getRows().size()==0){
				showToast("已是最后一页");
				// Undoes the scroll step so the next bottom scroll asks for the same page again,
				// e.g. an empty page 4 sets currentpage back to 3 and the next scroll asks for 4.
				currentpage--;
			}else{
				mCoursesAdapter.notifyDataSetChanged(courseList.getBody().getRows(), false, courseList.getBody().getMap().getImgServer());
			}
		}
		// Kept after the rows are shown so tapping a course builds its cover address from the
		// latest server prefix.
		image_url = courseList.getBody().getMap().getImgServer();
	}

	@Override
	public void getUserSucc(User user) {
		tv_last_study.setText(user.getBody().getLastStr());
		// Course count with the unit "个" added, e.g. 5 shows as "5个".
		tv_has_study.setText(user.getBody().getCourseCount() + "个");
	}

	@Override
	public void getUserInfo(UserInfo info) {
		tv_name.setText(info.getBody().getUser_name());
		//Glide加载图片
		Glide.with(this).load(info.getBody().getPhoto_path()).dontAnimate().placeholder(R.mipmap.photo).error(R.mipmap.photo).into(civ_head);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSearchView.isSearchOpen()) { // 搜索框是否开启
			mSearchView.closeSearch();
		}

		if(requestCode==1234 && resultCode==4321){
			Log.e("info","分类===="+data.getStringExtra("category"));
			String category = data.getStringExtra("category");
			String code = data.getStringExtra("code");
			// Choosing "全部" removes both keys, so initData takes its all-categories branch; any
			// other choice stores the name and code for later requests.
			if(category.equals("全部")){
				SpUtil.remove(getApplicationContext(), Constant.CATEGORY);
				SpUtil.remove(getApplicationContext(), Constant.CODE);
			}else{
				SpUtil.put(getApplicationContext(), Constant.CATEGORY, category);
				SpUtil.put(getApplicationContext(), Constant.CODE, code);
			}
			// Asks the adapter to replace its rows with none, so the old category's courses are
			// gone before initData loads page 1.
			mCoursesAdapter.notifyDataSetChanged(null,true, null);
			initData();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The category choice only lasts while this activity exists, so a new instance starts with
		// all categories.
		SpUtil.remove(getApplicationContext(), Constant.CATEGORY);
		SpUtil.remove(getApplicationContext(), Constant.CODE);
		// The helper is told to shut down after the category keys are removed and before the
		// activity is unregistered.
		mCoursesHelper.onDestory();
		app.removeActivity(this);
	}

	@Override
	public void close() {
		// Clearing searchName makes scroll paging and pull-to-refresh go back to the plain list
		// request. The search's rows give way to the plain list's first page, asked for once the
		// caller is done, so a category picked meanwhile is the one asked for.
		if (!TextUtils.isEmpty(searchName)) {
			gr_course.post(new Runnable() {
				@Override
				public void run() {
					currentpage = 1;
					mCoursesHelper.getCourseList(currentpage, (String) SpUtil.get(getApplicationContext(), Constant.CODE, "null"));
				}
			});
		}
		// Cleared even when no search was active, so the next scroll or refresh always uses the
		// plain list request.
		searchName = "";
	}
}
