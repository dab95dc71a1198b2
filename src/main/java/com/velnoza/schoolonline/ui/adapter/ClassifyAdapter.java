/*
 * Lists course categories; each row shows a name and, when the entry has children, a nested grid
 * of subcategories. The constructor puts an extra "全部" entry at the top of the caller's list.
 * Tapping a row name, or a grid cell whose item id is above zero, writes category and code extras
 * into the host activity's own intent, sets result code 4321 and finishes the activity. The screen
 * therefore acts as a picker that hands back a single choice.
 */
package com.velnoza.schoolonline.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnoza.schoolonline.R;
import com.velnoza.schoolonline.bean.Classify;
import com.velnoza.schoolonline.customview.MyGridView;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

  /**
   * Position of the highlighted row; it starts past the end so that no row matches until one is
   * tapped.
   */
  private int index;
  private AppCompatActivity mActivity;
  private Context mContext;
  private LayoutInflater mInflater;
  private List<Classify.BodyEntity> bodies;

  public ClassifyAdapter(AppCompatActivity activity, Context context,List<Classify.BodyEntity> body) {
    this.bodies = body;
    this.mContext = context;
    this.mActivity=activity;
    Classify.BodyEntity bodyEntity=new Classify.BodyEntity();
    bodyEntity.setName("全部");
    // This inserts into the caller's list object itself, so the caller also sees the extra first
    // entry.
    this.bodies.add(0,bodyEntity);
    // Example: with 4 entries after the insert, index becomes 9, which none of positions 0 to 3
    // can equal.
    index = bodies.size()+5; // 设置默认不选中
    mInflater = LayoutInflater.from(context);
  }

  /**
   * Notify data set changed.
   *
   * @param body : 数据集合
   */
  public void notifyDataSetChanged(List<Classify.BodyEntity> body,boolean isClear) {
    // When isClear is true, the inserted "全部" entry is cleared too, and only the new items remain.
    if (isClear){
      bodies.clear();
    }
    bodies.addAll(body);
    this.notifyDataSetChanged();
  }

  @Override public int getCount() {
    return bodies != null ? bodies.size() : 0;
  }

  @Override public Object getItem(int position) {
    // With a null list this returns the position as an Integer instead of an entity.
    return bodies != null ? bodies.get(position) : position;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(final int position, View convertView, final ViewGroup parent) {
     ViewHolder mHolder;
    if (convertView == null) {
      convertView =  mInflater.inflate(R.layout.item_classify, parent, false);
      mHolder =  new ViewHolder();
      mHolder.tv_classify = (TextView) convertView.findViewById(R.id.tv_item_classify);
      mHolder.gv_classify = (MyGridView) convertView.findViewById(R.id.gr_classify);
      convertView.setTag(mHolder);
    } else {
      mHolder = (ViewHolder) convertView.getTag();
    }
    final Classify.BodyEntity body=bodies.get(position);
    if (body.getChildrenMap()==null)
    {
      mHolder.gv_classify.setVisibility(View.GONE);
    }
    else {
      mHolder.gv_classify.setVisibility(View.VISIBLE);
       // A new grid adapter is built on every bind, so the child grid starts from that adapter's
       // initial state each time a row is rebound.
       final GridItemAdapter gridItemAdapter=new GridItemAdapter(mContext,body.getChildrenMap());
      mHolder.gv_classify.setAdapter(gridItemAdapter);
      mHolder.gv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
          // Cells whose getItemId is zero or less are ignored and leave the screen open.
          if (gridItemAdapter.getItemId(position)>0){
            gridItemAdapter.setIndex(position);
            Intent intent=mActivity.getIntent();
            Classify.BodyEntity.ChildrenMapEntity childrenMapEntity= (Classify.BodyEntity.ChildrenMapEntity) gridItemAdapter.getItem(position);
            intent.putExtra("category",childrenMapEntity.getName());
            intent.putExtra("code",childrenMapEntity.getCode());
            // The activity's incoming intent is reused as the result, so any extras it arrived
            // with are returned alongside category and code.
            mActivity.setResult(4321,intent);
            mActivity.finish();
          }
        }
      });
    }

    mHolder.tv_classify.setText(body.getName());
    if (index==position){
      mHolder.tv_classify.setTextColor(mContext.getResources().getColor(R.color.et_login_focus));
    }
    // The row position travels in the view tag, so one shared listener can serve every row.
    mHolder.tv_classify.setTag(position);
    mHolder.tv_classify.setOnClickListener(mListener);

    return convertView;
  }

  private View.OnClickListener mListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      int position = (int) v.getTag();
      // index is updated and the list redrawn before finishing, so the tapped name takes the focus
      // color.
      index=position;
      notifyDataSetChanged();
      Intent intent=mActivity.getIntent();
      intent.putExtra("category",bodies.get(position).getName());
      intent.putExtra("code",bodies.get(position).getCode());
      mActivity.setResult(4321,intent);
      mActivity.finish();
    }
  };

  class ViewHolder {
    private TextView tv_classify;
    private MyGridView gv_classify;
  }
}
