/*
 * Shows a list of grade rows as course names, each with an icon and text color picked from the
 * row's status_app value: 0, 1, or anything else. setPosition picks one row to draw with the
 * zhengzaixue icon and color. getView applies that highlight after the status styling, so it wins.
 * notifyDataSetChanged(list, isClear) changes the same list object the constructor received, so
 * the caller's list changes with it.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.GradeList;

import java.util.List;

public class GradPlayAdapter extends BaseAdapter{
    private Context mContext;
    private List<GradeList.BodyEntity.RowsEntity> mGrades;
    private LayoutInflater mInflater;
    /**
     * isClick and index together mark the row drawn with the zhengzaixue style. index is only read
     * while isClick is true, so a stale index left after a reset has no effect.
     */
    private boolean isClick=false;
    private int index=0;

    public GradPlayAdapter(Context mContext, List<GradeList.BodyEntity.RowsEntity> mCourses) {
        this.mContext = mContext;
        this.mGrades = mCourses;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Positions at or past getCount are ignored and nothing is redrawn. Example: if row 3 has
     * status 2, it is set to 0, index becomes 3 and isClick becomes true, so row 3 is highlighted.
     * If row 3 has status 1, isClick stays false and no row is highlighted. An earlier highlighted
     * row keeps the status 0 written here, so it now shows the zhengzaixue_no icon.
     */
    public void setPosition(int position){
        if (position<getCount()){
            isClick=false;
            if(mGrades.get(position).getStatus_app()!=1){
                isClick=true;
                index=position;
                mGrades.get(position).setStatus_app(0);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mGrades == null ? 0 : mGrades.size();
    }

    @Override
    public Object getItem(int position) {
        return mGrades == null ? null : mGrades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * With isClear false the rows are appended to the current ones, so loading several pages
     * builds one growing list. With isClear true the list is emptied first.
     */
    public void notifyDataSetChanged(List<GradeList.BodyEntity.RowsEntity> lists,boolean isClear) {
        if(isClear){
            this.mGrades.clear();
        }
        this.mGrades.addAll(lists);
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_grade,parent,false);
            mHolder = new ViewHolder();
            mHolder.tv_item_play= (TextView) convertView.findViewById(R.id.tv_item_play);
            mHolder.iv_item_play= (ImageView) convertView.findViewById(R.id.iv_item_play);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder)convertView.getTag();
        }
        // The first branch sets the base style from status_app. Status 0 and any value other than
        // 1 share the weikaishi color but use different icons.
        GradeList.BodyEntity.RowsEntity entity = mGrades.get(position);
        if(entity.getStatus_app()==0){
            mHolder.iv_item_play.setImageResource(R.mipmap.zhengzaixue_no);
            mHolder.tv_item_play.setTextColor(mContext.getResources().getColor(R.color.weikaishi));
        }else if(entity.getStatus_app()==1){
            mHolder.iv_item_play.setImageResource(R.mipmap.yixuewan);
            mHolder.tv_item_play.setTextColor(mContext.getResources().getColor(R.color.yiwancheng));
        }else{
            mHolder.iv_item_play.setImageResource(R.mipmap.weikaishi);
            mHolder.tv_item_play.setTextColor(mContext.getResources().getColor(R.color.weikaishi));
        }
        // The highlight check must come after the base styling. It only overwrites the icon and
        // color of the row at index.
        if(isClick){
            if(position==index){
                mHolder.iv_item_play.setImageResource(R.mipmap.zhengzaixue);
                mHolder.tv_item_play.setTextColor(mContext.getResources().getColor(R.color.zhengzaixue));
            }
        }
        mHolder.tv_item_play.setText(mGrades.get(position).getCourse_name());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_item_play;
        private ImageView iv_item_play;
    }
}
