package com.velnoza.schoolonline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.GradeInfo;

/**
 * The grade's introduction, the second page of GradePlayActivity.
 */
public class JianjieFragment extends BaseFragment {

    private TextView tv_jianjie;
    private GradeInfo mInfo;
    /**
     * The one instance handed out by getInstance, so the host reaches the page the pager shows.
     */
    private static JianjieFragment mJianjieFragment;

    public static JianjieFragment getInstance() {
        if (mJianjieFragment == null) {
            mJianjieFragment = new JianjieFragment();
        }
        return mJianjieFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jianjie, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_jianjie = (TextView) view.findViewById(R.id.tv_jianjie);
        // The introduction may have arrived before the view was made.
        if (mInfo != null) {
            setText(mInfo);
        }
    }

    public void setText(GradeInfo info) {
        mInfo = info;
        if (tv_jianjie != null && info.getBody() != null) {
            tv_jianjie.setText(info.getBody().getDescription());
        }
    }

    @Override
    public void onDestroy() {
        // The instance is reused for the next grade, which must not show this one's text.
        mInfo = null;
        super.onDestroy();
    }
}
