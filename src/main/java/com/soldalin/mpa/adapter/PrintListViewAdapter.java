/*
 * Lists saved addresses for PrintFirstActivity, one row per DataModel with name, phone, street and
 * a joined province, city and area line. A label marks the row whose id equals its defaultId,
 * while the isDefault flag, which a tap moves to the tapped row, picks the highlighted style. The
 * edit icon and the long-press menu both open PlaceModifyActivity for result with request code
 * 103. The menu's delete posts the address id to the server and, on an "ok" status, removes the
 * row and calls showNothing on the activity.
 */
package com.soldalin.mpa.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.soldalin.mpa.R;
import com.soldalin.mpa.activity.PlaceModifyActivity;
import com.soldalin.mpa.activity.PrintFirstActivity;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.DialogUtils;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PrintListViewAdapter extends BaseAdapter {
	/**
	 * Holds a row's views in its tag so recycled rows skip findViewById.
	 */
	public class PrintHolder {
		public TextView nameString;

		public TextView telephone;

		public TextView addressSecond;

		public TextView address;

		public ImageView iv_print_edit;

		public TextView tv_print_palce;

		public LinearLayout ll_name;
	}

	/**
	 * The list passed in is kept, not copied, so removals and isDefault changes show in the
	 * activity's list too.
	 */
	private ArrayList<DataModel> secondDadaList;// 建立数据源
	private PrintFirstActivity context;

	public PrintListViewAdapter(PrintFirstActivity printFirstActivity,
			ArrayList<DataModel> secondDadaList) {
		this.context = printFirstActivity;
		this.secondDadaList = secondDadaList;
	}

	@Override
	public int getCount() {

		return secondDadaList.size();

	}

	@Override
	public Object getItem(int position) {

		return secondDadaList.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PrintHolder printHolder = null;

		// A null convertView means a new row: inflate it and store the holder in its tag;
		// otherwise reuse the holder from the recycled view.
		if (convertView == null) {

			printHolder = new PrintHolder();

			convertView = View.inflate(context, R.layout.list_print_item, null);
			printHolder.nameString = (TextView) convertView
					.findViewById(R.id.tv_print_name);
			printHolder.telephone = (TextView) convertView
					.findViewById(R.id.tv_print_telephone);
			printHolder.addressSecond = (TextView) convertView
					.findViewById(R.id.tv_print_palcesecond);
			printHolder.tv_print_palce = (TextView) convertView
					.findViewById(R.id.tv_print_palce);
			printHolder.address = (TextView) convertView
					.findViewById(R.id.tv_print_palcefirst);
			printHolder.iv_print_edit = (ImageView) convertView
					.findViewById(R.id.iv_print_edit);
			printHolder.ll_name = (LinearLayout) convertView
					.findViewById(R.id.ll_name);
			convertView.setTag(printHolder);

		} else {
			printHolder = (PrintHolder) convertView.getTag();

		}
		// Each visibility and style is set both ways on every call, since a recycled view still
		// carries the previous row's state; id must be non-null here.
		if (secondDadaList.get(position).id.equals(secondDadaList.get(position).defaultId)) {
			printHolder.tv_print_palce.setVisibility(View.VISIBLE);
		} else {
			printHolder.tv_print_palce.setVisibility(View.GONE);
		}
		if (secondDadaList.get(position).isDefault) {
			printHolder.ll_name.setBackgroundResource(R.drawable.big_kuangs);
			printHolder.nameString.setTextColor(Color.parseColor("#000000"));
			printHolder.telephone.setTextColor(Color.parseColor("#585858"));
			printHolder.iv_print_edit.setBackgroundResource(R.drawable.edit);
		} else {
			printHolder.ll_name.setBackgroundResource(R.drawable.white_kuan);
			printHolder.nameString.setTextColor(Color.parseColor("#9B9B9B"));
			printHolder.telephone.setTextColor(Color.parseColor("#9B9B9B"));
			printHolder.iv_print_edit
					.setBackgroundResource(R.drawable.edit_false);
		}
		printHolder.nameString.setText(secondDadaList.get(position).name);
		printHolder.telephone.setText(secondDadaList.get(position).phone);
		printHolder.addressSecond.setText(secondDadaList.get(position).street);
		// The parts are joined with no separator, so A, B and C show as ABC.
		printHolder.address.setText(secondDadaList.get(position).province
				+ secondDadaList.get(position).city
				+ secondDadaList.get(position).area);// 设置地址
		// 设置编辑按钮
		printHolder.iv_print_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PlaceModifyActivity.class);
				intent.putExtra("step", 3);
				intent.putExtra("position", position);
				// DataModel must implement Serializable or this cast fails at run time.
				intent.putExtra("datamodel", (Serializable) secondDadaList.get(position));
				context.startActivityForResult(intent, 103);
			}
		});
		// 设置默认，整个条目的点击坚挺
		printHolder.ll_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaves exactly one row flagged isDefault, the tapped one, then redraws all rows;
				// only the in-memory list changes here.
				for (int i = 0; i < secondDadaList.size(); i++) {
					if (i != position) {
						secondDadaList.get(i).isDefault = false;
					} else {
						secondDadaList.get(i).isDefault = true;
					}
				}
				notifyDataSetChanged();

			}
		});
		// 长点击memu删除和编辑条目
		printHolder.ll_name.setOnLongClickListener(new View.OnLongClickListener() {
			private TextView tv_edit_place;
			private TextView tv_delete_place;
			// Kept as a field so the inner click handlers can dismiss the dialog they belong to.
			private Dialog createDialog;

			@Override
			public boolean onLongClick(View v) {
				createDialog = DialogUtils.CreateDialog(context,
						R.layout.dialog_print_edit, Gravity.CENTER, true, null);
				createDialog.show();
				// Read right after CreateDialog, the order this code relies on to find the buttons
				// of the dialog just shown.
				View view = DialogUtils.getView();
				tv_edit_place = (TextView) view.findViewById(R.id.tv_edit_place);
				tv_delete_place = (TextView) view
						.findViewById(R.id.tv_delete_place);
				// 编辑删除按钮
				tv_delete_place.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row is not removed here; it goes only when the server answers with
						// status ok.
						removeListAdress(secondDadaList, position);
						createDialog.dismiss();
					}
				});
				// 编辑地址
				tv_edit_place.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PlaceModifyActivity.class);
						intent.putExtra("step", 3);
						intent.putExtra("position", position);
						intent.putExtra("datamodel", (Serializable) secondDadaList.get(position));
						context.startActivityForResult(intent, 103);
						createDialog.dismiss();
					}
				});
				// Returning true consumes the press, so releasing it does not also fire the
				// click listener or make this row the default.
				return true;
			}
		});

		return convertView;

	}

	/**
	 * 定义删除事件
	 * 
	 * @param secondDadaList
	 * @param position
	 */
	private void removeListAdress(
			final ArrayList<DataModel> secondDadaList,
			final int position) {

		// Sends the user's token and the address id as aid.
		RequestParams params = new RequestParams();
		params.put("token", UserInfo.getToken());
		params.put("aid", secondDadaList.get(position).id);
		// Only the JSONObject callback acts; the string and failure callbacks are empty, so a
		// failed request leaves the list unchanged without a message.
		Interface.GetDataFromServer getDataFromServer = new Interface.GetDataFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}

			@Override
			public void onFail(Throwable throwable) {

			}

			@Override
			public void onSuccess(JSONObject jsonInfo) {

				try {
					if (jsonInfo.getString("status").equals("ok")) {
						// Removes by the position captured when the row was bound, then lets the
						// activity react to the shorter list.
						secondDadaList.remove(position);
						notifyDataSetChanged();
						context.showNothing();
					} else {
						CommonFuction.showToast(context, "删除失败");
					}
				} catch (Throwable e) {
					// A response without a status key throws from getString and lands here,
					// showing the network-error toast.
					e.printStackTrace();
					CommonFuction.showToast(context, "网络异常请稍候再试！");
				}

			}
		};
		// Posts to the delAddress path under Globle.Url with a loading dialog from CommonFuction
		// and the Globle.TimteOut timeout.
		NetworkUtil
				.postToServer5(context, Globle.Url + "/index/api/delAddress?",
						params, getDataFromServer,
						CommonFuction.createDialog(context), Globle.TimteOut,
						false);

	}

}
