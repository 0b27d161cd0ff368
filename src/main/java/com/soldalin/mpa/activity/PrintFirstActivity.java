/*
 * Runs a three-step print order. Step one collects photos in a grid and shows a price. Step two
 * loads shipping addresses from the server and needs one marked default. Step three shows that
 * address, the order fields and a photo strip, and offers WeChat payment. The current step lives
 * only in the title text, which the next button, the back key and the title-bar click compare with
 * "第一步", "第二步" and "第三步". Leaving step two saves the order (saveOrder returns the order id into
 * cid), then uploads each unuploaded photo to Qiniu one at a time through savePhoto2QiNiu, with
 * partial saves through saveOrder2 and a final saveOrder3 that shows step three. printImageList is
 * the shared state: GridItem.isupade marks uploaded photos and qiuniuMap maps local paths to
 * uploaded URLs.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.GridViewAdapter;
import com.soldalin.mpa.adapter.PrintListViewAdapter;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.logic.SettingLogic;
import com.soldalin.mpa.model.AddressModel;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.util.BitmapCache2;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.Interface.JSOperateHandler;
import com.soldalin.mpa.util.Interface.SucessFromServer;
import com.soldalin.mpa.util.OrderNetworkUtil;
import com.soldalin.mpa.util.Util;
import com.soldalin.mpa.views.Mydialog;
import com.soldalin.mpa.views.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintFirstActivity extends BaseActivity implements
		OnClickListener
{
	/**
	 * Adapter over the step-two address list. It is rebuilt when addresses load or one is added,
	 * and notified after an edit in onActivityResult.
	 */
	private PrintListViewAdapter	printListViewAdapter;

	private RelativeLayout	rl_title1;
	private TextView		base_tv_title;
	private TextView		base_tv_title1;
	private ImageView		base_iv_back;

	private ImageView		iv_first;
	private TextView		tv_first;
	private ImageView		iv_second;
	private TextView		tv_second;
	private ImageView		iv_third;
	private TextView		tv_third;
	private TextView		tv_default_place;
	private ImageView		iv_default_place1;
	private ImageView		iv_default_place2;
	private TextView		tv_add_place;

	private ListView		lv_message;

	private TextView		tv_accoun;
	private TextView		tv_account1;
	private TextView		tv_account3;
	/**
	 * Maps a photo's local path to its uploaded URL. Photos of an existing order map their URL to
	 * itself. imagelist2 is rebuilt from it in grid order.
	 */
	private HashMap<String, String> qiuniuMap;
	/**
	 * How many uploads happen between partial saveOrder2 calls. It comes from the
	 * "saveOncePicsCount" preferences with a default of 1, and is replaced by the server value
	 * when a new order is saved.
	 */
	private int			saveOncePicsCount;
	private SharedPreferences	sps;
	private TextView		tv_first_next;
	private RelativeLayout	ll_account;
	private RelativeLayout	rl_alarm;
	private RelativeLayout	rl_take_photo;
	private ImageView		iv_add;
	private TextView		tv_add;

	private EditText		et_commodity;
	private EditText		et_price;
	private EditText		et_order_number;
	private EditText		et_postage;
	private EditText		et_total;
	private EditText		et_normal_price;
	private TextView		et_third_adress;

	private EditText		et_third_name;
	private EditText		et_third_telephone;
	private TextView		bt_revise;
	/**
	 * Horizontal photo strip inside the step-three view. getThirdData rebuilds it, and the grid
	 * adapter also receives it.
	 */
	private LinearLayout		mGallery;
	private GridView				gv_photo_first;
	private View					firstView;						// 主页面布局
	/**
	 * Step-three view. onCreate picks the soft-key layout variant when the device has on-screen
	 * keys.
	 */
	private View					print_third_item;
	/**
	 * Step-two view holding the address list and its empty placeholder.
	 */
	private View					print_second_again_item;
	private GridViewAdapter	gridViewAdapter;
	private ImageView		iv_jx;
	private HorizontalScrollView	hsv_gallery;					// 最底下图片的滚动条
	private ImageLoader		mImageLoader;
	private DisplayImageOptions	mOptions;
	/**
	 * WeChat API handle. It is created during field initialization with this activity as context
	 * and registered in onCreate.
	 */
	private IWXAPI			api	= WXAPIFactory.createWXAPI(
										PrintFirstActivity.this, null);
	private RequestParams	params;
	/**
	 * Created in saveOrderList before uploads begin. Upload and save failure callbacks dismiss it.
	 */
	private Mydialog createDialog;		// 加载进度条
	private LinearLayout	iv_default_place;
	private LinearLayout	ll_nothing;
	private LinearLayout		ll_right;
	private LinearLayout		ll_left;
	/**
	 * Number of photos that were not yet uploaded when setloading last ran. It is the denominator
	 * of the upload progress text and the target that ends the upload chain.
	 */
	private int			loading;
	/**
	 * Set from the launch intent for an existing order. In saveOrderList it selects a direct
	 * saveOrder3 with known URLs only. It is cleared by a payment tap, by back in step one and in
	 * onDestroy.
	 */
	private boolean		isdetail;
	private boolean			upDatePhoto;
	/**
	 * Order id. Empty means a new order, so saveOrderList first creates one. It is filled from the
	 * "cid" extra or from the saveOrder success string.
	 */
	private String		cid	= "";
	private DecimalFormat	df;
	private boolean		isFirstAdd;
	private String		name;
	private String		secondadress;
	private String		content;
	private String		telephone;
	private boolean		isScroll;
	/**
	 * Index of the address being edited, taken from the "position" extra of result 104. Only the
	 * step-two branch reads it.
	 */
	private int			position;
	/**
	 * Read from the "mpaprint" preferences at creation and passed to getThirdData.
	 */
	private boolean		printsecond;
	private LinearLayout ll_take_photo;
	/**
	 * True when the device has on-screen keys. It selects the _xuni layout variants for step three
	 * and its strip items.
	 */
	private boolean hasSoftKeys;
	/**
	 * The batch of GridItems most recently received through "printbitmap". When the grid holds
	 * exactly that many items, savePhoto2QiNiu clears mlist.
	 */
	private ArrayList<GridItem> printimagepart;
	
	private ArrayList<String> addImageList;// 再添加几张照片
	private ArrayList<DataModel> arrayList;// 添加地址
	private ArrayList<DataModel> dataList;
	private ArrayList<String> mlist;
	private ArrayList<String> mchangeList;
	private ArrayList<String> imageList;
	private ArrayList<String> imageSenverList;
	private ArrayList<GridItem> printImageList;// 这个存的是gridview图片的集合
	private ArrayList<GridItem> pImageList;
	private ArrayList<GridItem> qiuniuImageList;// 存的是要上传的七牛
	private DataModel dataModel;
	/**
	 * Copy of the chosen default address, sent with every order save and passed to
	 * PlaceModifyActivity for step-three edits.
	 */
	private DataModel thirdDataModel;
	/**
	 * Address list of step two. It is the same list object that getSecondDada returns and its
	 * callback refills in place. getMessage and getThirdData search it for the default entry.
	 */
	private ArrayList<DataModel> secondDada;
	private ArrayList<String> detailImageList;
	private BitmapCache2 cache;
	/**
	 * Uploads finished in the current run. countI counts photos already marked uploaded. Both are
	 * reset by setloading.
	 */
	private int count;
	private int countI;
	/**
	 * Uploaded image URLs sent as the order's images in saveOrder2 and saveOrder3.
	 */
	private ArrayList<String> imagelist2;
	private SharedPreferences sp;
	private String[] imageParams = new String[1024];
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_printfirst );
		
		// Adds this activity to the application-wide static activity list.
		MPAApplication.activities.add( this );
		loading = 0;
		countI = 0;
		count = 0;
		mlist = new ArrayList<String>();
		mchangeList = new ArrayList<String>();
		imageList = new ArrayList<String>();
		imageSenverList = new ArrayList<String>();
		printImageList = new ArrayList<GridItem>();
		qiuniuImageList = new ArrayList<GridItem>();
		printImageList.clear();
		df = new DecimalFormat("###.0");
		qiuniuMap = new HashMap<String, String>();
		qiuniuMap.clear();
		printimagepart = new ArrayList<GridItem>();
		Intent intent = getIntent();
		// An intent with "cid" opens an existing order. It must also carry "detailImageList",
		// because initView iterates that list whenever cid is non-empty.
		if ( intent.hasExtra("cid") )
		{
			cid = intent.getStringExtra("cid");
			detailImageList = intent.getStringArrayListExtra("detailImageList");
			isdetail = intent.getBooleanExtra("isdetail", false);
		}
		sps = getSharedPreferences( "saveOncePicsCount", Activity.MODE_PRIVATE );
		// A default of 1 keeps the modulo in savePhoto2QiNiu defined before the server sends its
		// own value.
		saveOncePicsCount = sps.getInt( "saveOncePicsCount", 1 );
		
		imagelist2 = new ArrayList<String>();
		dataList = new ArrayList<DataModel>();
		secondDada = new ArrayList<DataModel>();
		sp = getSharedPreferences("mpaprint", Activity.MODE_PRIVATE);
		addImageList = new ArrayList<String>();
		cache = new BitmapCache2();
		printsecond = sp.getBoolean("printsecond", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		arrayList = new ArrayList<DataModel>();
		thirdDataModel = new DataModel();
		// Each step view is inflated once and swapped in and out of ll_take_photo, so its fields,
		// text and listeners persist across step changes.
		firstView = View.inflate(this, R.layout.print_first_item, null);
		WindowManager wm = this.getWindowManager();
		hasSoftKeys = Util.hasSoftKeys(wm);
		if(hasSoftKeys)
		{
			print_third_item = View.inflate( this, R.layout.print_third_item_xuni, null );			
		}else {
			print_third_item = View.inflate( this, R.layout.print_third_item, null );			
		}
		print_second_again_item = View.inflate( this, R.layout.print_second_again_item, null );
		mImageLoader = ImageLoader.getInstance();
		// Options for remote photos in step three. The placeholder drawable is shown while
		// loading, for empty URIs and on failure, and images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading( R.drawable.moren )
		.showImageForEmptyUri( R.drawable.moren )
		.showImageOnFail( R.drawable.moren )
		.cacheInMemory( true )
		.cacheOnDisc( true )
		.build();
		// initView needs the three inflated step views above. initData needs the views that
		// initView binds.
		initView();// 界面元素初始化
		initListener();// 界面初始化监听
		initData();
	}
	
	/**
	 * Handles photos passed at launch. The "bitmap" extra only triggers the call;
	 * setGridViewAdapter reads the actual items from "printbitmap".
	 */
	private void initData()
	{
		if(getIntent().hasExtra("bitmap"))
		{
			setGridViewAdapter(getIntent());
		}
	}
	/**
	 * 设置没有上传的图片的列表
	 */
	public void setQiuniuImagelist(){
		qiuniuImageList.clear();
		// Rebuilds the upload queue in grid order, keeping only items whose isupade is false.
		// savePhoto2QiNiu always uploads the head of this queue.
		for (int j = 0; j < printImageList.size(); j++) {
			if (!printImageList.get(j).isupade) {
				qiuniuImageList.add(printImageList.get(j));
			}
		}
	}
	
	/**
	 * Binds views from the activity layout and the inflated step views and sets placeholder price
	 * text. When an order id was passed, it fills the grid with the order's uploaded photos.
	 */
	private void initView()
	{
		base_tv_title = (TextView) findViewById(R.id.base_tv_title);
		base_tv_title1 = (TextView) findViewById(R.id.base_tv_title1);
		base_iv_back = (ImageView) findViewById(R.id.base_iv_back);
		tv_accoun = (TextView) findViewById(R.id.tv_accoun);
		tv_account1 = (TextView) findViewById(R.id.tv_account1);
		tv_account3 = (TextView) findViewById(R.id.tv_account3);

		ll_take_photo = (LinearLayout) findViewById(R.id.ll_take_photo);
		tv_first_next = (TextView) findViewById(R.id.tv_first_next);
		ll_account = (RelativeLayout) findViewById(R.id.ll_account);
		rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
		iv_second = (ImageView) findViewById(R.id.iv_second);
		rl_take_photo = (RelativeLayout) firstView.findViewById(R.id.rl_take_photo);
		rl_alarm = (RelativeLayout) firstView.findViewById(R.id.rl_alarm);
		iv_add = (ImageView) firstView.findViewById(R.id.iv_add);
		tv_add = (TextView) firstView.findViewById(R.id.tv_add);
		gv_photo_first = (GridView) firstView.findViewById(R.id.gv_photo_first);
		tv_add_place = (TextView) print_second_again_item.findViewById(R.id.tv_add_place);
		lv_message = (ListView) print_second_again_item.findViewById(R.id.lv_message);		
		
		ll_nothing = (LinearLayout) print_second_again_item.findViewById(R.id.ll_nothing);

		tv_accoun.setText("20");
		// The "###.0" pattern keeps one decimal, so 9.9 is shown as "9.9".
		tv_account1.setText(df.format(9.9));
		
		// Binds the step-three fields, including mGallery, which the grid adapter below receives.
		initThirdView();

		ll_take_photo.addView(firstView);
		ll_account.setVisibility(View.VISIBLE);
		// Existing order: each detail URL serves as both path and key in qiuniuMap, and each item
		// is marked uploaded. isUpdate therefore finds nothing to upload unless new photos are
		// added.
		if (!cid.isEmpty()) {
			tv_add.setVisibility(View.GONE);
			iv_add.setVisibility(View.GONE);
			gv_photo_first.setVisibility(View.VISIBLE);
			rl_take_photo.setVisibility(View.VISIBLE);
			printImageList.clear();
			for (int i = 0; i < detailImageList.size(); i++) {
				qiuniuMap.put(detailImageList.get(i), detailImageList.get(i));
				GridItem gridItem1 = new GridItem(detailImageList.get(i),detailImageList.get(i), "");
				gridItem1.isupade = true;
				printImageList.add(gridItem1);
				tv_first_next.setBackgroundResource(R.drawable.shape_blue_radius5);
			}
			if (gridViewAdapter == null) {
				gridViewAdapter = new GridViewAdapter(PrintFirstActivity.this,
						printImageList, mGallery, rl_alarm, tv_account1,
						tv_account3,tv_accoun);
				gv_photo_first.setAdapter(gridViewAdapter);
			} else {
				gridViewAdapter.notifyDataSetChanged();
			}
			// Position 0 starts the picker with request 100. Any other position opens
			// BrowsePrintPhotoActivity with position - 1 alongside printImageList.
			gv_photo_first.setOnItemClickListener(new OnItemClickListener() 
			{

				@Override
				public void onItemClick( AdapterView<?> parent, View view,
						int position, long id )
				{
					if ( position == 0 )
					{
						Intent intent = new Intent( PrintFirstActivity.this,
								MainActivity.class );
						intent.putExtra("second", true);
						intent.putStringArrayListExtra("bitmap", addImageList);
						startActivityForResult( intent, 100 );
					} else
					{
						Intent intent = new Intent( PrintFirstActivity.this,
								BrowsePrintPhotoActivity.class );
						intent.putExtra( "position", position - 1);
						intent.putExtra( "imagelist", printImageList );
						startActivity( intent );
					}
				}
				
			} );
		} else {
			tv_add.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.VISIBLE);
			gv_photo_first.setVisibility(View.GONE);
			rl_take_photo.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the current district to the first district of the current city from BaseActivity's map.
	 * If the map has no entry for that city, get returns null and indexing it throws
	 * NullPointerException.
	 */
	public void changDistrictName()
	{
		Map<String, String[]> districtDatasMap = getDistrictDatasMap();
		mCurrentDistrictName = districtDatasMap.get(mCurrentCityName)[0];
	}

	private void initListener()
	{
		tv_first_next.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{

				// The order id goes into the application-wide static before any step check.
				MPAApplication.cid = cid;
				// Matches only in step three, whose save callbacks set the button text to "微信支付".
				if ( tv_first_next.getText().toString().trim().equals( "微信支付" ) )
				{
					// 微信支付所需的最低 SDK 版本
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if ( !isPaySupported )
					{
						Toast.makeText( PrintFirstActivity.this, "该微信版本不支持微信支付，请升级", 0 ).show();
						return;
					}

					// Disabled so repeated taps cannot start another payment. Back from step two
					// re-enables it.
					tv_first_next.setEnabled( false );
					isdetail = false;
					// A missing or empty OpenID shows a dialog whose button logs out through
					// SettingLogic.
					if ( UserInfo.OPENID == null || UserInfo.OPENID.isEmpty() )
					{
						final SettingLogic logic = new SettingLogic( PrintFirstActivity.this );
						AlertDialog.Builder builder = new AlertDialog.Builder( PrintFirstActivity.this );
						builder.setMessage( "无法完成微信支付,请重新登录" );
						builder.setTitle( "支付失败" );

						builder.setPositiveButton( "重新登录", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								logic.loginOut();
							}
						} );

						builder.create().show();
					}
					OrderNetworkUtil.payOrder( PrintFirstActivity.this, cid, tv_first_next, api );

				}
				// The payment branch does not return, so a step-three tap also reaches these title
				// checks, and none of them matches "第三步".
				if ( base_tv_title.getText().toString().trim().equals( "第一步" ) )
				{
					// An empty grid only shows the "请选择图片" toast and stays in step one.
					if ( printImageList.size() != 0 ) 
					{	
						// 遍历集合 判断里面是否有gif图如果有toast提示
						for ( int i = 0 ; i < printImageList.size(); i++ )
						{
							// Only the ".gif" and ".GIF" suffixes are checked. The photo number in
							// the toast is 1-based.
							if ( printImageList.get( i ).getPath().endsWith( ".gif" ) || printImageList.get( i ).getPath().endsWith( ".GIF" ) )
							{
								CommonFuction.showToast( PrintFirstActivity.this, "暂不支持gif！请删除第" + (i + 1) + "照片" );
								return;
							}
						}
						// With fewer than 10 photos, a dialog shows the count. OK dismisses it and
						// stays in step one; Cancel moves to step two. Ten or more photos go
						// straight to step two.
						if (printImageList.size() < 10) {
							View createView = View.inflate(PrintFirstActivity.this, R.layout.dlg_confirm, null);
							final Dialog createDialog = CommonFuction.createDeleteDialog(PrintFirstActivity.this, createView, Gravity.CENTER);
							createDialog.show();
							Button btn_ok = (Button) createView.findViewById(R.id.btn_ok);
							Button btn_cancel = (Button) createView.findViewById(R.id.btn_cancel);
							TextView tv_count=(TextView) createView.findViewById(R.id.tv_count);
							tv_count.setText(printImageList.size() + "");
							btn_ok.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									System.out.println("++++++++btn_ok");
									createDialog.dismiss();
								}
							});
							btn_cancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									System.out.println("++++++++btn_cancel");
										createDialog.dismiss();
										ll_account.setVisibility( View.GONE );
										base_tv_title.setText( "第二步" );
										iv_second.setBackgroundResource( R.drawable.head2 );
										ll_take_photo.removeAllViews();
										dataModel = new DataModel();
										// Starts the address request. The returned list is filled
										// in place when the response arrives.
										secondDada = getSecondDada();
										ll_take_photo.addView( print_second_again_item );
										// Opens the address editor with step 2 and the current
										// list. A new address returns as result 102, handled in
										// onActivityResult whatever the request code.
										tv_add_place.setOnClickListener( new OnClickListener()
										{
											@Override
											public void onClick( View v )
											{
												Intent intent = new Intent( PrintFirstActivity.this, PlaceModifyActivity.class );
												intent.putExtra( "secondList", secondDada );
												intent.putExtra("step", 2);
												startActivityForResult( intent, 100 );
											}
										} );
								}
							});
						}else {
							ll_account.setVisibility( View.GONE );
							base_tv_title.setText( "第二步" );
							iv_second.setBackgroundResource( R.drawable.head2 );
							ll_take_photo.removeAllViews();
							dataModel = new DataModel();
							// Same address request as in the dialog path. The returned list object
							// fills once the server responds.
							secondDada = getSecondDada();
							ll_take_photo.addView( print_second_again_item );
							tv_add_place.setOnClickListener( new OnClickListener()
							{
								@Override
								public void onClick( View v )
								{
									Intent intent = new Intent( PrintFirstActivity.this, PlaceModifyActivity.class );
									intent.putExtra( "secondList", secondDada );
									intent.putExtra("step", 2);
									startActivityForResult( intent, 100 );
								}
							} );
						}
					}else {
						Toast.makeText(PrintFirstActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
					}
				} else if ( base_tv_title.getText().toString().trim().equals( "第二步" ) )
				{
					// The flag is written before the address check, so it is stored even when no
					// default exists.
					Editor editor = sp.edit();
					editor.putBoolean("printsecond", true);
					editor.commit();
					// 判断是否已选择默认地址
					boolean message = getMessage();
					if (!message) {
						Toast.makeText(PrintFirstActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
					} else{
						// getThirdData fills the address and photo strip, then starts the save and
						// upload chain. getThirdListener binds the step-three buttons again on
						// each tap.
						getThirdData(printsecond);
						getThirdListener();
					}
				}
				return;
			}
		} );
		iv_add.setOnClickListener( new OnClickListener() 
		{
			JSOperateHandler	jsHandler;

			@Override
			public void onClick( View v )
			{
				// Opens the picker with the current photos. Picked photos return as result code 2
				// or through onNewIntent.
				Intent intent = new Intent( PrintFirstActivity.this, MainActivity.class );
				intent.putExtra("second", true);
				intent.putStringArrayListExtra("bitmap", imageList);
				intent.putExtra( "printbitmap", printImageList );
				startActivityForResult( intent, 100 );
			}
		} );
		rl_title1.setOnClickListener( this );
	}

	/**
	 * True when any address in secondDada is flagged default. An empty list gives false.
	 */
	protected boolean getMessage()
	{
		for ( DataModel item : secondDada )
		{
			if ( item.isDefault == true )
			{
				return true;
			}
		}
		return false;
	}

	

	/**
	 * Builds the Qiniu key from a folder prefix, the order id and getYMD, then the OpenID, the
	 * current millis and ".jpg". Keys differ only by that timestamp, so two calls for one order in
	 * the same millisecond give the same key.
	 */
	private String getSavedImageName(String cid, String data)
	  {
	    String imageName = "7niu_upload/android/" + cid + "-" +getYMD() + "/"	   		
	  	+ UserInfo.OPENID + System.currentTimeMillis() + ".jpg";
	    return imageName;	    
	  }
	/**
	 * Formats the current time as yyyy-MM-dd in the device's default time zone.
	 */
	public String getYMD()
	  {
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    String sd = sdf.format(new Date(System.currentTimeMillis()));
	    return sd;
	  }
	

	
	/**
	 * Requests the address list and returns dataList at once. The callback refills that same list
	 * object through getAddressData, so a caller holding the result sees the addresses once they
	 * arrive.
	 */
	protected ArrayList<DataModel> getSecondDada()
	{
		SucessFromServer sucessFrom = new SucessFromServer()
		{
			
			@Override
			public void onSuccess(String jsonInfo)
			{
			}
			@Override
			public void onSuccess(JSONObject jsonInfo)
			{
				try {
					// A JSON null in "data" reads as the string "null" and means no addresses.
					if (jsonInfo.getString("data").equals("null")) {
						lv_message.setVisibility(View.GONE);
						ll_nothing.setVisibility(View.VISIBLE);					
					}else {
					dataList = getAddressData(jsonInfo.toString());
					if(dataList.size()>0)
					{
						lv_message.setVisibility(View.VISIBLE);
						ll_nothing.setVisibility(View.GONE);						
					}else {
						System.out.println("+++++gone");
						lv_message.setVisibility(View.GONE);
						ll_nothing.setVisibility(View.VISIBLE);
					}
					// getAddressData prepends each entry, which reverses the server order.
					// Reversing again restores it: server [A,B,C] is built as [C,B,A], then
					// becomes [A,B,C].
					Collections.reverse(dataList);
					// When no entry matches defaultId, the first entry becomes the default, so a
					// non-empty list always has one.
					boolean checkDefault = checkDefault(dataList);
					System.out.println(checkDefault + "checkDefault");
					if (!checkDefault && dataList.size() > 0) {
						dataList.get(0).isDefault = true;
					}
					printListViewAdapter = new PrintListViewAdapter( PrintFirstActivity.this, dataList );
					lv_message.setAdapter( printListViewAdapter );
					}
				} catch (JSONException e) {
					lv_message.setVisibility(View.GONE);
					ll_nothing.setVisibility( View.VISIBLE );
					e.printStackTrace();
				}

			}
			@Override
			public void onFail( Throwable throwable )
			{
				lv_message.setVisibility(View.GONE);
				ll_nothing.setVisibility(View.VISIBLE);
			}
		};
		OrderNetworkUtil.getAdressList( this, sucessFrom,lv_message,ll_nothing);
		return dataList;
	}

	/**
	 * True when any entry's id equals its own defaultId. An empty list gives false.
	 */
	public boolean checkDefault(ArrayList<DataModel> dataList)
	{
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).id.equals( dataList.get( i ).defaultId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Parses the response with Gson into AddressModel and turns each entry into a DataModel. The
	 * top-level defaultId is copied to every entry, and isDefault is set where the ids match. The
	 * dataList field is cleared first and returned, so a status other than "ok" leaves it empty.
	 */
	protected ArrayList<DataModel> getAddressData(String string)
	{
		dataList.clear();
		Gson gson = new Gson();
		AddressModel addressModel = gson.fromJson( string, AddressModel.class );
		if ( addressModel.status.equals( "ok" ) && addressModel != null )
		{
			for ( int i = 0; i < addressModel.data.size(); i++ )
			{
				DataModel dataModel = new DataModel();
				dataModel.name = addressModel.data.get( i ).name;
				dataModel.area = addressModel.data.get( i ).area;
				dataModel.city = addressModel.data.get( i ).city;
				dataModel.province = addressModel.data.get( i ).province;
				dataModel.phone = addressModel.data.get( i ).phone;
				dataModel.street = addressModel.data.get( i ).street;
				dataModel.id = addressModel.data.get( i ).id;
				dataModel.defaultId = addressModel.defaultId;
				
				if ( addressModel.data.get( i ).id.equals( addressModel.defaultId ) )
				{
					dataModel.isDefault = true;
				}
				// One-element scratch list. addAll at index 0 prepends the new entry.
				arrayList.clear();
				arrayList.add( dataModel );
				dataList.addAll( 0, arrayList );
			}
		}
		return dataList;
	}
	
	
	/**
	 * The arrows scroll the photo strip one step. Revise opens the address editor in step-3 mode
	 * with thirdDataModel under request 103; the edit returns as result 104. Each call replaces
	 * the earlier listeners.
	 */
	protected void getThirdListener()
	{
		ll_left.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				hsv_gallery.arrowScroll( View.FOCUS_LEFT );
			}
		} );
		ll_right.setOnClickListener( new OnClickListener()
		{
			
			@Override
			public void onClick( View v )
			{
				hsv_gallery.arrowScroll( View.FOCUS_RIGHT );
			}
		} );
		bt_revise.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				Intent intent = new Intent( PrintFirstActivity.this, PlaceModifyActivity.class );
				intent.putExtra("step", 3);
				intent.putExtra("datamodel", thirdDataModel);
				startActivityForResult( intent, 103 );
			}

		} );

	}
	/**
	 * Counts unuploaded photos into loading and uploaded ones into countI, and resets count. Grid
	 * [uploaded, new, new] gives loading 2 and countI 1.
	 */
	public void setloading() {
		loading = 0;
		countI = 0;
		count = 0;
		for (int i = 0; i < printImageList.size(); i++) {
			if (!printImageList.get(i).isupade) {
				loading++;
			} else {
				countI++;
			}
			System.out.println(printImageList.get(i).isupade
					+ "^^^^^^^^^^^^%%%%%%%%%%%%%%%%%%%%%%%%%%%%%" + countI);

		}
	}
	
	/**
	 * Uploads one image per call: the head of qiuniuImageList. The next image is started from the
	 * saveOrder2 success callback, or directly between saves. With next true it uploads nothing
	 * and goes straight to saveOrder3, which switches to step three on success. When next is
	 * false, qiuniuImageList must hold at least one item, since get(0) is read without a size check.
	 */
	protected void savePhoto2QiNiu(final String cid,final DataModel thirdDataModel2,boolean next) 
	{
		// Sets the application-wide isBrowse flag on every call.
		MPAApplication.isBrowse = true;
		
		// When the grid holds exactly the latest batch, leftover URLs from an earlier chain are
		// cleared.
		if (printImageList.size() == printimagepart.size()) {
			mlist.clear();
		}
		// This path uses a fresh dialog from CommonFuction.createDialog, not the createDialog
		// field.
		if (next) {
			System.out.println("+++++++++++next");
			SucessFromServer saveOrderSucess2 = new SucessFromServer()
			{

				@Override
				public void onSuccess( String jsonInfo)
				{
					iv_second.setBackgroundResource( R.drawable.head3 );
					tv_first_next.setText( "微信支付" );
					ll_take_photo.removeAllViews();
					ll_account.setVisibility( View.GONE );
					base_tv_title.setText( "第三步" );
					base_tv_title1.setText( "上一步" );
					ll_take_photo.addView( print_third_item );

				}
				@Override
				public void onSuccess( JSONObject jsonInfo)
				{
				}
				@Override
				public void onFail( Throwable throwable )
				{
				}
			};		
			OrderNetworkUtil.saveOrder3( PrintFirstActivity.this, saveOrderSucess2, thirdDataModel2, cid, et_order_number, et_postage, et_commodity, et_price, et_total, et_normal_price, imagelist2,CommonFuction.createDialog( this ) );
		} else {
			// Only an unuploaded head is sent. If the head is already marked uploaded, the call
			// does nothing.
			if (!qiuniuImageList.get(0).isupade) {
				// 上传一张照片到七牛，拿到外网访问的图片地址后存入集合
				System.out.println(countI + "*******************&&&&&&&&&&&");
				// Kept final so the completion handler can key qiuniuMap by the original local
				// path.
				final String imgPath = qiuniuImageList.get(0).path;
				String token = "photoalbum-ak:d1ru9f9YcyTMyJiU3wEfJZncs4o=:eyJzY29wZSI6InBob3RvYWxidW0iLCJkZWFkbGluZSI6MjE0NzQ4MzY0N30=";
				if (token != null) {
					String fi = imgPath.replace( "sdcard:///", "" );					  
					String key = getSavedImageName(cid,fi );      
					UploadManager uploadManager = new UploadManager();         
					// Uploads the file under the generated key. A null response in the handler is
					// treated as a network failure, which shows a toast and dismisses the dialog.
					uploadManager.put(fi, key, token,new UpCompletionHandler() 
					{
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) 
						{
								System.out.println("http://images.example/" + key+ "++++++++++++arg2");
							if (response == null) 
							{
								Toast.makeText(PrintFirstActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
								if (createDialog.isShowing()) {
									createDialog.dismiss();
								}
							}else {
								// The public URL is the image host prefix plus the key.
								mlist.add("http://images.example/" +key);
								// loading 0 means setloading found nothing to upload, so the only
								// action is closing the dialog.
								if ( loading!= 0 ) {
									// Grid items that already point to the image host are added to
									// imagelist2, each only once.
									for (int j = 0; j < printImageList.size(); j++) {
										if (printImageList.get(j).path.contains("http://images.example/")&&!imagelist2.contains(printImageList.get(j).path)) {
											imagelist2.add(printImageList.get(j).path);
										 }
									}
									// mlist is cleared after every upload, so index 0 is the URL
									// just produced.
									qiuniuMap.put(imgPath, mlist.get(0));
									for (int i = 0; i < mlist.size(); i++) {
										if (!imagelist2.contains(mlist.get(i))) {
											imagelist2.add(mlist.get(i));
										}
									}
									count++;
									// Marks the first unuploaded grid item. This matches the
									// uploaded head because setQiuniuImagelist builds the queue in
									// grid order.
									for (int i = 0; i < printImageList.size(); i++) {
										if (!printImageList.get(i).isupade) {
											printImageList.get(i).isupade = true;
											break;
										}
									}
									// For example, the second of three uploads shows "正在上传图片2/3".
									CommonFuction.setText("正在上传图片" + count + "/" + loading);
									countI++;
									mlist.clear();
									// Every saveOncePicsCount uploads, the partial list in
									// imagelist2 is saved with saveOrder2, and that save's
									// success removes the finished head and uploads the next
									// image. Between saves the next image starts directly.
									// saveOncePicsCount must be at least 1, since zero
									// makes this modulo throw. With the default of 1 and loading
									// 3, saveOrder2 runs after uploads 1, 2 and 3.
									if (count % saveOncePicsCount == 0) {
										SucessFromServer saveOrderSucess2 = new SucessFromServer()
										{
											@Override
											public void onSuccess( String jsonInfo)
											{
												if (qiuniuImageList.size() >= 1) {
													qiuniuImageList.remove(0);
												}
												if (qiuniuImageList.size()>0) {
													qiuniuImageList.get( 0 ).isupade = false;	
													System.out.println("zailaiyicia@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
													savePhoto2QiNiu(cid,thirdDataModel2,false);
												}
											}
											@Override
											public void onSuccess( JSONObject jsonInfo)
											{
											}
											@Override
											public void onFail( Throwable throwable )
											{
												Toast.makeText(PrintFirstActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
												if (createDialog.isShowing()) {
													createDialog.dismiss();
												}
											}
										};
											
										OrderNetworkUtil
										.saveOrder2( PrintFirstActivity.this, saveOrderSucess2, thirdDataModel2, cid, et_order_number, et_postage, et_commodity, et_price, et_total, et_normal_price, imagelist2,createDialog );
									} else if (count < loading) {
										qiuniuImageList.remove(0);
										savePhoto2QiNiu(cid,thirdDataModel2,false);
									}
									// The last upload rebuilds imagelist2 from qiuniuMap in grid
									// order, so the saved URLs follow the display order. If count
									// is also a multiple of saveOncePicsCount, saveOrder2 above
									// runs as well; its success finds the queue empty after
									// removing the head and starts nothing.
									if (count == loading) 
									{
										imagelist2.clear();
										System.out.println("++++++++++++___count == loading");
										for (int i = 0; i < printImageList	.size(); i++) {								
											imagelist2.add( qiuniuMap.get(printImageList.get(i).path));
										}
									SucessFromServer saveOrderSucess2 = new SucessFromServer()
									{
										@Override
										public void onSuccess( String jsonInfo)
										{
												// After the final save, every grid item is marked
												// uploaded. A later pass through saveOrderList then
												// takes the isUpdate path without uploading again.
												for ( int i = 0 ; i < printImageList.size(); i++ )
												{
													printImageList.get( i ).isupade = true;
												}
												iv_second.setBackgroundResource( R.drawable.head3 );
												tv_first_next.setText( "微信支付" );
												ll_take_photo.removeAllViews();
												ll_account.setVisibility( View.GONE );
												base_tv_title.setText( "第三步" );
												base_tv_title1.setText( "上一步" );
												ll_take_photo.addView( print_third_item );

										}
										@Override
										public void onSuccess( JSONObject jsonInfo)
										{
										}
										@Override
										public void onFail( Throwable throwable )
										{
											if (createDialog.isShowing()) {
												createDialog.dismiss();
											}
										}
									};		
									OrderNetworkUtil.saveOrder3( PrintFirstActivity.this, saveOrderSucess2, thirdDataModel2, cid, et_order_number, et_postage, et_commodity, et_price, et_total, et_normal_price, imagelist2,createDialog );
										// Ends the chain, so nothing after the final save runs.
										return;
									}
								} else {
									// loading is 0, so nothing was expected to upload. The dialog
									// is closed and no save is sent.
									if (createDialog.isShowing()) {
										createDialog.dismiss();
									}
								}
								
							}
						
						}
					}, null );
					
				}
			} 
			
		}
	}
	/**
	 * 点击下一步后取得默认地址，并显示第三步的图片列表
	 */
	protected void getThirdData(boolean printsecond )
	{
		// Copies the default address into thirdDataModel and the step-three fields. If several
		// entries are flagged, the last one wins. If none is flagged, the previous values remain.
		for ( DataModel item : secondDada )
		{
			if ( item.isDefault == true )
			{
				et_third_name.setText( item.name );
				et_third_telephone.setText( item.phone );
				et_third_adress.setText( item.province + item.city + item.area + item.street );
				thirdDataModel.name = item.name;
				thirdDataModel.phone = item.phone;
				thirdDataModel.province = item.province;
				thirdDataModel.city = item.city;
				thirdDataModel.area = item.area;
				thirdDataModel.street = item.street;
				thirdDataModel.id = item.id;
				thirdDataModel.defaultId = item.defaultId;
				thirdDataModel.isDefault = item.isDefault;
			}
		}
		// The strip is rebuilt on each call. Paths containing "http" load through ImageLoader;
		// local ones load through BitmapCache2 with callback.
		mGallery.removeAllViews();
		for ( int i = 0; i < printImageList.size(); i++ )
		{

			View view = null;
			if(hasSoftKeys)
			{
				view = View.inflate( this, R.layout.scroll_item_xuni, null);
			}
			else {
				view = View.inflate( this, R.layout.scroll_item, null);
			}
			final SelectableRoundedImageView img = (SelectableRoundedImageView) view.findViewById( R.id.grid_item );
			ImageView imgvView =(ImageView) view.findViewById(R.id.iv_select);
			img.setVisibility(View.VISIBLE);
			imgvView.setVisibility(View.GONE);
			// The path tag lets callback check that the view still wants this image before drawing
			// it.
			img.setTag( printImageList.get( i ).getPath() );
			if (printImageList.get(i).path.contains("http")) {
				mImageLoader.displayImage( printImageList.get( i ).path, img, mOptions, null );
			}else {
				String path = printImageList.get( i ).getPath();
				cache.displayBmp( img, null, path, callback );
			}
			mGallery.addView( view );
		}
		// Starts the order save and photo uploads for the address just chosen.
		saveOrderList(thirdDataModel);
	}
	
	/**
	 * 保存订单并上传还未上传的图片
	 */
	private void saveOrderList( final DataModel thirdDataModel2 )
	{
		// New order: saveOrder is sent without an order id or images. Its string success gives the
		// new cid, which then starts the upload queue.
		if (cid.isEmpty()) 
		{
			createDialog = CommonFuction.createDialog2( PrintFirstActivity.this );	
			createDialog.show();
			CommonFuction.setText( "正在上传图片" + 0 + "/" + printImageList.size() );

			SucessFromServer saveOrderSucess = new SucessFromServer()
			{
				@Override
				public void onSuccess(String jsonInfo)
				{
					cid = jsonInfo;
					setQiuniuImagelist();
					setloading();
					savePhoto2QiNiu(jsonInfo,thirdDataModel2,false);
				}
				
				@Override
				public void onSuccess( JSONObject jsonInfo)
				{
					// The JSON success carries the server's saveOncePicsCount, which is stored in
					// preferences for later orders.
					if(jsonInfo.has("data")){
					try {
						JSONObject jsonObject=jsonInfo.getJSONObject("data");
						saveOncePicsCount=jsonObject.getInt("saveOncePicsCount");
						sps.edit().putInt("saveOncePicsCount", saveOncePicsCount)
						.commit();
						System.out.println("JSONObject++++"+ saveOncePicsCount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}

				}

				@Override
				public void onFail( Throwable throwable )
				{
					if(createDialog.isShowing()){  
		        		createDialog.dismiss();
		        		}
				}
			};
			OrderNetworkUtil.saveOrder( PrintFirstActivity.this, saveOrderSucess, thirdDataModel2, null, et_order_number, et_postage, et_commodity, et_price, et_total, et_normal_price, null, createDialog );
		} else {
			// Existing order with photos still to upload: they are uploaded and the chain ends
			// with saveOrder3.
			boolean update = isUpdate();
			System.out.println(update + "111111");
			if (!update) {
				System.out.println("22222");
				createDialog = CommonFuction.createDialog2( PrintFirstActivity.this );
				createDialog.show();
				setQiuniuImagelist();
				setloading();
				CommonFuction.setText( "更新上传图片" + 0 + "/" + loading );
				upDatePhoto = true;
				savePhoto2QiNiu(cid,thirdDataModel2,false);
			} else {	
				// All photos are uploaded and this is not a detail view: imagelist2 is rebuilt
				// from qiuniuMap, and savePhoto2QiNiu with next true goes straight to saveOrder3.
				if (!isdetail) {
					imagelist2.clear();
					for (int j = 0; j < printImageList.size(); j++) {								
						imagelist2.add( qiuniuMap.get(printImageList.get(j).path));
					}
					setQiuniuImagelist();
					setloading();
					savePhoto2QiNiu(cid,thirdDataModel2,true);
				} else {
					imagelist2.clear();
					if ( imagelist2.size() == 0 )
					{
						for ( int j = 0 ; j < printImageList.size(); j++ )
						{							
							// In the detail view, paths with no known URL are skipped instead of
							// added.
							String printimageUrl = qiuniuMap.get(printImageList.get(j).path);
							if (printimageUrl!=null) {								
								imagelist2.add( qiuniuMap.get(printImageList.get(j).path) );
								System.out.println(qiuniuMap.get(printImageList
										.get(j).path));
							}
						}
					}
					SucessFromServer saveOrderSucess2 = new SucessFromServer()
					{
						@Override
						public void onSuccess( String jsonInfo)
						{
							iv_second.setBackgroundResource( R.drawable.head3 );
							tv_first_next.setText( "微信支付" );
							ll_take_photo.removeAllViews();
							ll_account.setVisibility( View.GONE );
							base_tv_title.setText( "第三步" );
							base_tv_title1.setText( "上一步" );
							ll_take_photo.addView( print_third_item );
						}
						@Override
						public void onSuccess( JSONObject jsonInfo)
						{
						}
						@Override
						public void onFail( Throwable throwable )
						{
						}
					};		
					OrderNetworkUtil.saveOrder3( PrintFirstActivity.this, saveOrderSucess2, thirdDataModel2, cid, et_order_number, et_postage, et_commodity, et_price, et_total, et_normal_price, imagelist2,CommonFuction.createDialog( this ) );
				} 
			}
		}

	}

	/**
	 * True when every grid item is marked uploaded. An empty grid also gives true.
	 */
	public boolean isUpdate() {
		for (int i = 0; i < printImageList.size(); i++) {
			if (!printImageList.get(i).isupade) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Binds the step-three widgets. It must run before getThirdData and getThirdListener use them.
	 */
	private void initThirdView()
	{
		mGallery = (LinearLayout) print_third_item.findViewById( R.id.id_gallery );
		hsv_gallery = (HorizontalScrollView) print_third_item.findViewById( R.id.hsv_gallery );
		et_order_number = (EditText) print_third_item.findViewById( R.id.et_order_number );
		et_commodity = (EditText) print_third_item.findViewById( R.id.et_commodity );
		et_price = (EditText) print_third_item.findViewById( R.id.et_price );
		et_normal_price = (EditText) print_third_item.findViewById( R.id.et_normal_price );
		et_postage = (EditText) print_third_item.findViewById( R.id.et_postage );
		et_total = (EditText) print_third_item.findViewById( R.id.et_total );
		et_third_name = (EditText) print_third_item.findViewById( R.id.et_third_name );
		et_third_telephone = (EditText) print_third_item.findViewById( R.id.et_third_telephone );
		et_third_adress = (TextView) print_third_item.findViewById( R.id.et_third_adress );
		bt_revise = (TextView) print_third_item.findViewById( R.id.bt_revise );
		ll_left = (LinearLayout) print_third_item.findViewById( R.id.ll_left );
		ll_right = (LinearLayout) print_third_item.findViewById( R.id.ll_right );
	}

	/**
	 * Shows the address list or the empty placeholder depending on whether secondDada has entries.
	 */
	public void showNothing()
	{
		if (secondDada.size()>0) {
			lv_message.setVisibility(View.VISIBLE);
			ll_nothing.setVisibility(View.GONE);			
		}else {
			lv_message.setVisibility(View.GONE);
			ll_nothing.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onNewIntent( Intent intent ) {
		super.onNewIntent( intent );
		// When the activity is brought back with a "bitmap" extra, the new photos are prepended to
		// the grid.
		if(intent.hasExtra("bitmap"))
		{
			setGridViewAdapter(intent);
		}
	}
	/**
	 * Results are handled by result code only, whatever the request code.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Clears the application-wide isSecond and isSkip flags for every result.
		MPAApplication.isSecond = false;
		MPAApplication.isSkip = false;
		// Result 2 carries newly picked photos.
		if(resultCode == 2)
		{
			if (data.hasExtra("bitmap")) {
				setGridViewAdapter(data);
			}
		}
		// A newly added address. If the new one is the default, every existing entry loses its
		// default flag, it goes to the front and its defaultId is copied to all. Otherwise it goes
		// to index 1, behind the current head, or to index 0 in an empty list.
		if ( resultCode == 102 && data.hasExtra( "modifyList" ) )
		{
			// Only the first element of the returned list is considered. For [A(default), B] with
			// a new non-default C, the list becomes [A, C, B].
			ArrayList<DataModel> modifylList = (ArrayList<DataModel>) data.getSerializableExtra( "modifyList" );

			for ( int i = 0 ; i < secondDada.size(); i++ )
			{
				if (modifylList.get(0).id.equals( modifylList.get( 0 ).defaultId)) {
					secondDada.get( i ).defaultId = modifylList.get( 0 ).defaultId;
					secondDada.get( i ).isDefault = false;
				}
			}
			if (modifylList.get(0).id.equals( modifylList.get( 0 ).defaultId)) {
				secondDada.addAll( 0, modifylList );
			} else {
				if ( secondDada.size() > 0 )
				{
					secondDada.addAll( 1, modifylList );
				} else {
					secondDada.addAll( 0, modifylList );
				}
			}
			// A new adapter is built over secondDada, which also covers the case where the list
			// was empty before.
			printListViewAdapter = new PrintListViewAdapter( this, secondDada );
			lv_message.setAdapter( printListViewAdapter );
			showNothing();
		}
		// Result 104 is an edited address. In step three, the default entry, thirdDataModel and
		// the shown fields all take the edit, and the order is saved again through saveOrder2 with
		// mlist.
		if ( resultCode == 104 && data.hasExtra( "modifyList" ) )
		{
			ArrayList<DataModel> modifylList = (ArrayList<DataModel>) data.getSerializableExtra( "modifyList" );

			if ( data.hasExtra( "position" ) )
			{
				position = data.getIntExtra( "position", -1 );
			}
			if ( base_tv_title.getText().toString().trim().equals( "第三步" ) )
			{
				for ( DataModel item : secondDada )
				{
					if ( item.isDefault == true )
					{
						item.name = modifylList.get( 0 ).name;
						item.phone = modifylList.get( 0 ).phone;
						item.province = modifylList.get( 0 ).province;
						item.city = modifylList.get( 0 ).city;
						item.area = modifylList.get( 0 ).area;
						item.street = modifylList.get( 0 ).street;
						item.id = modifylList.get( 0 ).id;
						item.defaultId = modifylList.get( 0 ).defaultId;
						item.isDefault = modifylList.get( 0 ).isDefault;

						thirdDataModel.name = modifylList.get( 0 ).name;
						thirdDataModel.phone = modifylList.get( 0 ).phone;
						thirdDataModel.province = modifylList.get( 0 ).province;
						thirdDataModel.city = modifylList.get( 0 ).city;
						thirdDataModel.area = modifylList.get( 0 ).area;
						thirdDataModel.street = modifylList.get( 0 ).street;
						thirdDataModel.id = modifylList.get( 0 ).id;
						thirdDataModel.defaultId = modifylList.get( 0 ).defaultId;
						thirdDataModel.isDefault = modifylList.get( 0 ).isDefault;

						et_third_name.setText( modifylList.get( 0 ).name );
						et_third_telephone.setText( modifylList.get( 0 ).phone );
						et_third_adress.setText( modifylList.get( 0 ).province + modifylList.get( 0 ).city + modifylList.get( 0 ).area + modifylList.get( 0 ).street );
						SucessFromServer saveOrderSucess2 = new SucessFromServer()
						{
							@Override
							public void onSuccess( String jsonInfo)
							{
									Toast.makeText(PrintFirstActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onSuccess( JSONObject jsonInfo)
							{
								
							}
							@Override
							public void onFail( Throwable throwable )
							{
							}
						};		
						OrderNetworkUtil.saveOrder2( this, saveOrderSucess2, item, cid, et_order_number, et_postage, et_commodity, et_price, et_total, et_normal_price, mlist, createDialog );
					}
				}
			}
			// In step two, the entry at position takes the edited values.
			if ( base_tv_title.getText().toString().trim().equals( "第二步" ) )
			{
				for ( int i = 0 ; i < secondDada.size(); i++ )
				{
					System.out.println( position + "______" + i );
					if ( i == position )
					{
						secondDada.get( i ).name = modifylList.get( 0 ).name;
						secondDada.get( i ).phone = modifylList.get( 0 ).phone;
						secondDada.get( i ).province = modifylList.get( 0 ).province;
						secondDada.get( i ).city = modifylList.get( 0 ).city;
						secondDada.get( i ).area = modifylList.get( 0 ).area;
						secondDada.get( i ).street = modifylList.get( 0 ).street;
						secondDada.get( i ).id = modifylList.get( 0 ).id;
						secondDada.get( i ).isDefault = modifylList.get( 0 ).isDefault;
						secondDada.get( i ).defaultId = modifylList.get( 0 ).defaultId;
					}

					// When the edited entry is the default, no other entry keeps a default flag.
					if ( i != position && modifylList.get( 0 ).isDefault )
					{
						secondDada.get( i ).isDefault = false;
					}
					// When the edit is the default, every entry takes its defaultId and the edited
					// entry moves to the front. Editing position 2 of [A,B,C] gives [C',A,B].
					if (modifylList.get(0).id.equals( modifylList.get( 0 ).defaultId)) {
						secondDada.get( i ).defaultId = modifylList.get( 0 ).defaultId;
						if ( i == position )
						{
							secondDada.remove( i );
							secondDada.add( 0, modifylList.get( 0 ) );
						}
					}
				}
			}
			// Needs printListViewAdapter to exist already, which a finished address load or a
			// result 102 guarantees.
			printListViewAdapter.notifyDataSetChanged();
		}

		super.onActivityResult( requestCode, resultCode, data );
	}
	
	/**
	 * 把选中的图片加入列表，刷新gridview并查询价格
	 */
	private void setGridViewAdapter(Intent data){
		tv_first_next.setBackgroundResource( R.drawable.shape_blue_radius5 );
		// "printbitmap" must be present. The batch is prepended, so the newest picks show first.
		printimagepart = (ArrayList<GridItem>) data.getSerializableExtra("printbitmap");
		printImageList.addAll( 0, printimagepart );
		if ( printImageList.size() > 0 )
		{
			tv_add.setVisibility( View.GONE );
			iv_add.setVisibility( View.GONE );
			gv_photo_first.setVisibility( View.VISIBLE );
			rl_take_photo.setVisibility( View.VISIBLE );
			if ( gridViewAdapter == null )
			{
				gridViewAdapter = new GridViewAdapter( PrintFirstActivity.this, printImageList, mGallery, rl_alarm, tv_account1, tv_account3 ,tv_accoun);
				gv_photo_first.setAdapter( gridViewAdapter );
			} else {
				gridViewAdapter.notifyDataSetChanged();
			}
			// The click listener is set again on each call, replacing the earlier one with the
			// same behavior.
			gv_photo_first.setOnItemClickListener( new OnItemClickListener() 
			{

				@Override
				public void onItemClick( AdapterView<?> parent, View view,
						int position, long id )
				{
					if ( position == 0 )
					{
						Intent intent = new Intent( PrintFirstActivity.this, MainActivity.class );
						intent.putExtra("second", true);
						intent.putStringArrayListExtra("bitmap", addImageList);
						startActivityForResult( intent, 100 );
					} else
					{
						Intent intent = new Intent( PrintFirstActivity.this, BrowsePrintPhotoActivity.class );
						intent.putExtra( "position", position - 1 );
						intent.putExtra( "imagelist", printImageList );
						startActivity( intent );
					}
				}
			} );
			// On status "ok", shows the photo count and the server's total price.
			SucessFromServer sucessFromPrice = new SucessFromServer()
			{
				@Override
				public void onSuccess(String jsonInfo) {
				}
				@Override
				public void onSuccess( JSONObject jsonInfo)
				{
					try
					{
						if (jsonInfo.getString("status").equals("ok")) {
							JSONObject jsonObject=jsonInfo.getJSONObject( "data" );
							tv_account3.setText( printImageList.size() + "" );
							tv_account1.setText(jsonObject.getString("total"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFail( Throwable throwable )
				{
				}
			};
			// The price is requested for the current number of photos.
			OrderNetworkUtil.getPrice(PrintFirstActivity.this, printImageList.size(), sucessFromPrice);
		} else {
			tv_add.setVisibility( View.VISIBLE );
			iv_add.setVisibility( View.VISIBLE );
			gv_photo_first.setVisibility( View.GONE );
			rl_take_photo.setVisibility( View.GONE );
		}
	}
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		// The back key is always consumed here, so the default back handling never runs; other
		// keys go to the default handling. The back key moves one step back, or finishes in step one.
		try
		{
			// The three checks run in sequence. Step three is checked last, so its switch to step
			// two is not followed by the step-two branch in the same press. Step two's switch to
			// step one happens after the step-one check.
			if ( keyCode == KeyEvent.KEYCODE_BACK && base_tv_title.getText().toString().trim().equals( "第一步" ) )
			{
				isdetail = false;
				finish();
			}
			if ( keyCode == KeyEvent.KEYCODE_BACK && base_tv_title.getText().toString().trim().equals( "第二步" ) )
			{
				ll_account.setVisibility( View.VISIBLE );
				base_tv_title.setText( "第一步" );
				tv_first_next.setText( "下一步" );
				base_tv_title1.setText( "返回" );
				iv_second.setBackgroundResource( R.drawable.head1 );
				ll_take_photo.removeAllViews();
				ll_take_photo.addView( firstView );
				// Re-enables the next button that a payment tap disabled.
				tv_first_next.setEnabled( true );
			}
			if ( keyCode == KeyEvent.KEYCODE_BACK && base_tv_title.getText().toString().trim().equals( "第三步" ) )
			{
				ll_account.setVisibility( View.GONE );
				base_tv_title.setText( "第二步" );
				tv_first_next.setText( "下一步" );
				base_tv_title1.setText( "上一步" );
				iv_second.setBackgroundResource( R.drawable.head2 );
				ll_take_photo.removeAllViews();
				ll_take_photo.addView( print_second_again_item );
			}
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown( keyCode, event );
	}

	@Override
	public void onClick( View v )
	{

		switch ( v.getId() )
		{
		case R.id.rl_title1:
			// Same step-back order as onKeyDown, except that returning to step one clears the left
			// title text instead of setting "返回".
			if ( base_tv_title.getText().toString().trim().equals( "第一步" ) )
			{
				finish();
			}
			if ( base_tv_title.getText().toString().trim().equals( "第二步" ) )
			{
				ll_account.setVisibility( View.VISIBLE );
				base_tv_title.setText( "第一步" );
				base_tv_title1.setText( "" );
				tv_first_next.setText( "下一步" );
				iv_second.setBackgroundResource( R.drawable.head1 );
				ll_take_photo.removeAllViews();
				ll_take_photo.addView( firstView );
			}
			if ( base_tv_title.getText().toString().trim().equals( "第三步" ) )
			{
				ll_account.setVisibility( View.GONE );
				base_tv_title.setText( "第二步" );
				tv_first_next.setText( "下一步" );
				base_tv_title1.setText( "上一步" );
				iv_second.setBackgroundResource( R.drawable.head2 );
				ll_take_photo.removeAllViews();
				ll_take_photo.addView( print_second_again_item );
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// printImageList is the same list object held by gridViewAdapter, so the grid empties with
		// it.
		mlist.clear();
		mchangeList.clear();
		isdetail = false;
		printImageList.clear();
		super.onDestroy();
	}
	/**
	 * Draws the loaded bitmap only when the view's tag still equals the requested path in
	 * params[0]. A null view or bitmap is ignored.
	 */
	BitmapCache2.ImageCallback callback = new BitmapCache2.ImageCallback()
	{	
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params)
		{
			if (imageView != null && bitmap != null)
			{
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag()))
				{
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
}
