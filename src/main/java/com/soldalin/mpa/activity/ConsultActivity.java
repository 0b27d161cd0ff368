/*
 * Shows a centered text and fills it with the customer service QQ number and phone from the
 * getCustomerService API, fetched with the session token. The text starts as a loading message. On
 * success it becomes the contacts. If the reply cannot be parsed or has no data object, it becomes
 * a not-available message. On a failed request it becomes a network error.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.HttpUtil;

import org.json.JSONObject;

/**
 * Customer service when the chat cannot be reached: shows the service's contacts
 * (getCustomerService).
 */
public class ConsultActivity extends Activity {

	private TextView contactView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactView = new TextView(this);
		contactView.setGravity(Gravity.CENTER);
		contactView.setText("正在获取客服信息…");
		setContentView(contactView);
		// The final null means no loading dialog is given to HttpUtil for this request.
		HttpUtil.get(Globle.Url + "/index/api/getCustomerService?token=" + UserSession.getToken(),
				new HttpUtil.OnCallback<String>() {
					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(String json) {
						try {
							// When data is missing, data is null and optString throws, so the
							// catch below shows the not-available text.
							JSONObject data = new JSONObject(json).optJSONObject("data");
							contactView.setText("客服QQ：" + data.optString("qq") + "\n客服电话：" + data.optString("phone"));
						} catch (Exception e) {
							contactView.setText("暂时无法获取客服信息");
						}
					}

					@Override
					public void onFail(Exception ex) {
						contactView.setText("网络连接失败，请稍后再试！");
					}
				}, null);
	}
}
