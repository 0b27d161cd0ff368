/*
 * Chains three AlertDialog lists over the built-in region table: a province row opens its cities,
 * a city row opens its districts, and a district row hands all three to the listener as new
 * BaseAddress code and name pairs. Each list shows the entry matching that level's preset first
 * and the rest in table order; an order array maps the clicked row back to its table index.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soldalin.mpa.model.BaseAddress;

/**
 * The region picker of the address forms: province, then city, then district, each from a list
 * (region codes and names); the choice goes to the listener.
 */
public class AddressDialog {

	public interface OnSelectListener {
		void onSelect(BaseAddress province, BaseAddress city, BaseAddress area);
	}

	/** province code, name; its cities: code, name, then district code and name pairs. */
	private static final String[][][] REGIONS = {
			{ { "110000", "北京" }, { "110100", "北京", "110101", "东城", "110102", "西城", "110105", "朝阳" } },
			{ { "310000", "上海" }, { "310100", "上海", "310101", "黄浦", "310104", "徐汇", "310115", "浦东" } },
			{ { "440000", "广东" }, { "440100", "广州", "440104", "越秀", "440106", "天河" },
					{ "440300", "深圳", "440304", "福田", "440305", "南山" } },
			{ { "330000", "浙江" }, { "330100", "杭州", "330102", "上城", "330106", "西湖" } } };

	private final Activity activity;
	private OnSelectListener listener;
	/**
	 * Preset choice by level: 0 province, 1 city, 2 district; each is matched by its id against
	 * the table codes.
	 */
	private BaseAddress[] selected = new BaseAddress[3];

	public AddressDialog(Activity activity) {
		this.activity = activity;
	}

	/** The current choice (shown first); each may be null. */
	public void setSelected(BaseAddress province, BaseAddress city, BaseAddress area) {
		selected = new BaseAddress[] { province, city, area };
	}

	/** The positions of the codes in the order listed: the current choice of that level first. */
	private int[] listed(String[] codes, int level) {
		// With no preset or no match, first stays 0 and the order is the table order; for codes A,
		// B, C with B preset, the order is 1, 0, 2.
		int first = 0;
		for (int i = 0; i < codes.length; i++) {
			if (selected[level] != null && codes[i].equals(selected[level].id)) {
				first = i;
			}
		}
		int[] order = new int[codes.length];
		// Needs at least one code, which every level of the table has.
		order[0] = first;
		for (int i = 0, next = 1; i < codes.length; i++) {
			if (i != first) {
				order[next++] = i;
			}
		}
		return order;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		String[] codes = new String[REGIONS.length];
		for (int i = 0; i < REGIONS.length; i++) {
			codes[i] = REGIONS[i][0][0];
		}
		final int[] order = listed(codes, 0);
		String[] names = new String[REGIONS.length];
		for (int i = 0; i < REGIONS.length; i++) {
			names[i] = REGIONS[order[i]][0][1];
		}
		new AlertDialog.Builder(activity).setTitle("选择省份").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which counts displayed rows; order maps it back to the table.
				chooseCity(REGIONS[order[which]]);
			}
		}).show();
	}

	private void chooseCity(final String[][] province) {
		// Row 0 of a province is its own code and name, so cities start at row 1 and code i sits
		// in row i + 1.
		String[] codes = new String[province.length - 1];
		for (int i = 1; i < province.length; i++) {
			codes[i - 1] = province[i][0];
		}
		final int[] order = listed(codes, 1);
		String[] names = new String[province.length - 1];
		for (int i = 1; i < province.length; i++) {
			names[i - 1] = province[order[i - 1] + 1][1];
		}
		new AlertDialog.Builder(activity).setTitle("选择城市").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				chooseArea(province[0], province[order[which] + 1]);
			}
		}).show();
	}

	private void chooseArea(final String[] province, final String[] city) {
		// A city row is code, name, then pairs, so a row of 6 entries holds 2 districts with codes
		// at 2 and 4 and names at 3 and 5.
		String[] codes = new String[(city.length - 2) / 2];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = city[2 + i * 2];
		}
		final int[] order = listed(codes, 2);
		String[] names = new String[(city.length - 2) / 2];
		for (int i = 0; i < names.length; i++) {
			names[i] = city[3 + order[i] * 2];
		}
		new AlertDialog.Builder(activity).setTitle("选择区县").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no listener the choice is dropped.
				if (listener != null) {
					listener.onSelect(new BaseAddress(province[0], province[1]), new BaseAddress(city[0], city[1]),
							new BaseAddress(city[2 + order[which] * 2], city[3 + order[which] * 2]));
				}
			}
		}).show();
	}
}
