/*
 * Binds task records to rows built in code: a title, the points as +n, and an action whose label
 * and behaviour depend on status. doTask opens the task's app download or web page, depending on
 * what the task carries. claim requests getTaskIntegral with the task id. On success it sends
 * MSG_CLAIMED to the handler given to the constructor.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalin.mpa.activity.AppDownloadActivity;
import com.soldalin.mpa.activity.WebActivity;
import com.soldalin.mpa.model.DataResponse;
import com.soldalin.mpa.model.GetTaskModel.GetTaskModelDetail.getTaskModelItem;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.ParamBuilder;

import java.util.List;

/**
 * Rows of the points task lists: title, points and the action: do the task (install its app or
 * open its page) or claim its points. A claim sends message 3 to the list's handler, which loads
 * the list again.
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

	public static final int MSG_CLAIMED = 3;

	/**
	 * Must be an Activity, because claim casts it for HttpUtil.request.
	 */
	private final Context context;
	private final List<getTaskModelItem> tasks;
	private final Handler handler;

	public TaskAdapter(Context context, List<getTaskModelItem> tasks, Handler handler) {
		this.context = context;
		this.tasks = tasks;
		this.handler = handler;
	}

	@Override
	public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The padding is 24 raw pixels on each side, not converted from dp.
		row.setPadding(24, 24, 24, 24);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new TaskHolder(row);
	}

	@Override
	public void onBindViewHolder(TaskHolder holder, int position) {
		final getTaskModelItem task = tasks.get(position);
		holder.title.setText(task.title);
		holder.integral.setText("+" + task.integral);
		// Status 0 reads 去完成 and status 1 reads 领取. Every other status reads 已领取.
		holder.action.setText(task.status == 0 ? "去完成" : task.status == 1 ? "领取" : "已领取");
		// Only status 2 disables the action. Other unknown statuses stay enabled, but the click
		// handler does nothing for them.
		holder.action.setEnabled(task.status != 2);
		// The listener captures this row's task, so it is replaced on every bind of a recycled
		// holder.
		holder.action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (task.status == 0) {
					doTask(task);
				} else if (task.status == 1) {
					claim(task);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return tasks.size();
	}

	void doTask(getTaskModelItem task) {
		// An ad takes precedence over a URL. With neither, the tap does nothing.
		if (task.ad != null) {
			Intent intent = new Intent(context, AppDownloadActivity.class);
			intent.putExtras(AppDownloadActivity.createArguments(task.ad));
			context.startActivity(intent);
		} else if (!TextUtils.isEmpty(task.url)) {
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtras(WebActivity.createBundle(task.url, task.title));
			context.startActivity(intent);
		}
	}

	void claim(final getTaskModelItem task) {
		HttpUtil.request((Activity) context, "getTaskIntegral", ParamBuilder.build("id", task.id), DataResponse.class,
				new HttpUtil.OnCallback<DataResponse>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(DataResponse response) {
						// Success shows a toast and lets the handler reload the list. Otherwise
						// the server's reason is shown, or a generic failure text when the
						// response is null.
						if (response != null && response.isSuccess()) {
							Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
							handler.sendEmptyMessage(MSG_CLAIMED);
						} else {
							Toast.makeText(context, response == null ? "领取失败" : response.getReason(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFail(Exception ex) {
						Toast.makeText(context, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Keeps the three text views so binding never has to search the row.
	 */
	static class TaskHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView integral;
		final TextView action;

		TaskHolder(LinearLayout row) {
			super(row);
			title = new TextView(row.getContext());
			integral = new TextView(row.getContext());
			action = new TextView(row.getContext());
			// Children are added in order. The title takes the remaining width through zero width
			// and weight 1, while the points and the action wrap their content.
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(integral, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
