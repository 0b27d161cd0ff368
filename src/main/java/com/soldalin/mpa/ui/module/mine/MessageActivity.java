/*
 * Message list screen built on BaseListActivity, with MessagePresent loading pages and handling
 * mark-all-read. The title bar's right text opens the loading dialog and asks the presenter to
 * mark everything read; the presenter closes the dialog afterwards. The adapter binds each Message
 * and routes a tap by detail.action. Action 1 opens a page through PageRouter, and action 2 shows
 * a ConfirmDialog built from the message's dialog buttons.
 */
package com.soldalin.mpa.ui.module.mine;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.DialogInfo;
import com.soldalin.mpa.model.Message;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListActivity;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.DefaultTitleBar;
import com.soldalin.mpa.utils.PageRouter;

import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * Tells nucleus to create a MessagePresent for this view.
 */
@RequiresPresenter(MessagePresent.class)
public class MessageActivity extends BaseListActivity<Message,MessagePresent> 
{

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitleBar(DefaultTitleBar.create())
                .setTitle(R.string.title_message)
                .setRightText(R.string.message_right_title).setRightClickListener(this::onRightTitleClick);
    }

    /**
     * The dialog opened here is closed by MessagePresent in both its success and error handlers.
     */
    private void onRightTitleClick(View view)
    {
        showLoadingDialog();
        getPresenter().markAllRead();
    }

    @Override
    protected View getActivityContentView(ViewGroup parent, LayoutInflater inflater) {
        // Inflated without attaching, so the parent only supplies layout params.
        return inflater.inflate(R.layout.activity_base_list, parent, false);
    }

    @Override
    public int getListLayoutViewId(ListConfig listGroup) {
        // The list is placed into flContent of activity_base_list.
        return R.id.flContent;
    }

    @Override
    public RecyclerView.Adapter getListAdapter(RecyclerView recyclerView, List<Message> dataList) {
        return new CommonAdapter<Message>(this,R.layout.item_message,dataList){
            @Override
            protected void convert(ViewHolder holder, Message message, int position) {
                holder.setText(R.id.tvTime,message.getTime());
                holder.setText(R.id.tvContent,message.content);

                TextView tvTitle = ((TextView) holder.getView(R.id.tvTitle));
                tvTitle.setText(message.title);
                // The left drawable is always bg_message. The right arrow appears only when
                // canClick() is true, with 0 meaning no drawable.
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_message,0,message.canClick() ? R.drawable.ic_arrow_right : 0,0);

                // Set on every bind so that a recycled row always opens its current message.
                holder.getConvertView().setOnClickListener(view -> onItemClick(message, view));
            }

            // action 1 打开页面，action 2 弹出对话框
            private void onItemClick(Message message,View view)
            {
                // Runs whatever canClick() returns; action values other than 1 and 2 do nothing.
                switch (message.detail.action)
                {
                    case 1:
                        PageRouter.open(mContext, message.detail.page);
                        break;
                    case 2:
                        ConfirmDialog builder = ConfirmDialog.create(mContext)
                                .setTitle(message.detail.dialog.title).setContent(message.detail.dialog.content);
                        List<DialogInfo.DialogButton> buttons = message.detail.dialog.buttons;
                        // One button fills the right slot of a single-button dialog. With two or
                        // more buttons, only the first two are used, as left and right, and an
                        // empty list shows no dialog. Example: for [Later, View] where only View
                        // jumps, Later gets no listener here and View opens its page.
                        if(buttons.size() == 1)
                        {
                            builder.setRightText(buttons.get(0).content);
                            // A listener is attached only to buttons whose isJumpAct() is true.
                            if(buttons.get(0).isJumpAct())
                            {
                                builder.setRightClickListener(v -> openSingleButtonPage(buttons, v));
                            }
                            builder.buildSingleButton().show();
                        }else if(buttons.size() > 1)
                        {
                            builder.setLeftText(buttons.get(0).content);
                            if(buttons.get(0).isJumpAct())
                            {
                                builder.setLeftClickListener(v -> openFirstButtonPage(buttons, v));
                            }
                            builder.setRightText(buttons.get(1).content);
                            if(buttons.get(1).isJumpAct())
                            {
                                builder.setRightClickListener(v -> openSecondButtonPage(buttons, v));
                            }

                            builder.build().show();
                        }

                        break;
                }
            }

            // The three helpers take a raw List and cast its items. Index 0 serves the single and
            // first buttons and index 1 the second, and the view argument is not read.
            private void openSingleButtonPage(List buttons,View view)
            {
                PageRouter.open(mContext, ((DialogInfo.DialogButton) buttons.get(0)).page);
            }

            private void openFirstButtonPage(List buttons,View view)
            {
                PageRouter.open(mContext, ((DialogInfo.DialogButton) buttons.get(0)).page);
            }

            private void openSecondButtonPage(List buttons,View view)
            {
                PageRouter.open(mContext, ((DialogInfo.DialogButton) buttons.get(1)).page);
            }

        };
    }

}
