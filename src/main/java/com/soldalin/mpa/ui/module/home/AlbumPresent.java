/*
 * Loads the signed-in user's albums page by page for the current media type and flattens each page
 * into list entries for AlbumFragment, inserting a header entry (type 0) before the first album of
 * each new month. lastMonth and lastYear carry over between pages, so a month that continues onto
 * the next page gets no second header; they are reset only when the first page is requested.
 * totalCount is the figure the fragment shows: it is set from the server response and lowered by
 * one per removed item. Delete, download and share run as single-delivery requests that hide the
 * view's loading state on completion or failure.
 */
package com.soldalin.mpa.ui.module.home;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.layers.FileDownloader;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.util.DateUtils;
import com.soldalin.mpa.util.DownloadHelper;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.AlbumComponent;
import com.soldalin.mpa.model.AppConfig;
import com.soldalin.mpa.model.ListData;
import com.soldalin.mpa.model.MyAlbum;
import com.soldalin.mpa.model.Response;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.ScoreDialog;
import com.soldalin.mpa.ui.listgroup.base.BaseListPresent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumPresent extends BaseListPresent<AlbumComponent, AlbumFragment> {

	public int totalCount;

	/**
	 * The int values are what is sent to getMyAlbum as the media filter.
	 */
	public enum MediaType {
		ALL(2),
		MUSIC(0),//音频
		VIDEO(1);//视频
		private int value;

		MediaType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	private int mediaType = MediaType.ALL.getValue();
	private String lastMonth = "";//用于创建分隔条目
	private String lastYear = "";//用于日期分隔条目 年份显示

	@Override
	public void inject(AppComponent component) {
		component.inject(this);
	}

	@Override
	protected void onViewAttached(AlbumFragment view) {
		super.onViewAttached(view);
		view.updateTotalCount();
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		// 每次创建时清理一下缓存
		add(Observable.just("")
				.observeOn(Schedulers.io())
				.doOnNext(f -> FileUtils.clearCache(true))
				.compose(deliverFirst())
				.subscribe(split((v, d) -> {

				}, (v, e) -> {

				})));
	}

	private Observable<Response<MyAlbum<Album>>> ensureLoggedIn(Observable<Response<MyAlbum<Album>>> fun) {
		// When signed out, the request observable is dropped and the page fails with code -90004
		// instead.
		if (UserSession.getInstance().isLoggedIn()) {
			if (isFirstPage()) {
				// The reset happens when loadPage builds the chain, before any item of the first
				// page is converted, so the first album always gets a header.
				resetDateTracking();
			}
			return fun;
		} else {
			return Observable.error(new ApiException(-90004, null));
		}
	}

	private Response<ListData<AlbumComponent>> buildItems(Response<MyAlbum<Album>> source) {
		List<AlbumComponent> list = new ArrayList<>();
		// On the first page totalCount is always taken from the response; on later pages a zero
		// count is ignored and the earlier value is kept.
		if (source.data != null && (isFirstPage() || ( !isFirstPage() && source.data.totalCount != 0 ) )) {
			Logger.log("resetCount:" + source.data.totalCount);
			totalCount = source.data.totalCount;
		}
		if (source.data != null && source.data.list != null && !source.data.list.isEmpty()) {
		    // 加载出所有的相册列表
			for (Album album : source.data.list) {
				String month = DateUtils.formatMonth(album.time);
				String year = DateUtils.formatYear(album.time);
				// Example: albums from March, March, February with lastMonth empty give header,
				// album, album, header, album.
				if (!lastMonth.equals(month)) {
					AlbumComponent component = new AlbumComponent();
					// 是否显示年份
					component.isYearVisiable = !TextUtils.isEmpty(lastYear) && !lastYear.equals(year);
					component.time = album.time;
					component.type = 0;
					list.add(component);
				}
				this.lastYear = year;
				this.lastMonth = month;
				// 除了第一个条目为头部外，其他都是普通条目
				AlbumComponent albumComponent = new AlbumComponent();
				// Album type 0 maps to 2 because entry type 0 is reserved for month headers; any
				// other album type keeps AlbumComponent's default type.
				switch (album.type) {
					case 3:
						albumComponent.type = 3;
						break;
					case 1:
						albumComponent.type = 1;
						break;
					case 0:
						albumComponent.type = 2;
						break;
				}
				albumComponent.mAlbum = album;
				list.add(albumComponent);
			}
		}

		ListData<AlbumComponent> data = new ListData<>();
		data.list = list;
		// Wrapped as code 1 with no message, whatever the source response's code was.
		return new Response<>(1, null, data);
	}

	private void resetDateTracking() {
		lastMonth = "";
		lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
	}

	@Override
	public Observable<Response<ListData<AlbumComponent>>> loadPage(int page) {
		return api.getMyAlbum(page, mediaType)
				.compose(f -> ensureLoggedIn(f))
				.map(response -> buildItems(response));
	}

	/**
	 * 删除成功后，该条目所在的组里是否只有该条目，若true则连同section一起删除，否则只删除该条
	 */
	private boolean isLastInSection(List<AlbumComponent> list, int position) {
		// The item is alone in its month when the entry before it is a header (or it is at index
		// 0) and the entry after it is a header or the list end. Example: for [header, A, header,
		// B], index 1 has headers on both sides and index 3 is at the end, so both return true.
		boolean isFirst = position <= 0 || list.get(position - 1).type == 0;
		boolean isLast = true;
		if ( isFirst && position + 1 < list.size() ) {
			isLast = list.get(position + 1).type == 0;
		}
		return isFirst && isLast;
	}

	private void onDeleteSuccess(int position, AlbumFragment view, Response data) {
		removeItem(view, position);
		view.hideLoading();
		ToastUtil.showResponseError(data);
	}

	public void deleteAlbum(String albumId, int position) {
		add(api.postValue(albumId)
				.compose(deliverFirst())
				.subscribe(split((v, d) -> onDeleteSuccess(position, v, d), (v, e) -> {
					v.hideLoading();
					ToastUtil.showApiError(e);
				})));
	}

	public void downloadVideo(Album album, FileDownloader downloader) {
		add(DownloadHelper.downloadFile(album.videoUrl, downloader)
				.compose(deliverFirst())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(split((v, d) -> {
					v.hideLoading();

					// Registers the downloaded file with the media scanner as video/mp4, so it
					// shows up in other apps' media listings.
					MediaScannerConnection.scanFile(AppContext.getInstance().getContext(), new
							String[] {d.getPath()}, new String[] {"video/mp4"}, null);

					ConfirmDialog dialog = ConfirmDialog.create(v.getActivity());
					String result = AppContext.getFormattedString(R.string.format_download_success, d.getAbsolutePath());
					dialog.setMessage(result);
					dialog.buildTip().show();
					// Records the download as an event for ScoreDialog.
					ScoreDialog.markEvent("dialog_score_create");

				}, (v, e) -> {
					v.hideLoading();
					ToastUtil.showShortMessage(e.message);
				})));
	}

	public void shareAlbum(int position, Activity activity) {
		// Loads the app config, then opens the config page with that config and the position.
		add(ConfigRepository.getInstance().loadAppConfigForActivity(api, (BaseActivity)activity)
				.compose(deliverFirst())
				.subscribe(split((v, list) -> {
					v.hideLoading();
					AppConfig config = list;
					IntentNavigator.openConfigPage(v.getActivity(), config, position);
				}, (v, e) -> {
					v.hideLoading();
					ToastUtil.showApiError(e);
				})));
	}

	public void removeItem(AlbumFragment view, int position) {
		// Out-of-range positions are ignored, and totalCount is left unchanged.
		if (position < 0 || position >= getDataList().size()) {
			return;
		}
		if (isLastInSection(getDataList(), position)) {
			// An item alone in its month is removed together with its header, i.e. two entries
			// starting at position - 1. The first argument is true only when these two entries are
			// the whole list.
			removeItems(getDataList().size() == 2, position - 1, 2);
		} else {
			removeItems(false, position, 1);
		}
		// Lowered by one for each removed album, whether or not a header was removed with it.
		totalCount--;
		if (view != null) {
			view.updateTotalCount();
		}
	}
}
