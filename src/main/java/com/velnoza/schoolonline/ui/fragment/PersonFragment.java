/*
 * Shows the signed-in user's name and photo, a two-row list that opens the grade lists, and a link
 * to settings. PersonHelper does the loading and answers through the PersonView callbacks:
 * getPersonDataSucc fills the header, showToast reports messages, and UserOverDue sends the user
 * back to login. onDestroy hands the helper its own teardown.
 */
package com.velnoza.schoolonline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.UserInfo;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.customview.CircleImageView;
import com.velnoza.schoolonline.helper.PersonHelper;
import com.velnoza.schoolonline.ui.activity.CourseActivity;
import com.velnoza.schoolonline.ui.activity.LoginActivity;
import com.velnoza.schoolonline.ui.activity.SetActivity;
import com.velnoza.schoolonline.ui.adapter.PersonAdapter;
import com.velnoza.schoolonline.utils.SpUtil;
import com.velnoza.schoolonline.view.PersonView;
import com.bumptech.glide.Glide;

/**
 * 个人中心: the user's name and photo, the in-class and finished grade lists, and the way to the
 * settings page.
 */
public class PersonFragment extends BaseFragment implements PersonView {

    private CircleImageView civ_head;
    private TextView tv_name;
    private TextView tv_set;
    private ListView list_person;
    private PersonHelper mPersonHelper;

    public static PersonFragment newInstance() {
        return new PersonFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        civ_head = (CircleImageView) view.findViewById(R.id.civ_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_set = (TextView) view.findViewById(R.id.tv_set);
        list_person = (ListView) view.findViewById(R.id.list_person);
        // The adapter supplies the rows; a tap on a row is turned into a CourseActivity type by
        // mOnItemClickListener.
        list_person.setAdapter(new PersonAdapter(getActivity()));
        list_person.setOnItemClickListener(mOnItemClickListener);
        tv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetActivity.class));
            }
        });
        // The helper is created only after every view is bound, because its callbacks write into
        // tv_name and civ_head.
        mPersonHelper = new PersonHelper(getActivity(), this, app);
        mPersonHelper.getPersonData();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row 0 is the grades in class (type 1), row 1 the finished ones (type 2).
            Intent intent = new Intent(getActivity(), CourseActivity.class);
            intent.putExtra(Constant.Type, position + 1);
            startActivity(intent);
        }
    };

    @Override
    public void getPersonDataSucc(UserInfo userInfo) {
        // This relies on getBody() being non-null in a successful answer.
        tv_name.setText(userInfo.getBody().getUser_name());
        // Glide.with(this) ties the request to this fragment's lifecycle. R.mipmap.photo shows
        // while the photo loads and also when the path fails, and dontAnimate sets the image
        // without a transition.
        Glide.with(this).load(userInfo.getBody().getPhoto_path()).dontAnimate()
                .placeholder(R.mipmap.photo)
                .error(R.mipmap.photo)
                .into(civ_head);
    }

    @Override
    public void showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void UserOverDue() {
        // The stored "auto_login" entry is dropped before LoginActivity opens, and the host
        // activity is finished so Back cannot return to the expired session.
        SpUtil.remove(getActivity(), "auto_login");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // mPersonHelper is assigned only in onViewCreated, so this needs the view to have been
        // created. The helper is released before the fragment's own teardown.
        mPersonHelper.onDestory();
        super.onDestroy();
    }
}
