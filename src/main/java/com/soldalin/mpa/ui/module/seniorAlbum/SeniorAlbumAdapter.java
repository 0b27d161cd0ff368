/*
 * Shows each SeniorImage as a row with thumbnail, 1-based number, caption field, and delete, up
 * and down controls, changing the adapter's data list in place. Caption edits go straight into the
 * item's SeniorText. Delete and move first change the list, then notify the RecyclerView so
 * numbers, arrow states and the positions captured by click handlers are rebound. Tapping a
 * thumbnail opens LargerImageActivity over all photos at that row.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.utils.ActivityNavigator;
import com.soldalin.mpa.utils.ImageLoader;
import com.soldalin.mpa.model.SeniorImage;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.module.album.LargerImageActivity;
import com.soldalin.mpa.ui.widget.ExtendedEditText;

import java.util.List;

public class SeniorAlbumAdapter extends CommonAdapter<SeniorImage>
{

    public SeniorAlbumAdapter(Context context, List<SeniorImage> list)
    {
        super(context, R.layout.item_senior_album, list);
    }

    @Override
    protected void bindItem(ViewHolder viewHolder, SeniorImage item, int position)
    {
        //图片预览
        ImageView imageView = (ImageView)viewHolder.getView(R.id.ivCover);
        ImageLoader.loadImage(mContext, imageView, item.url);
        viewHolder.setText(R.id.tvNum, String.valueOf(position + 1));
        //文本输入框
        ExtendedEditText editText = (ExtendedEditText)viewHolder.getView(R.id.etText);
        // Rows are recycled, so the previous item's watcher is removed before setText; otherwise
        // setText would write this row's text into the old item.
        editText.clearTextChangedListeners();
        editText.setText(item.text.text);
        // Places the cursor after the existing text.
        editText.setSelection(editText.length());
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Stores a trimmed copy on every change, while the field keeps its spaces.
                item.text.text = editText.getText().toString().trim();
            }
        });
        // Up is disabled on the first row and down on the last, for both the icon and its touch
        // area.
        viewHolder.getView(R.id.ivUp).setEnabled(position != 0);
        viewHolder.getView(R.id.ivDown).setEnabled(position != getData().size() - 1);
        viewHolder.getView(R.id.vUp).setEnabled(position != 0);
        viewHolder.getView(R.id.vDown).setEnabled(position != getData().size() - 1);

        //删除按钮
        viewHolder.getView(R.id.ivDel).setOnClickListener(v -> deleteItem(position));
        // Positions are captured at bind time, which is why delete and move rebind the affected
        // rows.
        viewHolder.getView(R.id.vUp).setOnClickListener(v -> moveItem(position, position - 1));//上移
        viewHolder.getView(R.id.vDown).setOnClickListener(v -> moveItem(position, position + 1));//下移
        imageView.setOnClickListener(v -> {
            ActivityNavigator.start(mContext, LargerImageActivity.class, LargerImageActivity.newArguments(item.getPhotos(getData()), position));
        });//图片放大查看
    }

    public void deleteItem(int position)
    {
        hideKeyboard();
        // After confirmation, the rows from the removed position onward are rebound so their
        // numbers shift. If the first or last row was removed, the new edge row is also refreshed
        // so its arrow disables. Example: deleting row 2 of three leaves size 2; position equals
        // size, so row 1 is refreshed.
        ConfirmDialog.with(mContext).setMessage(R.string.dialog_senior_del_photo).setConfirmText(R.string.dialog_sure).setCancelText(R.string.dialog_cancel)
            .setOnConfirmListener(v -> {
                getData().remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getData().size() - position);//删除之后，改变position之后所有的item
                //修改的是最前一个或最后一个
                if(position == 0 || position == getData().size())
                {
                    //当前显示的是第一个或最后一个
                    notifyItemChanged(position == 0 ? 0 : position - 1);
                }
            }).build().show();
    }

    //position小的上移动，position大的下移动
    public void moveItem(int fripo, int topo)
    {
        hideKeyboard();
        // Callers pass adjacent positions only.
        SeniorImage PA = getData().get(fripo);
        SeniorImage PB = getData().get(topo);
        //可以发现 notifyItemMoved() 是真的不会改变数据源。
        //因此它只会将给定的两个指定位置的 ViewHolder 交换，却不会让你的适配器的数据集发生变化，
        //此时数据集中的某些数据就无法与 View 对应上了。
        //所以改变数据源
        getData().remove(fripo);
        // Example with [A,B,C], fripo 2 and topo 1: removing and re-adding B gives [A,B,B]; then C
        // is placed at 1, giving [A,C,B].
        getData().add(fripo, PB);
        getData().remove(topo);
        getData().add(topo, PA);
        notifyItemMoved(fripo, topo);
        //更新相关item，移动后的item显示数字要变化
        notifyItemChanged(fripo);
        // Both rows are rebound so their numbers, arrows and captured positions match their new
        // places.
        notifyItemChanged(topo);
    }

    private void hideKeyboard()
    {
        // The adapter's context must be an Activity, or this cast fails.
        Activity activity = (Activity)mContext;
        View view = activity.getCurrentFocus();
        if(view == null)
        {
            view = new View(activity);
        }
        InputMethodManager ipnutMgr = (InputMethodManager)activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ipnutMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
