/*
 * Binds discovery list items using two row layouts: one for items with a hint and one for items
 * without. The two delegates' isForViewType checks are exact opposites, so every item matches
 * exactly one of them. A click first reports analytics. A page item then opens its native page,
 * and for a WeChat mini program page it parses the program id from the first page parameter and
 * hands it to openMiniProgram. A download item (action 10) asks for confirmation before starting
 * the download. Subclasses implement openMiniProgram.
 */
package com.soldalin.mpa.ui.module.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.component.analytics.AdReporter;
import com.soldalin.mpa.repository.StatsManager;
import com.soldalin.mpa.util.DownloadHelper;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.FoundItem;
import com.soldalin.mpa.model.MiniProgramModel;
import com.soldalin.mpa.model.web.PageParams;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.MultiItemTypeAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ItemViewDelegate;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;

import java.util.List;

public abstract class FoundAdapter extends MultiItemTypeAdapter<FoundItem> {


	public FoundAdapter(Context context, List<FoundItem> datas) {
		super(context, datas);
		addItemViewDelegate(new HintItemDelegate());
		addItemViewDelegate(new PlainItemDelegate());
	}

	private void openApp(FoundItem item, View view) {
		DownloadHelper.startDownload(mContext, item.params, item.apkName);
	}


	private void onItemClick(FoundItem item, int pos, View view) {
		AdReporter.create(R.string.event_found_item_click, item.id).report();

		// pos + 1 reports the position as 1-based.
		StatsManager.getInstance().trackEvent("discover_click", pos + 1, FoundFragment.class.getSimpleName());
		if (item.isJumpPage()) {
			// The native page is opened before the mini-program parsing, so a parse failure does
			// not stop navigation.
			IntentNavigator.openNativePage(mContext, item.page);

			// Any exception while parsing the parameter JSON is caught and printed, so a malformed
			// payload does not break the click.
			try {
				if ("wechat_mini_program".equalsIgnoreCase(item.page.className)) {
					List<PageParams> params = item.page.params;
					if (params != null && !params.isEmpty()) {
						PageParams param = params.get(0);
						MiniProgramModel mpm = new Gson().fromJson(param.data, MiniProgramModel.class);
						// A JSON null parses to a null model; an empty id is passed in that case.
						openMiniProgram(mpm != null ? mpm.programId : "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (item.action == 10) {//应用下载
			ConfirmDialog dialog = ConfirmDialog.create(mContext);
			String result = AppContext.getFormattedString(R.string.format_download_app, item.apkName);
			dialog.setMessage(result);
			dialog.setOnConfirmListener(v -> openApp(item, v));
			dialog.buildConfirm().show();
		}
	}

	public abstract void openMiniProgram(String pid);

	private void bindItem(ViewHolder holder, FoundItem item, int pos) {
		ImageLoader.loadImageNoPlaceholder(mContext, (ImageView) holder.getView(R.id.img), item.img);
		holder.setText(R.id.title, item.name);
		holder.setText(R.id.content, item.desc);
		// The hint view is shown or hidden on every bind because row views are reused.
		holder.setVisible(R.id.item_tv_hint, !TextUtils.isEmpty(item.hint));
		holder.setText(R.id.item_tv_hint, item.hint);
		// The click handler captures the adapter position at bind time.
		holder.setOnClickListener(R.id.main, v -> onItemClick(item, pos, v));
	}

	private class PlainItemDelegate implements ItemViewDelegate<FoundItem> {
		@Override
		public void convert(ViewHolder holder, FoundItem item, int position) {
			bindItem(holder, item, position);
		}

		@Override
		public int getItemViewLayoutId() {
			return R.layout.item_found_list;
		}

		@Override
		public boolean isForViewType(FoundItem item, int position) {
			return TextUtils.isEmpty(item.hint);
		}
	}

	private class HintItemDelegate implements ItemViewDelegate<FoundItem> {
		@Override
		public void convert(ViewHolder holder, FoundItem item, int position) {
			bindItem(holder, item, position);
		}

		@Override
		public int getItemViewLayoutId() {
			return R.layout.item_found_list_hint;
		}

		@Override
		public boolean isForViewType(FoundItem item, int position) {
			return !TextUtils.isEmpty(item.hint);
		}
	}
}
