/*
 * Loads the app config, then takes the full discovery list held by ConfigRepository and keeps only
 * the items whose pageNum equals curPageNum. The page argument of loadPage is not used. curPageNum
 * starts at 1, only nextPage raises it, and it is kept across recreation through Icepick's @State.
 * maxPageNum is the highest pageNum seen so far. When the current page reaches it, the registered
 * listener is told that the last page is showing.
 */
package com.soldalin.mpa.ui.module.home;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.util.DateUtils;
import com.soldalin.mpa.model.FoundItem;
import com.soldalin.mpa.model.FoundListData;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class FoundPresent extends BaseListPresent<FoundItem, FoundFragment> {

	@Inject
	ApiRepository repository;
	@State
	int curPageNum = 1;
	@State
	int maxPageNum;
	private LastPageListener lastPageListener;

	private Response filterByPage(Response<FoundListData<FoundItem>> data) {
		// A null response or null data becomes code -1 with the loading-failed string.
		if ( data != null && data.data != null ) {
			if ( data.data.list != null && !data.data.list.isEmpty() ) {
				List<FoundItem> filteredList = new ArrayList<>();
				for (FoundItem item : data.data.list) {
					if ( item.pageNum == curPageNum ) { // 当前页
						filteredList.add(item);
					}
					int pageNum = item.pageNum;
					// maxPageNum is taken over all items, not only the filtered ones, and it never
					// decreases. Example: items on pages 1, 1, 2, 3 with curPageNum 2 keep one
					// item and set maxPageNum to 3, so there is no callback until curPageNum
					// reaches 3.
					maxPageNum = maxPageNum < pageNum ? pageNum : maxPageNum;
				}
				if ( null != lastPageListener && curPageNum == maxPageNum ) {
					lastPageListener.onLastPage(); // 监听最后一页
				}
				// 设置要展示的当前页新数据
				ListData<FoundItem> listData = new ListData<>();
				listData.list = filteredList;
				return new Response<>(data.code, data.msg, listData);
			} else {
				// An empty or null list is passed through unchanged, and the listener is not
				// called.
				return new Response<>(data.code, data.msg, data.data);
			}
		} else {
			return new Response<>(-1, AppContext.getStringById(R.string.str_loading_failed), null);
		}
	}

	public void nextPage() {
		curPageNum++;
	}

	public void logEvent(String pid) {
		// Sends a fixed label, the program id and the current month. Both outcome handlers are
		// empty, so failures are ignored.
		add(repository.submitEntry("发现", pid, DateUtils.formatMonth(System.currentTimeMillis()))
				.compose(deliverFirst())
				.subscribe(split((v, d) -> {

				}, (v, e) -> {

				})));
	}

	@Override
	public Observable<Response<ListData<FoundItem>>> loadPage(int page) {
		return ConfigRepository.getInstance().loadAppConfig(repository)
				.map(appConfig -> ConfigRepository.getInstance().getFoundList())
				.map(source -> filterByPage(source));
	}

	public void setLastPageListener(LastPageListener last) {
		this.lastPageListener = last;
	}

	public interface LastPageListener {
		void onLastPage(); // 到达最后一页
	}

	@Override
	public void inject(AppComponent component) {
		component.inject(this);
	}
}
