/*
 * Binds a list of EmployTextModel entries to list rows, each showing a 1-based row number, the zh
 * text and the en text. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * and gives the entry whose isCurrent flag is set a different background colour.
 */
package com.soldalin.mpa.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.EmployWebActivity;
import com.soldalin.mpa.model.EmployTextModel;

import java.util.ArrayList;

public class EmployItemContentAdapter extends BaseAdapter {

    private ArrayList<EmployTextModel> employTextList;
    private Context context;

    /**
     * Keeps a reference to the caller's list, so later changes to it appear once the list view is
     * told to refresh.
     */
    public EmployItemContentAdapter(ArrayList<EmployTextModel> employTextList, EmployWebActivity context) {
        this.employTextList = employTextList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return employTextList.size();
    }

    @Override
    public Object getItem(int position) {
        return employTextList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 2手动布局转化成View
            convertView = View.inflate(context, R.layout.list_employ_content, null);
            viewHolder.tv_item_count = (TextView) convertView.findViewById(R.id.tv_item_count);
            viewHolder.tv_item_zh_content = (TextView) convertView.findViewById(R.id.tv_item_zh_content);
            viewHolder.tv_item_eg_content = (TextView) convertView.findViewById(R.id.tv_item_eg_content);
            viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

            // 3下次直接获取ViewHolder
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background because a recycled row may still carry the colour of
        // the entry it showed before.
        if (employTextList.get(position).isCurrent) {
            viewHolder.ll_item.setBackgroundResource(R.color.black_color);
        } else {
            viewHolder.ll_item.setBackgroundResource(R.color.black_content_color);
        }
        System.out.println(position + "EmployItemContentAdapter");
        // 4设置数据
        viewHolder.tv_item_count.setText((position + 1) + "");
        viewHolder.tv_item_zh_content.setText(employTextList.get(position).zh);
        viewHolder.tv_item_eg_content.setText(employTextList.get(position).en);

        return convertView;
    }

    public class ViewHolder {

        public TextView tv_item_count, tv_item_zh_content, tv_item_eg_content;
        public LinearLayout ll_item;
    }
}
