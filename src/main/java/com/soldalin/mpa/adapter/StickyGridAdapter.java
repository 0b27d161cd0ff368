/*
 * Adapter behind a sticky-header photo grid in which each GridItem supplies a path, a thumbnail
 * path, a section id and a time string. Headers group items by section and show the time. A long
 * press or the edit button starts a selection mode that is driven by static flags in
 * MPAApplication. Taps and header check icons then fill the shared selectList, and dateMap records
 * which time groups are fully picked. The selection feeds the make-album upload through MianLogic
 * and the share dialog through OnekeyShare. Page switches arrive through notifySelected, and in
 * folder mode the edit button opens a popup menu instead.
 */
package com.soldalin.mpa.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.ShareContentCustomizeDemo;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.AlbumPasswordActivity;
import com.soldalin.mpa.activity.BrowsePhotoActivity;
import com.soldalin.mpa.activity.LocalPhotosFragment;
import com.soldalin.mpa.activity.MainActivity;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.logic.MianLogic;
import com.soldalin.mpa.logic.PageSelectListener;
import com.soldalin.mpa.logic.PhotoManagerPageChangeListener;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.util.BitmapCache2;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.Config;
import com.soldalin.mpa.util.FileUtil;
import com.soldalin.mpa.util.SharedPreferencesUtil;
import com.soldalin.mpa.views.Mydialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: grid adapter for the sticky-header library, click handler for the
 * share-dialog icons, and PageSelectListener for the page-change logic it registers with in the
 * constructor.
 */
