/*
 * Lists the carriers as single-choice items and reports the tapped one to the listener, closing
 * the dialog on the first tap.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soldalin.mpa.model.LogisticsModel;

import java.util.List;

/**
 * Chooses the carrier of an order from the server's list; the chosen one's id and name go to the
 * listener.
 */
public class ExpressDialog {

	public interface OnChooseListener {
		void onChoose(int id, String name);
	}

	private final Activity activity;
	private final List<LogisticsModel> list;
	/**
	 * Position checked when the list opens; -1 checks none.
	 */
	private final int index;
	private OnChooseListener listener;

	public ExpressDialog(Activity activity, List<LogisticsModel> list, int index) {
		this.activity = activity;
		this.list = list;
		this.index = index;
	}

	public void setOnChooseListener(OnChooseListener listener) {
		this.listener = listener;
	}

	public void show() {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			// Each item reads as the carrier name, followed by two spaces, the price and a
			// currency suffix when a price is set.
			names[i] = list.get(i).expressName + (list.get(i).expressPrice == null ? "" : "  " + list.get(i).expressPrice + "元");
		}
		new AlertDialog.Builder(activity).setTitle("选择快递").setSingleChoiceItems(names, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					LogisticsModel chosen = list.get(which);
					int id;
					try {
						id = Integer.parseInt(chosen.expressId);
					} catch (NumberFormatException e) {
						// An id that is not a whole number falls back to the list position: "12"
						// gives 12, while "abc" at position 3 gives 3.
						id = which;
					}
					listener.onChoose(id, chosen.expressName);
				}
			}
		}).show();
	}
}
