/*
 * Shows the discovery list with pull-to-refresh and load-more turned off. Paging happens on the
 * client instead: the footer's "more" view tells FoundPresent to move to the next page, then
 * reloads. The presenter's last-page callback hides that footer. Mini-program opens from the
 * adapter are forwarded to the presenter's logEvent.
 */
package com.soldalin.mpa.ui.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.model.FoundItem;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;

import java.util.List;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(FoundPresent.class)
public class FoundFragment extends BaseListFragment<FoundItem, FoundPresent> {

	@Override
	protected void onBindViews(View view) {

	}

	@Override
	protected void onPrepare() {

	}

	@Override
	protected void onInitData(Bundle savedInstanceState) {

	}

	private void onMoreClick(View v) {
		// The page number must be raised before reload, because loadPage filters items by the
		// presenter's current page.
		getPresenter().nextPage();
		reload();
	}

	@Override
	public int configureList(ListConfig builder) {
		builder.setPullEnabled(false, false);
		// The returned id is the view used when the list is empty.
		return R.id.empty_view;
	}

	@Override
	public void configureToolbar(ToolbarBuilder builder) {
		builder.setStyle(TitleStyle.plain());
		builder.setTitle(R.string.str_notice_found);
		builder.setBackVisible(false);
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_list;
	}


	@Override
	public RecyclerView.Adapter createAdapter(RecyclerView list, List<FoundItem> data) {
		FoundAdapter adapter = new FoundAdapter(getContext(), data) {
			@Override
			public void openMiniProgram(String pid) {
				getPresenter().logEvent(pid);
			}
		};
		HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.layout_found_more, list, false);
		footer.setOnClickListener(v -> onMoreClick(v));
		// The listener is registered each time an adapter is created, so it always hides the
		// footer of the newest adapter.
		getPresenter().setLastPageListener(() -> {
			footer.setVisibility(View.GONE);
		});
		wrapper.addFootView(footer);
		return wrapper;
	}
}
