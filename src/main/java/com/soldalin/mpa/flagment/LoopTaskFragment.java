/*
 * Lists the loop tasks in a RecyclerView. LoopTaskHandler receives the AlertUtils.requestTaskList
 * results and puts data.loop into taskList, which TaskAdapter reads. A failure swaps the list for
 * a NetWorkErrorView, whose LoopRetryListener clears it and fetches again. A claim reported by
 * TaskAdapter also triggers a fresh fetch, so each of these reloads the whole list.
 */
package com.soldalin.mpa.flagment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.TaskAdapter;
import com.soldalin.mpa.base.BaseFragment;
import com.soldalin.mpa.model.GetTaskModel;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.views.NetWorkErrorView;

import java.util.ArrayList;
import java.util.List;

public class LoopTaskFragment extends BaseFragment{

	/**
	 * Given to TaskAdapter in initData and to requestTaskList in loadData, so adapter events and
	 * network results arrive on one queue.
	 */
	public Handler handler = new LoopTaskHandler(this);

	GetTaskModel taskModel;
	Dialog loadingDialog;
	List<GetTaskModel.GetTaskModelDetail.getTaskModelItem> taskList;
	TaskAdapter adapter;
	RelativeLayout errorLayout;

	RecyclerView recyclerView;


	@Override
	protected View createRootView() {
		return inflateView(R.layout.fragment_loop_task);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerviewEveryDayTask);
		errorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_error);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// This may attach a null adapter if initData has not run yet; each successful load sets it
		// again.
		recyclerView .setAdapter(adapter);
	}

	@Override
	protected void initData() {
		loadingDialog = DialogUtil.createLoadingDialog((Context) getActivity());
		taskList=new ArrayList<GetTaskModel.GetTaskModelDetail.getTaskModelItem>();
		adapter = new TaskAdapter(getActivity(), taskList, handler);
	}

	@Override
	protected void bindListeners() {

	}

	@Override
	protected void loadData() {
		// The loading dialog is created once in initData and reused for every reload.
		AlertUtils.requestTaskList(getActivity(), handler, loadingDialog);
	}




	boolean isLoaded;

	public void showNetworkError(){
		errorLayout.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		NetWorkErrorView netWorkErrorView=new  NetWorkErrorView(getActivity());
		View errorView=netWorkErrorView.getView();
		// Each failure appends a new error view; only LoopRetryListener empties the layout.
		netWorkErrorView.setOnRetryListener(new LoopRetryListener(this));
		errorLayout.addView(errorView);

	}

	/** 1: the task lists (GetTaskModel) arrived; 2: the request failed; 3: a task's points were claimed. */
	static class LoopTaskHandler extends Handler {
		private final LoopTaskFragment fragment;

		LoopTaskHandler(LoopTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after detach are dropped, because the views would have no
			// activity.
			if (fragment.getActivity() == null) {
				return;
			}
			if (msg.what == 1 && msg.obj instanceof GetTaskModel) {
				fragment.taskModel = (GetTaskModel) msg.obj;
				fragment.isLoaded = true;
				// The list is refilled in place because the adapter holds it; when data is null it
				// is left empty after the clear.
				fragment.taskList.clear();
				if (fragment.taskModel.data != null) {
					fragment.taskList.addAll(fragment.taskModel.data.loop);
				}
				fragment.recyclerView.setAdapter(fragment.adapter);
				fragment.adapter.notifyDataSetChanged();
				fragment.errorLayout.setVisibility(View.GONE);
				fragment.recyclerView.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				fragment.showNetworkError();
			} else if (msg.what == com.soldalin.mpa.adapter.TaskAdapter.MSG_CLAIMED) {
				fragment.loadData();
			}
		}
	}

	static class LoopRetryListener implements NetWorkErrorView.OnRetryListener {
		private final LoopTaskFragment fragment;

		LoopRetryListener(LoopTaskFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRetry() {
			// The error views are removed before reloading, so a second failure starts from an
			// empty layout.
			fragment.errorLayout.removeAllViews();
			fragment.errorLayout.setVisibility(View.GONE);
			fragment.loadData();
		}
	}
}
