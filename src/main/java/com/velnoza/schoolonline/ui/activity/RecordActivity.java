/*
 * Shows the user's viewing records as a paged list with pull-to-refresh and load-more. initData
 * asks RecordHelper for page 1, and results come back through getRecordSucc, the RecordView
 * callback, which replaces the list on page 1 and appends on later pages. currentPage, mDatas and
 * image_url are shared by the refresh and load listeners, the callback and the row adapter; the
 * image server prefix from each response is joined to every row's cover path. A row can be deleted
 * from its swipe menu or tapped to open PlayActivity.
 */
package com.velnoza.schoolonline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.Record;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.RecordHelper;
import com.velnoza.schoolonline.ui.adapter.RecordAdapter;
import com.velnoza.schoolonline.utils.StringUtils;
import com.velnoza.schoolonline.view.RecordView;
import com.bumptech.glide.Glide;
import com.mcxtzhang.commonadapter.lvgv.CommonAdapter;
import com.mcxtzhang.commonadapter.lvgv.ViewHolder;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录
 */
public class RecordActivity extends BaseActivity implements RecordView {

    private ImageView iv_left;
    private TextView tv_titile;
    private ListView list_record;
    private RecordHelper mRecordHelper;
    private CommonAdapter<Record.BodyEntity.RowsEntity> mCommonAdapter;
    private SwipeRefreshView sr_record;
    private RecordAdapter mRecordAdapter;
    /**
     * Image server prefix taken from the latest response that had rows; null until rows first
     * arrive, and prepended to each cover path for Glide and for the playback entity.
     */
    String image_url;
    /**
     * Page last requested: refresh sets it to 1, load-more adds 1, and getRecordSucc takes the
     * increment back when a later page comes back empty.
     */
    int currentPage = 1;
    /**
     * Backing list handed to the adapter; getRecordSucc clears or appends to it, and the delete
     * button removes from it directly.
     */
    private List<Record.BodyEntity.RowsEntity> mDatas = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        app.addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.back);
        mBar = (ProgressBar) findViewById(R.id.progressbar);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_titile = (TextView) findViewById(R.id.tv_title);
        tv_titile.setText("观看记录");
        sr_record= (SwipeRefreshView) findViewById(R.id.sr_record);
        list_record= (ListView) findViewById(R.id.list_record);
        // This activity is passed in as the RecordView, whose getRecordSucc receives the fetched
        // pages.
        mRecordHelper=new RecordHelper(this,this,app);
        mCommonAdapter = new CommonAdapter<Record.BodyEntity.RowsEntity>(
                RecordActivity.this,mDatas, R.layout.item_record) {


            @Override
            public void convert(final ViewHolder viewHolder, final Record.BodyEntity.RowsEntity rowsEntity, final int position) {
                viewHolder.setText(R.id.tv_item_title,rowsEntity.getName());
                viewHolder.setText(R.id.tv_advance,rowsEntity.getProgress());
                // The progress text, such as "45%", is shown as-is and also parsed by getInt to
                // fill the progress bar.
                viewHolder.setProgress(R.id.item_pro,getInt(rowsEntity.getProgress()));
                ImageView imageView=viewHolder.getView(R.id.iv_item_record);
                Glide.with(RecordActivity.this).load(image_url+rowsEntity.getCover_path()).placeholder(R.mipmap.default_image).into(imageView);
                viewHolder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) viewHolder.getConvertView()).quickClose();
                        // The row is removed locally first and the server delete is then requested
                        // by id; notifyDataSetChanged redraws the list.
                        mDatas.remove(position);
                        mRecordHelper.deleteStudyRecord(rowsEntity.getId());
                        notifyDataSetChanged();
                    }
                });
                viewHolder.setOnClickListener(R.id.layout_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PlayActivity.class);
                        Bundle bundle = new Bundle();
                        // The playback entity carries course code, course id, name and the full
                        // cover URL (image_url plus cover path) to PlayActivity under
                        // Constant.COURSEENTIY.
                        CoursePlayUrl entity = new CoursePlayUrl();
                        entity.setCourse_code(rowsEntity.getCourse_code());
                        entity.setCourseId(rowsEntity.getCourse_id());
                        entity.setName(rowsEntity.getName());
                        entity.setCover_img(image_url+rowsEntity.getCover_path());
                        bundle.putSerializable(Constant.COURSEENTIY, entity);
                        intent.putExtras(bundle);
                        RecordActivity.this.startActivity(intent);
                    }
                });

            }
        };
        list_record.setAdapter(mCommonAdapter);


    }

    private void initData() {
        // The progress bar is shown only for this first load; getRecordSucc hides it when a result
        // arrives.
        mBar.setVisibility(View.VISIBLE);
        mRecordHelper.getStudyRecord(currentPage);
        sr_record.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.green_course);
        sr_record.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging at page 1, so the callback replaces the list
                // instead of appending.
                currentPage=1;
                mRecordHelper.getStudyRecord(currentPage);
            }
        });
        sr_record.setOnLoadListener(new SwipeRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                    // Requests the next page; if it is empty, getRecordSucc steps currentPage back
                    // so the next load asks for the same page again.
                    currentPage++;
                    mRecordHelper.getStudyRecord(currentPage);
                    }
        });
    }

    @Override
    public void getRecordSucc(Record result) {
        if (mBar.getVisibility() == View.VISIBLE) {
            mBar.setVisibility(View.GONE);
        }
        // Stops the refresh spinner whether the result came from a refresh or a load-more.
        sr_record.setRefreshing(false);
        // Page 1 replaces the list: a refresh returning 3 rows leaves exactly those 3, and one
        // returning none empties the list and shows a toast.
        if (currentPage == 1) {
            if (result.getBody().getRows().size() == 0) {
                mDatas.clear();
                mCommonAdapter.setDatas(mDatas);
                showToast("暂无数据");
            } else {
                mDatas.clear();
                // image_url is only updated when rows are present, so an empty response keeps the
                // previous prefix.
                image_url=result.getBody().getMap().getImgServer();
                mDatas.addAll(result.getBody().getRows());
                mCommonAdapter.setDatas(mDatas);

            }
        } else {
            // Later pages append; an empty page ends the loading state, steps currentPage back
            // (for example 3 to 2) and reports the last page.
            if (result.getBody().getRows().size() == 0) {
                sr_record.setLoading(false);
                currentPage--;
                showToast("已是最后一页");
            } else {
                sr_record.setLoading(false);
                image_url=result.getBody().getMap().getImgServer();
                mDatas.addAll(result.getBody().getRows());
                mCommonAdapter.setDatas(mDatas);
            }
        }

    }
    /**
     * Turns progress text into an int for the progress bar: a trailing percent sign is stripped
     * first, so "45%" gives 45 and "80" gives 80, and text StringUtils.isEmpty reports empty gives
     * 0.
     */
    public int getInt(String pro) {
        int proressNum = 0;
        if (!StringUtils.isEmpty(pro)) {
            if (pro.endsWith("%")) {
                String p = pro.substring(0, pro.length() - 1);
                proressNum = Integer.valueOf(p);
            } else {
                proressNum = Integer.valueOf(pro);
            }
        }
        return proressNum;
    }


    @Override
    protected void onDestroy() {
        // The helper is shut down before the activity's own teardown and its removal from the
        // app's list.
        mRecordHelper.onDestory();
        super.onDestroy();
        app.removeActivity(this);
    }


}
