/*
 * Provides a form to create or edit a shipping address. start opens an empty form; startEdit
 * passes a DataModel as the "data" extra, which fills the form and switches saving to the edit
 * endpoint; startWithNullFlag hides the row for making the address the default. The region comes
 * from an AddressDialog, whose PlaceSelectCallback writes the province, city and area fields that
 * saveAddress reads. saveAddress validates the inputs and posts them. AddressSaveCallback then, on
 * an "ok" status, may mark the address as default, broadcasts "address" so the list reloads, and
 * closes the form.
 */
package com.soldalin.mpa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.model.BaseAddress;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.util.AddressDialog;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivityNew implements
		View.OnClickListener {
	ToggleButton defaultToggle;
	private RelativeLayout defaultPlaceLayout;
	private EditText nameEdit;
	private EditText phoneEdit;
	/**
	 * These preset regions only seed the AddressDialog's first selection; placeText stays empty
	 * until a region is chosen or filled in from editModel, so the check in saveAddress still
	 * rejects a form whose region was never set.
	 */
	BaseAddress province = new BaseAddress("110000", "北京"); // 省
	BaseAddress city = new BaseAddress("110100", "北京"); // 市
	BaseAddress area = new BaseAddress("110101", "东城"); // 区
	TextView placeText; // 地点
	private EditText detailEdit;
	/**
	 * Starts false even when editing an address that is already the default; only a click on the
	 * toggle changes it, through DefaultToggleListener.
	 */
	boolean pending = false;
	DataModel editModel;
	boolean hideDefaultPlace = false;
	
	private TextView saveButton;

	public static void start(Context context){
		Intent i = new Intent(context, AddAddressActivity.class);
		context.startActivity(i);
	}
	public static void startEdit(Context context,DataModel address){
		Intent i = new Intent(context, AddAddressActivity.class);
		i.putExtra("data", address);
		context.startActivity(i);
	}
	public static void startWithNullFlag(Context context,boolean isNull){
		Intent i = new Intent(context, AddAddressActivity.class);
		i.putExtra("isNull", isNull);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// Null when the form was started with start or startWithNullFlag; that null selects add
		// mode in saveAddress.
		editModel = (DataModel) getIntent().getSerializableExtra("data");
		defaultPlaceLayout = (RelativeLayout)findViewById(R.id.ll_default_place);
		defaultToggle = (ToggleButton)findViewById(R.id.tb_moren);
		this.hideDefaultPlace = getIntent().getBooleanExtra("isNull", false);
		findViewById(R.id.base_iv_back).setOnClickListener(this);
		saveButton = (TextView)findViewById(R.id.tv_save);
		saveButton.setOnClickListener(this);
		placeText = (TextView) findViewById(R.id.et_place);
		placeText.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_telephone);
		detailEdit = (EditText) findViewById(R.id.et_detail_place);
		if (editModel != null) {
		    defaultToggle.setChecked(editModel.isDefault);
			// An address that is already the default hides the toggle row, since there is nothing
			// left to switch on.
			defaultPlaceLayout.setVisibility(editModel.isDefault ? View.GONE : View.VISIBLE);
			nameEdit.setText(editModel.name);
			province = new BaseAddress(editModel.provinceId,editModel.province);
			city = new BaseAddress(editModel.cityId,editModel.city);
			area = new BaseAddress(editModel.areaId,editModel.area);
			phoneEdit.setText(editModel.phone);
			placeText
					.setText(province.name + "/" + city.name + (area != null ? ("/" + area.name) : ""));
			detailEdit.setText(editModel.street);
		}
		defaultToggle.setOnClickListener(new DefaultToggleListener(this));
		if(hideDefaultPlace){//设置隐藏默认地址选项
			defaultPlaceLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 保存地址
	 */
	public void saveAddress(){
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String street = detailEdit.getText().toString().trim();
		String placeText2 = placeText.getText().toString().trim();
		// The text comes from toString and is trimmed, so it is never null; a name made only of
		// spaces trims to "" and is rejected.
		if (name == null || name.length() <= 0) {
			Toast.makeText(AddAddressActivity.this, "请填写收货人", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Only the length is checked: "1380013800" (10 characters) is rejected, while any text of
		// 11 or more characters passes, digits or not.
		if (phone == null || phone.length() < 11) {
			Toast.makeText(AddAddressActivity.this, "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// placeText is empty until a region has been picked or prefilled, which is what this check
		// catches in practice.
		if (placeText2.length() <= 0 || province == null|| city == null) {
			Toast.makeText(AddAddressActivity.this, "请选择收货地址",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (street == null || street.length() <= 0) {
			Toast.makeText(AddAddressActivity.this, "请填写详细街道地址",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province.id + "");
		params.put("city", city.id + "");
		// The area is optional; it is left out of the request when there is no area or its id is
		// empty.
		if(area != null && !TextUtils.isEmpty(area.id)){
			params.put("area", area.id + "");
		}
		params.put("street", street);
		
		String url ;
		// An edited address with a server id goes to saveAddress with that id sent as "aid"; every
		// other case creates a new address through addAddress.
		if (editModel != null && editModel.id != null) {
			url = "https://www.app-host.example/Index/Api/saveAddress";
			params.put("aid", editModel.id);
		}else{
			url = "https://www.app-host.example/index/api/addAddress";
		}
		HttpUtil.post(AddAddressActivity.this,
				url, params, new AddressSaveCallback(this),
				DialogUtil.createLoadingDialog(this),false);
	}
	
	/**
	 * 发送刷新list的广播
	 */
	public void sendRefreshBroadcast(){
		// The broadcast has no "checkId" extra, which is the case in which AddressListActivity's
		// receiver reloads its list.
		Intent intent = new Intent();
		intent.setAction("address");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_iv_back:
			finish();
			break;
		case R.id.tv_save:
			saveAddress();
			break;
		case R.id.et_place:
			// The dialog opens on the current selection, either the preset region or the one taken
			// from editModel.
			AddressDialog dialog = new AddressDialog(this);
			dialog.setSelected(province, city, area);
			dialog.setOnSelectListener(new PlaceSelectCallback(this));
			dialog.show(this);
		}
	}

	/** Remembers whether the address is to become the default one when saved. */
	static class DefaultToggleListener implements View.OnClickListener {
		private final AddAddressActivity activity;

		DefaultToggleListener(AddAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The toggle's checked state is read after the click has flipped it, so pending holds
			// the new value.
			activity.pending = activity.defaultToggle.isChecked();
		}
	}

	/** The server's answer to addAddress/saveAddress: on success the list reloads and this closes. */
	static class AddressSaveCallback implements HttpUtil.OnCallback<String> {
		private final AddAddressActivity activity;

		AddressSaveCallback(AddAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(String json) {
			try {
				org.json.JSONObject reply = new org.json.JSONObject(json);
				if (!"ok".equals(reply.optString("status"))) {
					Toast.makeText(activity, reply.optString("reason", "保存失败"), Toast.LENGTH_SHORT).show();
					return;
				}
				// An edited address keeps its own id; a new one takes data.id from the reply. For
				// example, {"status":"ok","data":{"id":"42"}} gives "42". optString returns ""
				// when the key is missing, which the isEmpty check below treats the same as null.
				String id = activity.editModel != null && activity.editModel.id != null ? activity.editModel.id
						: reply.optJSONObject("data") != null ? reply.optJSONObject("data").optString("id") : null;
				// The default is set in a separate request with a null callback, and only when the
				// toggle asked for it and an id is known; its result is not awaited before the
				// form closes.
				if (activity.pending && !TextUtils.isEmpty(id)) {
					com.soldalin.mpa.util.OrderNetworkUtil.setdefaultAdress(activity, id, null);
				}
				Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
				activity.sendRefreshBroadcast();
				activity.finish();
			} catch (org.json.JSONException e) {
				// A reply that is not JSON only shows a toast; the form stays open so the user can
				// try again.
				Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(Exception ex) {
			Toast.makeText(activity, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}

	/** The region chosen in the AddressDialog. */
	static class PlaceSelectCallback implements AddressDialog.OnSelectListener {
		private final AddAddressActivity activity;

		PlaceSelectCallback(AddAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelect(BaseAddress province, BaseAddress city, BaseAddress area) {
			activity.province = province;
			activity.city = city;
			activity.area = area;
			// The label reads province/city/area, with the area part left out when the dialog
			// returns no area.
			activity.placeText.setText(province.name + "/" + city.name + (area != null ? ("/" + area.name) : ""));
		}
	}
}
