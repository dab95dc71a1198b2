/*
 * Shows a category picker: onCreate registers the activity with the application, builds the views,
 * then shows the progress bar and asks ClassifyHelper for categories. The helper reports back
 * through getClassifySucc, the ClassifyView callback, which hides the bar and fills the list with
 * a new ClassifyAdapter built from the result body. The close icon simply finishes the activity.
 */
package com.velnoza.schoolonline.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Classify;
import com.velnoza.schoolonline.customview.SwipeRefreshView;
import com.velnoza.schoolonline.helper.ClassifyHelper;
import com.velnoza.schoolonline.ui.adapter.ClassifyAdapter;
import com.velnoza.schoolonline.view.ClassifyView;

public class ClassifyActivity extends BaseActivity implements ClassifyView {
    private ClassifyHelper mClassifyHelper;
    private ImageView iv_left;
    private TextView tv_title;
    private SwipeRefreshView sr_classify;
    private ListView list_classify;
    private ClassifyAdapter mClassifyAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        app.addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        iv_left= (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.cha);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择分类");
        sr_classify= (SwipeRefreshView) findViewById(R.id.sr_classify);
        list_classify= (ListView) findViewById(R.id.list_classify);
        mClassifyHelper=new ClassifyHelper(this,this,app);
        // Stored in the inherited mBar, so BaseActivity's showToast and UserOverDue also hide it
        // when a request ends in a message.
        mBar= (ProgressBar) findViewById(R.id.progressbar);
    }

    private void initData() {
        if(mBar!=null&&mBar.getVisibility()==View.GONE){
            mBar.setVisibility(View.VISIBLE);
        }
        mClassifyHelper.getCategory();
    }

    @Override
    public void getClassifySucc(Classify classify) {
        if(mBar!=null&&mBar.getVisibility()==View.VISIBLE){
            mBar.setVisibility(View.GONE);
        }
        mClassifyAdapter=new ClassifyAdapter(this,this,classify.getBody());
        list_classify.setAdapter(mClassifyAdapter);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the base teardown, and the activity leaves the
        // application's list last.
        mClassifyHelper.onDestory();
        super.onDestroy();
        app.removeActivity(this);
    }
}
