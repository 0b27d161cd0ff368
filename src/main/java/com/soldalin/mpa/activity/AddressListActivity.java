/*
 * Lists the user's shipping addresses from the server in a RecyclerView and lets the user delete
 * or edit one, make one the default, or pick one. loadAddresses posts the token;
 * LoadAddressesCallback parses the reply into the shared addresses list, which AddressAdapter
 * reads directly, and switches between the error, empty and data layouts. Listeners created per
 * row act on that same list and on this activity through the view's context. A receiver registered
 * in onCreate and removed in onDestroy reloads the list on "address" broadcasts that have no
 * "checkId" extra, such as the one the address form sends after saving.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.AddressModel;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AddressListActivity extends Activity implements View.OnClickListener {
	RelativeLayout errorLayout;
	RelativeLayout emptyLayout;
	RelativeLayout dataLayout;
	TextView addButton;
	private RecyclerView recyclerView;
	ArrayList<DataModel> addresses = new ArrayList<DataModel>();
	/**
	 * Compared against addressType; when the screen was started with this type, tapping a row does
	 * not pick an address.
	 */
	public static int defaultType = 1;
	private boolean loaded = false;
	AddressAdapter adapter;
	Dialog loadingDialog;
	private MyBroadcastReceiver receiver;
	/**
	 * Read from the "type" extra, which defaults to 0, so plain start() allows picking.
	 */
	int addressType = 0;

	public static void start(Context context){
		Intent i = new Intent(context, AddressListActivity.class);
		context.startActivity(i);
	}
	
	public static void startWithType(Context context,int type){
		Intent i = new Intent(context, AddressListActivity.class);
		i.putExtra("type", type);
		context.startActivity(i);
	}
	
	protected ArrayList<DataModel> parseAddresses(
			String json) {
		// Each model is inserted at index 0, which reverses the server's order, and the reverse at
		// the end restores it. Server order [A,B,C] becomes [C,B,A] during the loop and [A,B,C]
		// when returned. A null reply, or a status other than "ok", returns an empty list.
		ArrayList<DataModel> models = new ArrayList<DataModel>();
		Gson gson = new Gson();
		AddressModel addressModel = gson.fromJson(json,
				AddressModel.class);
		ArrayList<DataModel> arrayList = new ArrayList<DataModel>();
		DataModel dataModel = null;
		if (addressModel != null && addressModel.status.equals("ok")) {
			for (int i = 0; i < addressModel.data.size(); i++) {
				dataModel = new DataModel();
				dataModel.name = addressModel.data.get(i).name;
				dataModel.area = addressModel.data.get(i).area;
				dataModel.city = addressModel.data.get(i).city;
				dataModel.province = addressModel.data.get(i).province;
				dataModel.areaId = addressModel.data.get(i).areaId;
				dataModel.cityId = addressModel.data.get(i).cityId;
				dataModel.provinceId = addressModel.data.get(i).provinceId;
				dataModel.phone = addressModel.data.get(i).phone;
				dataModel.street = addressModel.data.get(i).street;
				dataModel.id = addressModel.data.get(i).id;
				// Every model carries the list-wide defaultId, and the model whose id matches it
				// is flagged as the default.
				dataModel.defaultId = addressModel.defaultId;
				if(addressModel.data.get(i).id.equals(addressModel.defaultId)){
					dataModel.isDefault = true;
				}
				// arrayList is reused as a one-element holder, so it is cleared before each add.
				arrayList.clear();
				arrayList.add(dataModel);
				models.addAll(0, arrayList);
				
			}
		}
		Collections.reverse(models);
		return models;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		findViewById(R.id.base_iv_back).setOnClickListener(this);
		addressType = getIntent().getIntExtra("type", 0);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		dataLayout = (RelativeLayout) findViewById(R.id.ly_data);
		findViewById(R.id.btn_add).setOnClickListener(this);
		addButton = (TextView)findViewById(R.id.tv_add_address);
		addButton.setOnClickListener(this);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_null);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AddressAdapter();
		recyclerView.setAdapter(adapter);
		// The first load starts before the receiver is registered; the receiver only covers later
		// changes.
		loadAddresses();
		registerAddressReceiver();
	}

	/**
	 * 请求地址数据
	 */
	public void loadAddresses() {
		// showLoading stores the dialog in loadingDialog, and LoadAddressesCallback.onFinish
		// dismisses it; that is why no loading dialog is handed to HttpUtil here.
		showLoading();
		Map<String,String> params = new HashMap<String, String>();
		params.put("token", UserSession.getToken());
		HttpUtil.post(this, "https://www.app-host.example/index/api/getAddressList?", params,new LoadAddressesCallback(this),null);
	}

	
	// RecyclerView适配
	public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		@Override
		public int getItemCount() {
			// The count reads the activity's shared list, so every change to addresses must be
			// followed by notifyDataSetChanged.
			return addresses.size();
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The parent is passed so the row gets layout params from the RecyclerView; false
			// leaves attaching to the RecyclerView.
			View view = getLayoutInflater().inflate(R.layout.item_address_list, parent, false);
			return new AddressViewHolder(view);
		}
		@SuppressLint("ResourceAsColor")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			AddressViewHolder h = (AddressViewHolder)holder;
			// The listeners below capture the position and item at bind time; after a removal,
			// notifyDataSetChanged rebinds every row so the positions they hold are current again.
			final DataModel item = addresses.get(position);
			h.nameText.setText(item.name);
			h.phoneText.setText(item.phone);
			h.addressText.setText(item.province + "  "+item.city+ "  "+item.area);
			h.detailText.setText(item.street);
			h.defaultCheck.setChecked(item.isDefault);
			// The default entry's label uses color_ff5e5e and the others use color_9b9b9b.
			h.setDefaultText.setTextColor(item.isDefault ? getResources().getColor(R.color.color_ff5e5e) : getResources().getColor(R.color.color_9b9b9b));
			
			h.deleteText.setOnClickListener(new DeleteClickListener(this, position));
			h.editText.setOnClickListener(new EditClickListener(this, item));
			h.itemView.setOnClickListener(new ItemClickListener(this, item));
			h.setDefaultText.setOnClickListener(new SetDefaultClickListener(this, item, position));
			h.defaultCheck.setOnClickListener(new DefaultCheckClickListener(this, item, position));
		}
		
		/**
		 * Leaves exactly one entry flagged when the position is in range. For example, position 2
		 * in a list of 4 gives [false,false,true,false]; an out-of-range position clears every
		 * flag.
		 */
		public void setDefaultPosition(int position){
			for (int i = 0; i < addresses.size(); i++) {
				if (i == position) {
					addresses.get(i).isDefault = true;
				} else {
					addresses.get(i).isDefault = false;
				}
			}
			// Calls notify through the activity's adapter field, which holds this same adapter.
			adapter.notifyDataSetChanged();
		}

		class AddressViewHolder extends RecyclerView.ViewHolder{
			private TextView setDefaultText;
			private CheckBox defaultCheck;
			private TextView nameText;
			private TextView phoneText;
			private TextView addressText;
			private TextView detailText;
			private TextView deleteText;
			private TextView editText;
			public AddressViewHolder(View itemView) {
				super(itemView);
				setDefaultText = (TextView) itemView.findViewById(R.id.tv_set_default);
				defaultCheck = (CheckBox) itemView.findViewById(R.id.ck_default);
				nameText = (TextView)itemView.findViewById(R.id.tv_address_name);
				phoneText = (TextView)itemView.findViewById(R.id.tv_address_phone);
				addressText = (TextView)itemView.findViewById(R.id.tv_address);
				deleteText = (TextView)itemView.findViewById(R.id.tv_delete);
				editText = (TextView)itemView.findViewById(R.id.tv_edit);
				detailText = (TextView)itemView.findViewById(R.id.tv_address_detail);
			}
			
		}
	}

	/**
	 * 删除地址
	 * 
	 * @param id
	 */
	public void deleteAddress( Activity activity,final String id, final int position) {
		// The activity is passed separately and is used for the request and the toasts; position
		// goes to the callback so the row can be removed locally once the server confirms.
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", UserSession.getToken());
		map.put("aid", id);
		HttpUtil.post(activity, "https://www.app-host.example/Index/Api/delAddress?",
				map, new DeleteAddressCallback(this,position,activity),
				DialogUtil.createLoadingDialog(activity),false);
	}

	public void showLoading() {
		// Each call creates a new dialog and overwrites the field; the load callback dismisses
		// only the one the field holds.
		loadingDialog = DialogUtil.createLoadingDialog(this);
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_iv_back:
			finish();
			break;
		// tv_add_address opens the form normally, while btn_add opens it with the default-address
		// option hidden.
		case R.id.tv_add_address:
			AddAddressActivity.start(this);
			break;
			case R.id.btn_add:
				AddAddressActivity.startWithNullFlag(this, true);
				break;
		default:
			break;
		}
	}
	
	
	/**
	 * 发送广播设置CheckId
	 */
	public void broadcastCheckedId(String checkId){
		// The picked id travels as "checkId" under action "address"; this activity's own receiver
		// sees that extra and skips reloading.
		Intent broadcastIntent = new Intent();
		broadcastIntent.putExtra("checkId", checkId);
		broadcastIntent.setAction("address");
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Registered on the activity context, so onReceive runs on the main thread and can reload the
	 * list directly.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("checkId") == null) { // a choice this screen sent as it closes changes no address
				loadAddresses();
			}
		}
		
	}
	
	public void registerAddressReceiver(){
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("address");
		// The receiver stays registered for the activity's lifetime and is removed in onDestroy.
		registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is always set in onCreate, so this unregisters exactly the instance registered
		// there.
		unregisterReceiver(receiver);
	}

	/** Shows the addresses the server lists, or the empty or error view. */
	static class LoadAddressesCallback implements HttpUtil.OnCallback<String> {
		private final AddressListActivity activity;

		LoadAddressesCallback(AddressListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinish() {
			// Dismisses the dialog from showLoading after success and after failure alike.
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(String json) {
			activity.loaded = true;
			// The list object is refilled in place rather than replaced, because the adapter reads
			// this field.
			activity.addresses.clear();
			activity.addresses.addAll(activity.parseAddresses(json));
			activity.adapter.notifyDataSetChanged();
			activity.errorLayout.setVisibility(View.GONE);
			// The empty and data layouts are exclusive: an empty result shows only the empty view.
			activity.emptyLayout.setVisibility(activity.addresses.isEmpty() ? View.VISIBLE : View.GONE);
			activity.dataLayout.setVisibility(activity.addresses.isEmpty() ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onFail(Exception ex) {
			// On a network failure only the error view stays visible, and the previously loaded
			// rows are hidden.
			activity.errorLayout.setVisibility(View.VISIBLE);
			activity.emptyLayout.setVisibility(View.GONE);
			activity.dataLayout.setVisibility(View.GONE);
		}
	}

	/** Removes the deleted address from the list. */
	static class DeleteAddressCallback implements HttpUtil.OnCallback<String> {
		private final AddressListActivity activity;
		private final int position;
		private final Activity context;

		DeleteAddressCallback(AddressListActivity activity, int position, Activity context) {
			this.activity = activity;
			this.position = position;
			this.context = context;
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onSuccess(String json) {
			try {
				org.json.JSONObject reply = new org.json.JSONObject(json);
				if ("ok".equals(reply.optString("status"))) {
					// The bounds check keeps remove from throwing if the list has shrunk since the
					// click, for example after a reload.
					if (position < activity.addresses.size()) {
						activity.addresses.remove(position);
					}
					activity.adapter.notifyDataSetChanged();
					// Deleting the last entry switches to the empty view; errorLayout is left as
					// it is.
					if (activity.addresses.isEmpty()) {
						activity.emptyLayout.setVisibility(View.VISIBLE);
						activity.dataLayout.setVisibility(View.GONE);
					}
					android.widget.Toast.makeText(context, "删除成功", android.widget.Toast.LENGTH_SHORT).show();
				} else {
					// Shows the server's "reason" when it has one, otherwise a generic failure
					// message.
					android.widget.Toast.makeText(context, reply.optString("reason", "删除失败"), android.widget.Toast.LENGTH_SHORT).show();
				}
			} catch (org.json.JSONException e) {
				android.widget.Toast.makeText(context, "删除失败", android.widget.Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFail(Exception ex) {
			android.widget.Toast.makeText(context, "网络连接失败，请稍后再试！", android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	static class DeleteClickListener implements View.OnClickListener {
		private final AddressAdapter adapter;
		private final int position;

		DeleteClickListener(AddressAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The cast holds because the rows are inflated with this activity's layout inflater;
			// the id is looked up by position at click time.
			AddressListActivity activity = (AddressListActivity) v.getContext();
			activity.deleteAddress(activity, activity.addresses.get(position).id, position);
		}
	}

	static class EditClickListener implements View.OnClickListener {
		private final AddressAdapter adapter;
		private final DataModel item;

		EditClickListener(AddressAdapter adapter, DataModel item) {
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// The item goes to the form as its "data" extra, and the form's save broadcast reloads
			// this list.
			AddAddressActivity.startEdit(v.getContext(), item);
		}
	}

	/** Chooses the address for the order that asked for one (the "address" broadcast). */
	static class ItemClickListener implements View.OnClickListener {
		private final AddressAdapter adapter;
		private final DataModel item;

		ItemClickListener(AddressAdapter adapter, DataModel item) {
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			AddressListActivity activity = (AddressListActivity) v.getContext();
			// In management mode, opened with type 1, tapping a row does nothing.
			if (activity.addressType == defaultType) {
				return;
			}
			// The pick is broadcast before finish so the choice is sent before this screen closes.
			activity.broadcastCheckedId(item.id);
			activity.finish();
		}
	}

	/** Makes the address the default one, on the server and in the list. */
	static class SetDefaultClickListener implements View.OnClickListener {
		private final AddressAdapter adapter;
		private final DataModel item;
		private final int position;

		SetDefaultClickListener(AddressAdapter adapter, DataModel item, int position) {
			this.adapter = adapter;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Tapping an entry that is already the default sends no request.
			if (item.isDefault) {
				return;
			}
			// The request has a null callback, and the local flags are changed at once without
			// waiting for the server's answer.
			com.soldalin.mpa.util.OrderNetworkUtil.setdefaultAdress((Activity) v.getContext(), item.id, null);
			adapter.setDefaultPosition(position);
		}
	}

	static class DefaultCheckClickListener implements View.OnClickListener {
		private final AddressAdapter adapter;
		private final DataModel item;
		private final int position;

		DefaultCheckClickListener(AddressAdapter adapter, DataModel item, int position) {
			this.adapter = adapter;
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A CheckBox flips its own state on click; the extra notify rebinds the row from the
			// model, so a tap on the current default, where the delegate returns early, shows it
			// checked again.
			new SetDefaultClickListener(adapter, item, position).onClick(v);
			adapter.notifyDataSetChanged();
		}
	}
}