public class StickyGridAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter, View.OnClickListener,
		PageSelectListener {
	private static final String TAG = StickyGridAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater mInflater;
	private GridView mGridView;
	/**
	 * Static switch read by the edit button: true sends taps to the photo-selection branches,
	 * false to the folder popup menu. It is written by notifySelected, resetEditState and the edit
	 * listener itself.
	 */
	public static boolean photo_or_depot_edit =true;
	/** Set when the local photos fragment is destroyed. */
	public static boolean destroyed;
	/**
	 * Built in initView with a null second argument and used only by the make-album button to
	 * upload the chosen paths.
	 */
	private MianLogic logic;
	// dialog
	/** 分享平台 */
	private ImageView imageViewWXFriends, imageViewFriendsZone, imageViewQQ,
			imageViewQQzone,  imageViewSina, imageViewCopy,
			imageViewShareCancel;
	private Dialog dialogshare;
	private View viewShare;
	// 横向排列的集合标题
	private LinearLayout titleRadioGroup;

	/**
	 * Items shown by the grid, shared with the caller and changed in place: isPick is 0 for a
	 * picked item and 1 for an unpicked one.
	 */
	private List<GridItem> list; 
	/**
	 * Selection shared with the caller; contains and remove on it depend on GridItem equality.
	 */
	private List<GridItem> selectList; 
	private BitmapCache2 cache;

	private Point mPoint = new Point(0, 0); 
	private TextView edit, title,
			tvDelete, main_tv_print, tvMake, tvShare, tvConfirm;
	/**
	 * Maps a group's time string to true when every item of that group is picked; getHeaderView
	 * treats a missing key as false.
	 */
	private Map<String, Boolean> dateMap = new HashMap<String, Boolean>();
	private LocalPhotosFragment localPhotosFragment;
	private View fragment_localphoto;
	/** 文件夹编辑弹框*/
	private ListPopupWindow mListPopupWindow;
	/**
	 * Rebuilt on each edit tap in folder mode; its order fixes what each position in the popup's
	 * onItemClick means.
	 */
	private List<String> popuStrLists = new ArrayList<String>();
	private AlertDialog creatFolderDialog;
	private EditText dlg_edit;/* 文件夹名输入框 */
	private Button dlg_cancel;/* 取消 */
	private Button dlg_affirm;/* 确定 */
	private View dlg_creat_folder;
	private PopupWindow dlg_order_folder;
	/**
	 * The order matters: initView casts the context to MainActivity and finds the fragment views,
	 * and initListener needs the share icons that initView inflates.
	 */
	public StickyGridAdapter(PhotoManagerPageChangeListener logic,Context context, List<GridItem> list,
			GridView mGridView, List<GridItem> selectList) {
		// Registers for page changes before any view work, so notifySelected can arrive once
		// construction finishes.
		logic.setListener(this);//注册页面切换监听
		this.context = context;
		this.list = list;
		this.selectList = selectList;
		mInflater = LayoutInflater.from(context);
		this.mGridView = mGridView;
		cache = new BitmapCache2();
		initView();
		initListener();
		ShareSDK.initSDK(context);//初始化ShareSDK
	}

	/** 初始化监听 */
	private void initListener() {
		/** shareclick */
		imageViewCopy.setOnClickListener(this);
		imageViewFriendsZone.setOnClickListener(this);
		imageViewQQ.setOnClickListener(this);
		imageViewQQzone.setOnClickListener(this);
		imageViewSina.setOnClickListener(this);
		imageViewWXFriends.setOnClickListener(this);
		imageViewShareCancel.setOnClickListener(this);
	}

	/**
	 * Borrows shared views from MainActivity and the local photos fragment; a context that is not
	 * a MainActivity fails here with a ClassCastException.
	 */
	private void initView(){
		titleRadioGroup = ((MainActivity) context).getTitleLayout();
		localPhotosFragment = ((MainActivity) context).getHomeFragment()
				.findLocalPhotosFragment();
		// 删除。
		tvDelete = ((MainActivity) context).getDeleteText();
		// 打印。
		main_tv_print = ((MainActivity) context).getPrintText();
		// 做相册。
		tvMake = ((MainActivity) context).getMakeText();
		// 分享。
		tvShare = ((MainActivity) context).getSecondaryText();
		// 确定。
		tvConfirm = ((MainActivity) context).getConfirmText();
		// 引擎初始化。
		logic = new MianLogic((Activity) context, null);

		// edit must be assigned before initPopupWindow runs, because the popup uses it as its
		// anchor.
		edit = localPhotosFragment.getEditTitle();
		title = localPhotosFragment.getTitleView();
		/** dialogview_分享 */
		viewShare = LayoutInflater.from(context).inflate(R.layout.layout_share,
				null);
		// The share dialog is built once and reused; toShare and the cancel icon only dismiss it.
		dialogshare = // 带背景 的dialog
		CommonFuction.createDialog((MainActivity) context,
				viewShare, Gravity.BOTTOM);
		// 复制
		imageViewCopy = (ImageView) viewShare.findViewById(R.id.share_copy);
		// 朋友圈
		imageViewFriendsZone = (ImageView) viewShare
				.findViewById(R.id.share_wxfrendszone);
		// qq
		imageViewQQ = (ImageView) viewShare.findViewById(R.id.share_qqfrieds);
		// qq空间
		imageViewQQzone = (ImageView) viewShare.findViewById(R.id.share_qqzone);
		// 新浪微博
		imageViewSina = (ImageView) viewShare.findViewById(R.id.share_sina);
		// 分享取消
		imageViewShareCancel = (ImageView) viewShare
				.findViewById(R.id.share_cancel);
		imageViewWXFriends = (ImageView) viewShare
				.findViewById(R.id.share_wxfriens);
		// INVISIBLE hides the copy entry but keeps its space in the share layout.
		viewShare.findViewById(R.id.ll_share_copy).setVisibility(View.INVISIBLE);
		initPopupWindow(); 
	}
	/**
	 * Sets up the folder-mode menu. The same positions mean different actions depending on
	 * MPAApplication.isFolderEdit at the moment of the tap.
	 */
	private void initPopupWindow() {
		mListPopupWindow = new ListPopupWindow(context);
		mListPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mListPopupWindow.setAnchorView(edit);
		mListPopupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		// A modal popup takes all touches, so a tap outside dismisses it instead of reaching the
		// views below.
		mListPopupWindow.setModal(true);
		mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Dismissed first so the menu is gone before any dialog, popup or activity
				// appears.
				mListPopupWindow.dismiss();
				// In folder-edit mode the list holds delete and move entries at 0 and 1; otherwise
				// it holds sort, new album and private album at 0, 1 and 2.
				switch (position) {
				case 0:
					// Position 0 in folder-edit mode leaves that mode and has the fragment act on
					// its selected folders; outside that mode it opens the sort popup.
					if (MPAApplication.isFolderEdit) {
						//开始了图片编辑，关闭图片编辑。
						MPAApplication.isFolderEdit = false;
						//通知删除所有被选择的文件夹
						localPhotosFragment.notifyDeleteAllFolderSelect();
					}else {
						// 文件夹排序
						View dlgView = LayoutInflater.from(context).inflate(R.layout.dlg_order_folder, null);
						//创建PopupWindow
						dlg_order_folder = new PopupWindow(dlgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
						//加载动画
						dlg_order_folder.setAnimationStyle(R.style.anim_popup_dir);
						//透明背景
						dlg_order_folder.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						//PopupWindow点击空白处消失
						dlg_order_folder.setOutsideTouchable(true);
						// Focus together with outside-touchable lets a tap outside or the back key
						// close the popup; both are set before showAtLocation.
						dlg_order_folder.setFocusable(true);//获得焦点
						//将PopupWindow显示在那个view。
						dlg_order_folder.showAtLocation(edit, Gravity.BOTTOM, 0, 0);
						TextView depot_order_up = (TextView) dlgView.findViewById(R.id.depot_order_up);
						TextView depot_order_down = (TextView) dlgView.findViewById(R.id.depot_order_down);
						//按数量排序
						depot_order_up.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The "up" option passes true and the "down" option passes false
								// to the fragment's count ordering.
								localPhotosFragment.notifyDepotOrderByCount(true);
								dlg_order_folder.dismiss();
								
							}
						});
						//按数量排序
						depot_order_down.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								localPhotosFragment.notifyDepotOrderByCount(false);
								dlg_order_folder.dismiss();
								
							}
						});
					}
					break;
				case 1:
					//新建相册
					if (MPAApplication.isFolderEdit) {
					//开始了图片编辑，关闭图片编辑。
					MPAApplication.isFolderEdit = false;
					}else {
						//相册名命名
						initDlgCreatFolder();
						// initDlgCreatFolder inflates a new view first, because a view that
						// already belongs to an earlier dialog cannot be placed in a new one.
						creatFolderDialog = new AlertDialog.Builder(context).setView(dlg_creat_folder).show();
					}
					break;
				// Only reachable outside folder-edit mode, since the folder-edit list has two
				// entries.
				case 2:
					//密码相册
					Intent intent = new Intent(context, AlbumPasswordActivity.class);
					((MainActivity)context).startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	/** 准备创建文件夹对话框 */
	private void initDlgCreatFolder() {
		// 导入布局文件。
		dlg_creat_folder = LayoutInflater.from(context).inflate(
				R.layout.dlg_creat_folder, null);
		// 布局中的控件。
		dlg_edit = (EditText) dlg_creat_folder
				.findViewById(R.id.dlg_creat_folder_et);
		// 取消
		dlg_cancel = (Button) dlg_creat_folder
				.findViewById(R.id.dlg_creat_folder_cancel);
		// 确定
		dlg_affirm = (Button) dlg_creat_folder
				.findViewById(R.id.dlg_creat_folder_affirm);
		// 取消
		dlg_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				creatFolderDialog.dismiss();
			}
		});
		dlg_affirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Concatenation turns the Editable into a String, so an empty field gives "" and
				// leads to the toast.
				String fileName = dlg_edit.getText() + "";
				if (fileName == null || fileName.equals("")) {
					Toast.makeText(context, "文件夹命名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 新建实体文件夹
					String imgSaveFile = FileUtil
							.createSDCardDirFile(context,
									"xingluoimg", fileName);
					// 登记文件夹的文件名。
					SharedPreferencesUtil
							.getInstance(context, "xingluoimg")
							.editorData(fileName, imgSaveFile);
					// 通知父fragment刷新文件夹。
					if (imgSaveFile != null) {
						localPhotosFragment.notifyFolderAdapter(imgSaveFile);
					}
					// 取消Dialog
					creatFolderDialog.dismiss();
				}
			}
		});
	}
	/**
	 * The same positions index list in getView, getHeaderView and getHeaderId.
	 */
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Gives callers the adapter's thumbnail cache.
	 */
	public BitmapCache2 getBitmapFromLruCache() {
		return cache;
	}

	/**
	 * Binds one tile and re-attaches the tile listeners on every call. Each call also replaces the
	 * listeners on the shared edit and make-album buttons.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		WindowManager wm = ((MainActivity) context).getWindowManager();
		// The width is read on every bind. Tiles are a quarter of it high, for example 1080 px
		// gives 270 px, but the height is applied only when a view is inflated; recycled views
		// keep theirs.
		final int screenWidth = wm.getDefaultDisplay().getWidth();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.grid_item);
			holder.selected = (ImageView) convertView
					.findViewById(R.id.iv_select);
			ViewGroup.LayoutParams layoutParams = holder.mImageView
					.getLayoutParams();
			layoutParams.height = screenWidth / 4;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty list gets a blank view, which bypasses the holder that was just prepared.
		if (list.size() == 0) {
			return convertView = new View(context);
		} else {
			Log.i(TAG, "getVIew" + position);
			// A picked item shown in selection mode gets the check icon and a #55000000 overlay,
			// which is black at alpha 0x55 (85/255). Otherwise both are removed, because a
			// recycled view may still carry another item's state.
			if (list.get(position).isPick == 0 && MPAApplication.isDbClick) {
				holder.selected.setVisibility(View.VISIBLE);
				holder.selected
						.setImageResource(R.drawable.select);
				holder.mImageView
						.setColorFilter(Color.parseColor("#55000000"));
			}else{
				holder.selected.setVisibility(View.GONE);
				holder.mImageView.clearColorFilter();
			}
			
			String path = list.get(position).getPath();
			String thumbnailPath = list.get(position).getThumbnailPath();
			// The path is stored as the tag, and the callback draws a bitmap only when its first
			// parameter equals the tag. A late result for a view that has been rebound is
			// therefore dropped.
			holder.mImageView.setTag(path);
			cache.displayBmp(holder.mImageView, thumbnailPath, path,
					callback);
			final ViewHolder holderCopy = holder;
			holder.mImageView
					.setOnLongClickListener(new View.OnLongClickListener() {

						// Only the first long press outside selection mode does anything. It
						// resets every item to unpicked, clears the selection, sets the mode flags
						// and then picks the pressed item.
						@Override
						public boolean onLongClick(View v) {
							
							((MainActivity) context)
							.getBottomLayout().setVisibility(
									View.VISIBLE);
							if (!MPAApplication.isDbClick) {
								
								selectList.clear();
								MPAApplication.isDbClick = true;
								MPAApplication.flag = true;
								MPAApplication.isSkip = false;
								MPAApplication.photoCount = 0;
								titleRadioGroup
										.setVisibility(View.VISIBLE);
								for (GridItem item : list) {
									item.isPick = 1;
									item.isSelected = true;
								}
								tvDelete.setVisibility(View.VISIBLE);
								main_tv_print.setVisibility(View.GONE);
								//判断文件是否有效。
								if(list.get(position).getPath().endsWith(".gif") || list.get(position).getPath().endsWith(".GIF")){
									CommonFuction.showToast(context, "暂不支持gif！");
									return false;
								}
								selectList.add(list
										.get(position));

								list.get(position).isPick = 0;
								list.get(position).isSelected = true;
								holderCopy.selected.setImageResource(R.drawable.select);
								notifyDataSetChanged();
								edit.setText("取消");
								title.setText("本地照片("
										+ selectList.size() + ")");
								// Checks the pressed item's time group: if no member still has
								// isPick 1, the header is marked full. For example, a group of one
								// item becomes full as soon as it is picked.
								boolean isAllPick = true;
								for (GridItem item : list) {
									// 是同一组的才需要判断
									if (item
											.getTime()
											.equals(list.get(
													position)
													.getTime())) {
										if (item.isPick == 1) {
											isAllPick = false;
											
										}
									}
								}
								if (isAllPick) {
									dateMap.put(
											list.get(position)
													.getTime(),
											true);
									notifyDataSetChanged();
								}
								
							}
							// Returning true consumes the long press, so no click follows when
							// the finger lifts.
							return true;
						}
					});

			holder.mImageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// In selection mode a tap toggles the item; outside it, the tap opens
							// the photo viewer.
							if (MPAApplication.isDbClick) {
								System.out.println("_____111111");
								//判断文件是否有效，只选一张图片时允许大写后缀的GIF。
								if(list.get(position).getPath().endsWith(".gif") || (list.get(position).getPath().endsWith(".GIF") && !MPAApplication.isEmployToLocal)){
									CommonFuction.showToast(context, "暂不支持gif！");
								}else if (!selectList.contains(list.get(position))) {
									System.out.println("_____222222");
									selectList.add(list.get(position));
									//当图片为只需要选择一张图片按钮滑动或点击时候，只能选择一张图片。
									if (MPAApplication.isEmployToLocal) {
										tvConfirm.setVisibility(View.VISIBLE);
										if (selectList.size() > 1) {
											selectList
													.remove(selectList.size() - 1);
											Toast.makeText(context, "最多只能选择一张图片", Toast.LENGTH_SHORT).show();
											return;
										}
									}
									holder.mImageView
											.setColorFilter(Color
													.parseColor("#55000000"));
									list.get(position).isPick = 0;
									holderCopy.selected.setVisibility(View.VISIBLE);
									holder.selected.setImageResource(R.drawable.select);
									if (MPAApplication.isSecond) {
										tvConfirm.setText("确定("+selectList.size()+")");
									}
									title.setText("本地照片("
											+ selectList.size()
											+ ")");
									// 判断某一项是否已经全选了，不是全选的则去掉
									// true 表示全选了
									boolean isAllPick = true;
									for (GridItem item : list) {
										// 是同一组的才需要判断
										if (item
												.getTime()
												.equals(list.get(
														position)
														.getTime())) {
											if (item.isPick == 1) {
												isAllPick = false;
												
											}
										}
									}
									if (isAllPick) {
										dateMap.put(
												list.get(position)
														.getTime(),
												true);
										notifyDataSetChanged();
									}
								}
								else {
									// Deselecting always clears the group's full mark, since the
									// group now has an unpicked member.
									System.out.println("_____333333");
									MPAApplication.flag = true;
									selectList.remove(list
											.get(position));
									holder.mImageView
											.clearColorFilter();

									list.get(position).isPick = 1;
									holderCopy.selected.setVisibility(View.GONE);
									if (MPAApplication.isSecond) {
										tvConfirm.setText("确定("+selectList.size()+")");
									}

									dateMap.put(
											list.get(position).getTime(),
											false);
									notifyDataSetChanged();

								}

								title.setText("本地照片("
										+ selectList.size() + ")");
							} else {
								System.out.println("_____44444");
								selectList.remove(list
										.get(position));
								String url = Globle.DynamicShareUrl+"/index/index/play/cid/"+list.get(position).imageId;
								Intent intent = new Intent(context,
										BrowsePhotoActivity.class);
								intent.putExtra("position",list.get(position).imagePosition);
								intent.putExtra("imagePath", list.get(
										position).getPath());
								((Activity) context).startActivityForResult(intent, 1);

							}
						}
					});

			// The listener is replaced on each bind, so the position it captures, and uses for the
			// dateMap entry below, is that of the most recently bound tile.
			edit.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					MainActivity cotext3 = (MainActivity)context;
					// The activity's photo_or_depot request is consumed once: it is cleared and
					// this tap falls through to the folder menu.
					if (cotext3.photo_or_depot) {
						photo_or_depot_edit = false;
						cotext3.photo_or_depot = false;
					}
					// Photo mode has five outcomes. Returning from playback restores the content
					// frame, a first tap enters selection, isSecond finishes the activity, isSkip
					// returns to the my-photos fragment, and the remaining case leaves selection
					// in place.
					if (photo_or_depot_edit) {
						if (Config.FromPlayPhotoFlag) {
							Log.i("photo_or_depot_edit",
									"FromPlayPhotoFlag++++++++++");
							((MainActivity) context)
									.getContentFrame()
									.setVisibility(View.VISIBLE);
							((MainActivity) context)
									.getContentLayout()
									.setVisibility(View.GONE);
							for (GridItem item : list) {
								item.isPick = 1;
								item.isSelected = false;
							}
							MPAApplication.isSecond = false;
							MPAApplication.isSkip = false;
							MPAApplication.isDbClick = false;
							// flag为true的时候，头标题会显示对钩控件，false不显示
							MPAApplication.flag = !MPAApplication.flag;
							Config.FromPlayPhotoFlag = false;
							selectList.clear();
						} else {
							if (!MPAApplication.isDbClick) {
								Log.i("photo_or_depot_edit",
										"isDbClick+++else+++++++");

								dateMap.put(
										list.get(position).getTime(),
										false);

								for (GridItem item : list) {
									item.isPick = 1;
									item.isSelected = false;
								}

								((MainActivity) context)
										.getBottomLayout().setVisibility(
												View.VISIBLE);
								edit.setText("取消");
								title.setText("本地照片("
										+ selectList.size() + ")");
								titleRadioGroup
										.setVisibility(View.VISIBLE);
								MPAApplication.isDbClick = true;
								MPAApplication.flag = MPAApplication.flag ? false
										: true;
								selectList.clear();
								tvDelete.setVisibility(View.VISIBLE);
								main_tv_print.setVisibility(View.GONE);

							} else {
								if (MPAApplication.isSecond) {
									Log.i("photo_or_depot_edit",
											"isSecond++++++++++");
									((MainActivity) context).finish();

									for (GridItem item : list) {
										item.isPick = 1;
										item.isSelected = false;
										dateMap.put(item.getTime(),
												false);
									}

									MPAApplication.isSkip = false;
									MPAApplication.isDbClick = false;
									MPAApplication.flag = MPAApplication.flag ? false
											: true;
									MPAApplication.isSecond = false;
									System.out.println("++++编辑");
									notifyDataSetChanged();

									((MainActivity) context)
											.getBottomLayout()
											.setVisibility(View.GONE);

								} else if(!MPAApplication.isSkip){
									Log.i("photo_or_depot_edit",
											"isSkip+++else+++++++");

									for (GridItem item : list) {
										item.isPick = 1;
										item.isSelected = false;
										dateMap.put(item.getTime(),
												false);
									}

									titleRadioGroup
											.setVisibility(View.GONE);
									MPAApplication.isSkip = false;
									MPAApplication.isDbClick = false;
									MPAApplication.flag = !MPAApplication.flag ? true
											: false;
									System.out.println("++++编辑3");
									edit.setText("编辑");
									
									title.setText("本地照片");
									notifyDataSetChanged();
									selectList.clear();
									((MainActivity) context)
											.getBottomLayout()
											.setVisibility(View.GONE);
								}else {
									Log.i("photo_or_depot_edit",
											"isSkip++++++++++");
									((MainActivity) context)
											.showMyPhotosFragment();
									((MainActivity) context)
											.getMusicMakeLayout()
											.setVisibility(View.VISIBLE);

									for (GridItem item : list) {
										dateMap.put(item.getTime(), false);
									}

									titleRadioGroup
											.setVisibility(View.GONE);
	
									System.out.println("++++编辑2");
									MPAApplication.isSkip = false;
									MPAApplication.isDbClick = false;
									MPAApplication.flag = !MPAApplication.flag ? true
											: false;
									edit.setText("编辑");
									
									title.setText("本地照片");
									selectList.clear();
								}
							}
							// Every branch of the non-playback case redraws here; the playback
							// branch above does not.
							notifyDataSetChanged();
						}
					} else {
						//文件夹编辑模式
						popuStrLists.clear();
						if (MPAApplication.isFolderEdit) {
							
							int count = localPhotosFragment.getDeleteFolderCount();
							popuStrLists.add("删除文件夹(" + count +")");
							popuStrLists.add("移到私密相册");
							mListPopupWindow.setAdapter(new ArrayAdapter<String>(context,
									android.R.layout.simple_list_item_1, popuStrLists));
							mListPopupWindow.show();
						}else {
							popuStrLists.add("文件夹排序");
							popuStrLists.add("新建相册");
							popuStrLists.add("私密相册");
							mListPopupWindow.setAdapter(new ArrayAdapter<String>(context,
									android.R.layout.simple_list_item_1, popuStrLists));
							mListPopupWindow.show();
						}
					}
				}
			});

			tvMake.setOnClickListener(new View.OnClickListener() {
				private ArrayList<String> mlist;
				// 创建相册时候dialog
				private Mydialog dialogProgress;
				@Override
				public void onClick(View v) {

					// 创建集合，存储选中图片的路径
					mlist = new ArrayList<String>();
					mlist.clear();
					// 遍历集合
					for (int i = 0; i < selectList.size(); i++) {
						// 获取选中图片的路径
						if (!selectList.get(i).getPath().startsWith("sdcard")) {
							mlist.add("sdcard://" + selectList.get(i).getPath());
						} else {

							mlist.add(selectList.get(i).getPath());
						}
					}
					if (mlist.size() > 0) {
						// 传入集合
						// 创建dialog。
						dialogProgress = CommonFuction.createDialog(context);
						// mlist is a separate list, so clearing selectList afterwards leaves the
						// paths handed to the upload unchanged.
						logic.upLoadPic(mlist, dialogProgress);
						((MainActivity) context)
								.showMyPhotosFragment();
						for (GridItem item : list) {
							item.isPick = 1;
						}
						MPAApplication.flag = false;
						MPAApplication.isDbClick = false;
						edit.setText("编辑");
						selectList.clear();
					} else {
						Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
		return convertView;
	}

	/**
	 * The header icon shows pickselect when the group is full in selection mode, unpickselect when
	 * flag is set, and is hidden otherwise.
	 */
	@Override
	public View getHeaderView(final int position, View convertView,
			ViewGroup parent) {
		final HeaderViewHolder holder;

		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.mTextView = (TextView) convertView.findViewById(R.id.header);
			holder.iv_pick = (ImageView) convertView.findViewById(R.id.iv_pick);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		if (list.size() == 0) {
			return convertView = new View(context);
		} else {
			// Groups are keyed by time string, and a group that has never been marked reads as
			// false.
			Boolean isPick = dateMap.get(list.get(position).getTime());

			if (isPick == null) {
				isPick = false;
			}

			if (isPick && MPAApplication.isDbClick) {
				holder.iv_pick.setVisibility(View.VISIBLE);
				holder.iv_pick.setImageResource(R.drawable.pickselect);
			} else if (MPAApplication.flag) {

				holder.iv_pick.setVisibility(View.VISIBLE);
				holder.iv_pick.setImageResource(R.drawable.unpickselect);
			} else {
				holder.iv_pick.setVisibility(View.GONE);

			}
			// Toggles the whole time group using the state read when the tap occurs; each GIF in
			// the group is skipped with its own toast.
			holder.iv_pick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Boolean isPick = dateMap.get(list.get(position)
							.getTime());

					if (isPick == null) {
						isPick = false;
					}

					if (!isPick) {

						holder.iv_pick
								.setImageResource(R.drawable.pickselect);

						// When picking, the contains check keeps an item from entering selectList
						// twice if it was already picked by a tile tap.
						for (GridItem item : list) {

							if (item
									.getTime()
									.equals(list.get(position)
											.getTime())) {
								if(item.getPath().endsWith(".gif") || item.getPath().endsWith(".GIF")){
									CommonFuction.showToast(context, "暂不支持gif！");
									continue ;
								}
								item.isPick = 0;
								item.isSelected = true;
								if (!selectList.contains(item)) {
									selectList.add(item);

								}
							}
						}

						title.setText("本地照片("
								+ selectList.size() + ")");
						if (MPAApplication.isSecond) {
							tvConfirm.setText("确定("+selectList.size()+")");
						}

					} else {
						holder.iv_pick
								.setImageResource(R.drawable.unpickselect);
						// After unpicking, the icon stays visible as unpickselect only while flag
						// is set.
						if (MPAApplication.flag) {
							holder.iv_pick.setVisibility(View.VISIBLE);
							holder.iv_pick.setImageResource(R.drawable.unpickselect);
						}else {
							holder.iv_pick.setVisibility(View.GONE);
						}

						for (GridItem item : list) {

							if (item
									.getTime()
									.equals(list.get(position)
											.getTime())) {
								item.isPick = 1;
								item.isSelected = true;
								selectList.remove(item);
							}
						}

						title.setText("本地照片("
								+ selectList.size() + ")");
						if (MPAApplication.isSecond) {
							tvConfirm.setText("确定("+selectList.size()+")");
						}
					}
					// Stores the opposite of the value read at the start of the tap, whatever the
					// loop did to individual items.
					dateMap.put(list.get(position).getTime(),
							isPick ? false : true);
					notifyDataSetChanged();

				}
			});
			holder.mTextView.setText(list.get(position).getTime());
		}
		return convertView;
	}

	/**
	 * The section id decides grouping; items that share an id are shown under one header, and the
	 * header text is the time of the position passed to getHeaderView.
	 */
	@Override
	public long getHeaderId(int position) {
		return list.get(position).getSection();
	}
	

	public static class ViewHolder {
		public ImageView mImageView;
		public ImageView selected;
	}

	public static class HeaderViewHolder {
		public TextView mTextView;
		public ImageView iv_pick;
	}

	/** 返回回调的数据 */
	BitmapCache2.ImageCallback callback = new BitmapCache2.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};
	};

	/**
	 * Maps each share icon's id to a ShareSDK platform name; the cancel icon only closes the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 微信朋友。
		case R.id.share_wxfriens:
			toShare(Wechat.NAME);
			break;
		// 朋友圈。
		case R.id.share_wxfrendszone:
			toShare(WechatMoments.NAME);
			break;
		// 新浪微博。
		case R.id.share_sina:
			toShare(SinaWeibo.NAME);
			break;
		// qq。
		case R.id.share_qqfrieds:
			toShare(QQ.NAME);
			break;
		// qq空间。
		case R.id.share_qqzone:
			toShare(QZone.NAME);
			break;
		// 取消分享。
		case R.id.share_cancel:
			dialogshare.dismiss();
			break;

		default:
			break;
		}

	}

	/** 分享封装 */
	private void toShare(String platform) {
		// 关闭本身的dialog
		if (dialogshare.isShowing()) {
			dialogshare.dismiss();
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platform);
		if (platform.equals(WechatMoments.NAME)) {
			
		} else if (platform.equals(SinaWeibo.NAME)) {
			
		} else if (platform.equals(SinaWeibo.NAME)) {
			
		}
		List<String> imagePathList = new ArrayList<String>();
		// 选择图片路径
		for (int i = 0; i < selectList.size(); i++) {
			imagePathList.add(selectList.get(i).getPath());
		}
		String[] imageArray = imagePathList
				.toArray(new String[imagePathList.size()]);
		// 调用分享图片接口
		oks.setImageArray(imageArray);
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.disableSSOWhenAuthorize();
		// 启动分享
		oks.show(context);
	}
	 
	/**
	 * Clears every group's full mark and redraws, so each header falls back to the unpickselect or
	 * hidden state.
	 */
	public void showPickImage() {

		for (GridItem item : list) {

			dateMap.put(item.getTime(), false);
		}
		notifyDataSetChanged();
	}

	/** Leaves edit mode: the header offers "edit" again and the grid redraws. */
	public void resetEditState() {
		// Also sends the next edit tap back to the photo branches. The text is set only if the
		// edit view was found during initView.
		photo_or_depot_edit = true;
		if (edit != null) {
			edit.setText("编辑");
		}
		notifyDataSetChanged();
	}

	public void hidePickImage() {

	}

	/**
	 * Position 0 shows the edit button and enables the photo branches. Any other position hides it
	 * and routes edit taps to the folder menu.
	 */
	@Override
	public void notifySelected(int position) {
		if (position == 0) {
			edit.setVisibility(View.VISIBLE);
			title.setTextColor(Color.BLUE);
			((MainActivity) context).photo_or_depot = false;
			photo_or_depot_edit = true;
			((MainActivity) context)
					.getBottomLayout().setVisibility(
							View.VISIBLE);
			
			// When not coming from local photo picking, edit offers cancel. Otherwise the bottom
			// and music bars are hidden, the confirm button follows MainActivity.addPhotoFlag, and
			// the selection UI returns if flag is set.
			if (!Config.FromLocalPhotoFlag) {
				edit.setText("取消");
			}else {
				((MainActivity) context)
				.getBottomLayout().setVisibility(
						View.GONE);
				((MainActivity) context)
				.getMusicMakeLayout().setVisibility(
						View.GONE);
				
				if (MainActivity.addPhotoFlag) {
					tvConfirm.setVisibility(View.VISIBLE);
				}else {
					tvConfirm.setVisibility(View.GONE);
					
				}
				if (MPAApplication.flag) {
					((MainActivity) context)
					.getBottomLayout().setVisibility(
							View.VISIBLE);
					titleRadioGroup
					.setVisibility(View.VISIBLE);
					edit.setText("取消");
					
				}
			}
		} else {
			title.setTextColor(Color.WHITE);
			photo_or_depot_edit = false;
			((MainActivity) context)
					.getBottomLayout().setVisibility(
							View.GONE);
			
			edit.setVisibility(View.GONE);
			edit.setText("编辑");
		}
	}


}
