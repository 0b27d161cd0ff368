/*
 * Collects a recipient's name, phone, region and street, saves them on the server and returns the
 * address to the caller. With step 3 and a DataModel in datamodel, the form is prefilled and save
 * posts to saveAddress. Otherwise save adds a new address through OrderNetworkUtil.addAdress.
 * province, city and area come from the edited model or from AddressDialog, and showPlace renders
 * them. After a successful request, finishWith writes the form into the model and finishes with
 * the matching result code.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.BaseAddress;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.AddressDialog;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The print wizard's address form. Step 2 adds an address (result 102), step 3 edits the one in
 * "datamodel" (result 104 with its "position"); both return it as "modifyList" of one DataModel.
 * The same checks as the address screen: name, phone of at least 11 digits, region, street.
 */
public class PlaceModifyActivity extends Activity implements View.OnClickListener {

	public static final int RESULT_ADDED = 102;
	public static final int RESULT_EDITED = 104;

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText streetEdit;
	private TextView placeText;
	private DataModel editModel;
	/**
	 * Index of the edited row in the caller's list. It is -1 when the intent carries none, and it
	 * is sent back only when it is 0 or more.
	 */
	private int position;
	/**
	 * The region chosen so far. save requires province and city, but area may stay null.
	 */
	BaseAddress province;
	BaseAddress city;
	BaseAddress area;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		findViewById(R.id.base_iv_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		// The default-address row of the shared layout is hidden on this form.
		findViewById(R.id.ll_default_place).setVisibility(View.GONE);
		placeText = (TextView) findViewById(R.id.et_place);
		placeText.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.et_name);
		phoneEdit = (EditText) findViewById(R.id.et_telephone);
		streetEdit = (EditText) findViewById(R.id.et_detail_place);
		position = getIntent().getIntExtra("position", -1);
		// Only step 3 reads datamodel. Step 2, no step, or a step 3 intent without datamodel all
		// leave editModel null, so save adds a new address.
		editModel = getIntent().getIntExtra("step", 2) == 3 ? (DataModel) getIntent().getSerializableExtra("datamodel") : null;
		if (editModel != null) {
			nameEdit.setText(editModel.name);
			phoneEdit.setText(editModel.phone);
			streetEdit.setText(editModel.street);
			// Rebuilds the region objects from the model's ids and names, so AddressDialog can
			// preselect them and finishWith writes them back unchanged if the user never reopens
			// the dialog.
			province = new BaseAddress(editModel.provinceId, editModel.province);
			city = new BaseAddress(editModel.cityId, editModel.city);
			area = new BaseAddress(editModel.areaId, editModel.area);
			showPlace();
		}
	}

	void showPlace() {
		// Expects province and city to be set. Without an area, the text is just province/city.
		placeText.setText(province.name + "/" + city.name + (area != null ? "/" + area.name : ""));
	}

	private void save() {
		final String name = nameEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		final String street = streetEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, "请填写收货人", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the length is checked, so any trimmed input of 11 or more characters passes.
		if (phone.length() < 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (province == null || city == null) {
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
			return;
		}
		if (street.length() == 0) {
			Toast.makeText(this, "请填写详细街道地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// With no edited model the address is new. The server creates it, and its reply supplies
		// the id.
		if (editModel == null) {
			OrderNetworkUtil.addAdress(this, name, phone, province.name, city.name, area == null ? "" : area.name, street,
					new Interface.SucessFromServer() {
						@Override
						public void onSuccess(String json) {
						}

						@Override
						public void onSuccess(JSONObject json) {
							JSONObject data = json.optJSONObject("data");
							DataModel model = new DataModel();
							// id comes from data.id. defaultId is read at the top level, falling
							// back to data.defaultId, and the address is default when the two are
							// equal. For example, data {id:"7"} with a top-level defaultId of "7"
							// gives isDefault true. With no data, id is null and isDefault is
							// false.
							model.id = data == null ? null : data.optString("id");
							model.defaultId = json.optString("defaultId", data == null ? null : data.optString("defaultId"));
							model.isDefault = model.id != null && model.id.equals(model.defaultId);
							finishWith(RESULT_ADDED, model, name, phone, street);
						}

						@Override
						public void onFail(Throwable throwable) {
							Toast.makeText(PlaceModifyActivity.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					});
			return;
		}
		// Editing sends the address id as aid along with the token. area is left out when it is
		// unset or empty.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		params.put("aid", editModel.id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("province", province.name);
		params.put("city", city.name);
		if (area != null && !TextUtils.isEmpty(area.name)) {
			params.put("area", area.name);
		}
		params.put("street", street);
		// The loading dialog from DialogUtil is passed to HttpUtil for the duration of the
		// request.
		HttpUtil.post(this, "https://www.app-host.example/Index/Api/saveAddress", params, new HttpUtil.OnCallback<String>() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String json) {
				// Reuses the edited model, so its id and default flag carry over and only the
				// address fields are overwritten.
				finishWith(RESULT_EDITED, editModel, name, phone, street);
			}

			@Override
			public void onFail(Exception ex) {
				Toast.makeText(PlaceModifyActivity.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}, DialogUtil.createLoadingDialog(this));
	}

	/**
	 * Copies the form values and the current region into model, with empty strings for a missing
	 * area, so the caller gets a complete address. The one-element ArrayList is put as a
	 * Serializable extra. position is added only when the intent supplied one of 0 or more.
	 */
	void finishWith(int resultCode, DataModel model, String name, String phone, String street) {
		model.name = name;
		model.phone = phone;
		model.street = street;
		model.province = province.name;
		model.provinceId = province.id;
		model.city = city.name;
		model.cityId = city.id;
		model.area = area == null ? "" : area.name;
		model.areaId = area == null ? "" : area.id;
		ArrayList<DataModel> list = new ArrayList<DataModel>();
		list.add(model);
		Intent data = new Intent();
		data.putExtra("modifyList", list);
		if (position >= 0) {
			data.putExtra("position", position);
		}
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_iv_back:
			finish();
			break;
		case R.id.tv_save:
			save();
			break;
		case R.id.et_place:
			AddressDialog dialog = new AddressDialog(this);
			// Passes the current region so the dialog can open on it. All three are null for a new
			// address until one is picked.
			dialog.setSelected(province, city, area);
			dialog.setOnSelectListener(new AddressDialog.OnSelectListener() {
				@Override
				public void onSelect(BaseAddress p, BaseAddress c, BaseAddress a) {
					// The dialog's choice replaces all three parts of the region at once, then the
					// label is redrawn.
					province = p;
					city = c;
					area = a;
					showPlace();
				}
			});
			dialog.show(this);
			break;
		default:
			break;
		}
	}
}
