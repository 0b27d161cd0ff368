/*
 * Full-screen pager viewer for the ImageItem list passed in the "mList" extra, opening at
 * "position", with delete and share for the current image. onCreate reads the extras, builds the
 * share dialog, and sets up an ImageAdapter that makes one zoomable PhotoView per page. Images
 * load through the Universal Image Loader singleton with memory and disk caching; local files with
 * a non-zero rotation are decoded directly instead. Delete removes the current entry from
 * imageList and rebuilds the pages. Leaving by the back key or by tapping the index label returns
 * the possibly shortened list as "mList". Sharing goes through ShareSDK's OnekeyShare.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.BitmapUtil;
import com.soldalin.mpa.util.DialogUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ShowImageActivity extends Activity implements View.OnClickListener {
	private ViewPager viewPager;
	private ImageAdapter pagerAdapter;
	private int startPosition;
	TextView indexView;
	private TextView shareButton;
	public TextView deleteButton;
	private Dialog shareDialog;
	ArrayList<ImageItem> imageList = new ArrayList<>();

	/**
	 * Omits the "isBitmap" extra, so onCreate falls back to false and each item loads by its own
	 * kind.
	 */
	public static void start(Context context, ArrayList<ImageItem> mList,int position) {
		Intent intent = new Intent(context, ShowImageActivity.class);
		intent.putExtra("mList", mList);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * With isBitmap true, every item loads as a local file from imagePath, ignoring isUrl and
	 * rotation.
	 */
	public static void start(Context context, ArrayList<ImageItem> mList,
							 int position, boolean isBitmap) {
		Intent intent = new Intent(context, ShowImageActivity.class);
		intent.putExtra("mList", mList);
		intent.putExtra("position", position);
		intent.putExtra("isBitmap", isBitmap);
		context.startActivity(intent);
	}

	/**
	 * The share dialog is dismissed first, so it closes even when the list is empty and nothing is
	 * shared; all content comes from the page currently shown.
	 */
	private void share(String platformNmae) {
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		if (imageList.isEmpty()) {
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platformNmae);
		// Each of the four platforms gets its own set of fields, all from the current imagePath.
		// Any other name sets none of them but still opens the editor.
		if (platformNmae.equals(WechatMoments.NAME)) {
			oks.setTitle(imageList.get(viewPager.getCurrentItem()).imagePath);
			oks.setImagePath(imageList.get(viewPager.getCurrentItem()).imagePath);
		} else if (platformNmae.equals(SinaWeibo.NAME)) {
			oks.setText("我分享了一张图片，点击打开看看吧！");
			oks.setTitle(imageList.get(viewPager.getCurrentItem()).imagePath);
			oks.setImagePath(imageList.get(viewPager.getCurrentItem()).imagePath);
		} else if (platformNmae.equals(QQ.NAME)) {
			oks.setImagePath(imageList.get(viewPager.getCurrentItem()).imagePath);
		} else if (platformNmae.equals(Wechat.NAME)) {
			oks.setTitle("");
			oks.setText("我制作了一个漂亮的相册，点击打开看看吧！");
			oks.setTitleUrl(imageList.get(viewPager.getCurrentItem()).imagePath);
			oks.setImagePath(imageList.get(viewPager.getCurrentItem()).imagePath);
		}
		// 弹出编辑界面
		oks.setDialogMode();
		// 授权时禁用SSO
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	/**
	 * Hides the QQ zone and copy options with their labels; the four platform buttons and cancel
	 * route to onClick. onCreate calls this before wiring the share button, so shareDialog exists
	 * before any share tap.
	 */
	public void initShareDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.layout_share, null);
		shareDialog = DialogUtil.createBottomDialog(this, contentView,
				Gravity.BOTTOM);
		contentView.findViewById(R.id.share_qqzone).setVisibility(View.GONE);
		contentView.findViewById(R.id.share_copy).setVisibility(View.GONE);
		contentView.findViewById(R.id.tv_qqzone).setVisibility(View.GONE);
		contentView.findViewById(R.id.tv_share_copy).setVisibility(View.GONE);
		contentView.findViewById(R.id.share_wxfriens)
				.setOnClickListener(this);
		contentView.findViewById(R.id.share_wxfrendszone)
				.setOnClickListener(this);
		contentView.findViewById(R.id.share_sina).setOnClickListener(this);
		contentView.findViewById(R.id.share_qqfrieds)
				.setOnClickListener(this);
		contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	private ImageLoader imageLoader;// 图片处理
	private DisplayImageOptions displayOptions = null;// 设置参数对象

	/**
	 * Reads the activity's imageList directly, so a removal there appears once
	 * notifyDataSetChanged rebuilds the pages.
	 */
	public class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			String path = imageList.get(position).imagePath;
			String url = imageList.get(position).url;
			if (isBitmapMode) {
				String cloudPath = ImageDownloader.Scheme.FILE.wrap(path);
				imageLoader.displayImage(cloudPath, photoView, displayOptions);
			} else {
				if (imageList.get(position).isUrl) {
					imageLoader.displayImage(url, photoView,displayOptions);
				} else {
					// When the image has a non-zero rotation angle, it is decoded through
					// BitmapUtil with the arguments shown, rather than going through ImageLoader.
					int degree = BitmapUtil.readPictureDegree(path);
					if (degree != 0) {
						// 有旋转角度的图片先解码再显示
						photoView.setImageBitmap(BitmapUtil.decodeSampledBitmap(path,4, true));
					} else {
						String cloudPath = ImageDownloader.Scheme.FILE.wrap(path);
						imageLoader.displayImage(cloudPath, photoView,displayOptions);
					}
				}
			}

			container.addView(photoView);
			return photoView;
		}

        @Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and recreate every page on
			// notifyDataSetChanged, so after a delete the pages at and after the removed index
			// show their new items.
			return POSITION_NONE;
		}
	}

	public int currentPage = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wxfriens:
			share(Wechat.NAME);
			break;
		case R.id.share_wxfrendszone:
			share(WechatMoments.NAME);
			break;
		case R.id.share_sina:
			share(SinaWeibo.NAME);
			break;
		case R.id.share_qqfrieds:
			share(QQ.NAME);
			break;
		case R.id.share_cancel:
			shareDialog.dismiss();
			break;
		case R.id.tv_bp_share:
			if (!shareDialog.isShowing()) {
				shareDialog.show();
			}
			break;
		case R.id.tv_bp_delete:
			// Deleting at position 1 of 5 leaves 4 items; the label reads "2/4", and page 1 now
			// shows the item that was at index 2.
			if(imageList.size() > 0){
                int position = viewPager.getCurrentItem();
                System.out.println(position);
                imageList.remove(position);

                if(imageList.size() == 0){
                    // An emptied list shows "0/0".
                    indexView.setText("0" + "/" + imageList.size());
                }else{
                    indexView.setText((position + 1) + "/" + imageList.size());
                }
				pagerAdapter.notifyDataSetChanged();
            }
			break;
		case R.id.iv_back:
			// The index label has the id iv_back, so tapping it ends here. The caller receives the
			// current list with SelectphotosActivity.REQUEST_CODE_PICK as the result code.
			Intent intent = new Intent();
			intent.putExtra("mList", imageList);
			setResult(SelectphotosActivity.REQUEST_CODE_PICK, intent);
            finish();
			break;
		default:
			break;
		}
	}

	public void addPageChangeListener() {
		viewPager.setOnPageChangeListener(new PageChangeListener2(this));
	}

	private boolean isBitmapMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		isBitmapMode = getIntent().getBooleanExtra("isBitmap", false);
		// The list comes back from the extra through Java serialization, so edits here affect only
		// this copy until it is returned.
		imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("mList");
		startPosition = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.image_vp);
		indexView = (TextView) findViewById(R.id.iv_back);
		indexView.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.tv_bp_delete);
		deleteButton.setOnClickListener(this);

		initShareDialog();
		shareButton = (TextView) findViewById(R.id.tv_bp_share);
		shareButton.setOnClickListener(this);

		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		pagerAdapter = new ImageAdapter();
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to 4 pages on each side alive; with 10 images and page 5 shown, pages 1 to 9
		// stay created.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(startPosition);
		// The label is 1-based: a start position of 0 with 6 images reads "1/6".
		indexView.setText((startPosition + 1) + "/" + imageList.size());
		addPageChangeListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the list the same way the label tap does and consumes the event;
		// all other keys return false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("mList", imageList);
			setResult(SelectphotosActivity.REQUEST_CODE_PICK, intent);
			finish();
			return true;
		}
		return false;
	}

	/** Keeps the "n/total" label and currentPage in step with the pager. */
	static class PageChangeListener2 extends ViewPager.SimpleOnPageChangeListener {
		private final ShowImageActivity activity;

		PageChangeListener2(ShowImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			activity.currentPage = position;
			activity.indexView.setText((position + 1) + "/" + activity.imageList.size());
		}
	}
}
