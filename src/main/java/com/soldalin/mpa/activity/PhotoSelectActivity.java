package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soldalin.mpa.R;

import java.util.ArrayList;

public class PhotoSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_select);
		
		Button btnTemp = (Button)findViewById(R.id.buttonTemp1);
		
		btnTemp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The returned list always holds exactly these two paths, whatever is on the
				// device.
				ArrayList<String> arrStr = new ArrayList<String>();
				String strTest = "sdcard:///storage/emulated/0/新建文件夹/1.jpg";
				arrStr.add(strTest);
				String strTest2 = "sdcard:///storage/sdcard1/新建文件夹/2.jpg";
				arrStr.add(strTest2);
				
				Intent intent = new Intent();
				intent.putStringArrayListExtra("select_photos", arrStr);
				setResult(201,intent);
				finish();
			}
		});
	}
}
