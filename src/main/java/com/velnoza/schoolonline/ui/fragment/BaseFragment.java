package com.velnoza.schoolonline.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velnoza.schoolonline.MyApplication;

/**
 * Base of the app's fragments: app is set on attach, before their views are created.
 */
public class BaseFragment extends Fragment {

    public MyApplication app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (MyApplication) context.getApplicationContext();
    }
}
