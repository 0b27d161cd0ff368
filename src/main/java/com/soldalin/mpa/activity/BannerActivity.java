/*
 * Displays one home-page banner. It fetches the banner list from the server, loads the entry
 * chosen by the launch position into a WebView with its description as the title, and labels the
 * bottom button from that description. Tapping the button opens the print flow or switches the
 * running MainActivity to its local-photos page, then closes this screen.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.BannerModel;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 首页项目设置
 * 
 */

public class BannerActivity extends Activity implements OnClickListener{

	/**
	 * Index into the banner list; it stays 0 when the intent has no "position" extra.
	 */
	private int potion;
	private WebView wv_load;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_music_make;
	private ArrayList<BannerModel> bannerList;
	private RelativeLayout rl_buttom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		Intent intent=getIntent();
		if(intent.hasExtra("position")){
			potion=intent.getIntExtra("position", -1);
		}
		wv_load=(WebView)findViewById(R.id.wv_load);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_music_make=(TextView)findViewById(R.id.tv_music_make);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		rl_buttom=(RelativeLayout)findViewById(R.id.rl_buttom);
		initData();
		initListener();
	}
	
	private void initListener() {
		iv_back.setOnClickListener(this);
		rl_buttom.setOnClickListener(this);
	}
	
	private void initData() {
		Interface.SucessFromServer sucessFromServer = new Interface.SucessFromServer() {
			public void onSuccess(String jsonInfo) {
			}

			// Only the JSONObject form of the response is handled; Gson maps it onto BannerModel
			// and the result goes to getData.
			public void onSuccess(JSONObject jsonInfo) {
				Gson gson=new Gson();
				BannerModel banner=gson.fromJson(jsonInfo.toString(), BannerModel.class);
				getData(banner);
			}

			public void onFail(Throwable error) {
			}
		};
		OrderNetworkUtil.getIndexBannerData(BannerActivity.this, sucessFromServer);
	}
	protected void getData(BannerModel banner) {
		// Indexes banner.data.banner by potion, so potion must fall within the list returned by
		// the server.
		wv_load.loadUrl(banner.data.banner.get(potion).url);
		tv_title.setText(banner.data.banner.get(potion).desc);
		// The description text selects the button label; any other description leaves the label as
		// the layout set it.
		if(banner.data.banner.get(potion).desc.equals("音乐相册")){
				tv_music_make.setText("立即制作");
		}else if(banner.data.banner.get(potion).desc.equals("照片打印")){
				tv_music_make.setText("立即打印");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_buttom:
			// The button's action is chosen from its current label, which getData set from the
			// banner description.
			if(tv_music_make.getText().toString().equals("立即打印")){
				Intent intent=new Intent(this,PrintFirstActivity.class);
				startActivity(intent);
				finish();
			}else if(tv_music_make.getText().toString().equals("立即制作")){
				for(int i=0;i<MPAApplication.activities.size();i++){
					// MainActivity is found among MPAApplication.activities by whether its string
					// form contains the class name; its content frame and bottom bar are hidden
					// and the local photos page is shown before this screen closes.
					if(MPAApplication.activities.get(i).toString().contains("MainActivity")){
						((MainActivity)MPAApplication.activities.get(i)).getContentFrame().setVisibility(View.GONE);
						((MainActivity)MPAApplication.activities.get(i)).getContentLayout().setVisibility(View.VISIBLE);
						((MainActivity)MPAApplication.activities.get(i)).getBottomLayout().setVisibility(View.GONE);
						((MainActivity)MPAApplication.activities.get(i)).getHomeFragment().showLocalPhotosPage();
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	
}
