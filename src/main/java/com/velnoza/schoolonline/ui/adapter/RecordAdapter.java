/*
 * Shows study records with a cover image and a name. Tapping a row's layout opens PlayActivity
 * with a CoursePlayUrl built from that record. The delete control removes the row from the list,
 * asks RecordHelper to delete the record by id, and redraws. The cover URL is the image_url prefix
 * joined with each record's cover path. That prefix is set only through the three-argument
 * notifyDataSetChanged.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.CoursePlayUrl;
import com.velnoza.schoolonline.bean.Record;
import com.velnoza.schoolonline.config.Constant;
import com.velnoza.schoolonline.helper.RecordHelper;
import com.velnoza.schoolonline.ui.activity.PlayActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private List<Record.BodyEntity.RowsEntity> mCourses;
    private Context mContext;
    private RecordHelper mRecordHelper;
    private LayoutInflater mInflater;
    /**
     * This is the prefix put in front of every record's cover path when its image is loaded. It is
     * replaced on each three-argument notifyDataSetChanged call.
     */
    private String image_url;

    public RecordAdapter(Context mContext, List<Record.BodyEntity.RowsEntity> entities, RecordHelper recordHelper) {
        this.mContext = mContext;
        this.mCourses = entities;
        this.mRecordHelper = recordHelper;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mCourses == null ? 0 : mCourses.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourses == null ? null : mCourses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stores the URL prefix before adding the rows, so the redraw at the end already uses the new
     * prefix. With isClear false the rows are appended.
     */
    public void notifyDataSetChanged(List<Record.BodyEntity.RowsEntity> lists, boolean isClear,String url) {
        if (isClear) {
            this.mCourses.clear();
        }
        image_url=url;
        this.mCourses.addAll(lists);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_record, parent,false);
            mHolder.iv_record = (ImageView) convertView.findViewById(R.id.iv_item_record);
            mHolder.tv_record_name = (TextView) convertView.findViewById(R.id.tv_item_title);
            mHolder.btn_detete = (TextView) convertView.findViewById(R.id.btnDelete);
            mHolder.mLayout= (RelativeLayout) convertView.findViewById(R.id.layout_item);
            mHolder.tv_advance= (TextView) convertView.findViewById(R.id.tv_advance);
            mHolder.item_pro= (ProgressBar) convertView.findViewById(R.id.item_pro);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final Record.BodyEntity.RowsEntity entity = mCourses.get(position);
        // Glide shows default_image while the image loads and also when it fails, so each row
        // always shows some image.
        Glide.with(mContext).load(image_url + entity.getCover_path()).placeholder(R.mipmap.default_image).error(R.mipmap.default_image).into(mHolder.iv_record);
        mHolder.tv_record_name.setText(entity.getName());
        // The listener is created again on each getView. It keeps this call's position and entity,
        // so removing the row and deleting the record act on the row that was drawn with it.
        mHolder.btn_detete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCourses.remove(position);
                mRecordHelper.deleteStudyRecord(entity.getId());
                RecordAdapter.this.notifyDataSetChanged();
            }
        });
        mHolder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the record again through getItem, using the position captured when the
                // row was drawn. It copies the course id, code, cover path and name into a
                // Serializable CoursePlayUrl, which is passed to PlayActivity under
                // Constant.COURSEENTIY.
                Record.BodyEntity.RowsEntity entity = (Record.BodyEntity.RowsEntity) getItem(position);
                Intent intent = new Intent(mContext, PlayActivity.class);
                Bundle bundle = new Bundle();
                CoursePlayUrl coursePlayUrl = new CoursePlayUrl();
                coursePlayUrl.setCourseId(entity.getCourse_id());
                coursePlayUrl.setCourse_code(entity.getCourse_code());
                coursePlayUrl.setCover_img(entity.getCover_path());
                coursePlayUrl.setName(entity.getName());
                bundle.putSerializable(Constant.COURSEENTIY, coursePlayUrl);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Returns the TextView's text with line breaks added so that no line measures wider than the
     * view's width minus its left and right padding. It uses the view's Paint and current width,
     * so it gives a useful result only after layout.
     */
    private String autoSplitText(final TextView tv) {
        final String rawText = tv.getText().toString(); //原始文本
        final Paint tvPaint = tv.getPaint(); //paint，包含字体等信息
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight(); //控件可用宽度

        //将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // Widths are added up one character at a time. When a character would overflow, a
                // newline is written, the width starts again at zero, and --cnt makes the loop
                // retry that same character. Example: with an available width of 100 and each
                // character 30 wide, "abcd" runs a 30, b 60, c 90, then d 120 overflows, so the
                // result is "abc\nd".
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        //把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    class ViewHolder{
        private ImageView iv_record;
        private TextView tv_record_name;
        private TextView tv_record_time;
        private TextView btn_detete;
        private RelativeLayout mLayout;
        private TextView tv_advance;
        private ProgressBar item_pro;
    }
}
