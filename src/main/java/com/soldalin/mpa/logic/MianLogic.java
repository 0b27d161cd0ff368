package com.soldalin.mpa.logic;

import android.app.Activity;
import android.app.Dialog;

import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.views.UpImageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes an album from the chosen photos ("sdcard://" paths or plain paths): uploads them and
 * creates the album through CreateAlbum, which then opens its edit page.
 */
public class MianLogic {

	private final Activity context;
	private CreateAlbum createAlbum;

	public MianLogic(Activity context, Object unused) {
		this.context = context;
	}

	public void init() {
		createAlbum = new CreateAlbum(context);
	}

	public void upLoadPic(List<String> paths, Dialog dialog) {
		if (createAlbum == null) {
			init();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		List<ImageItem> items = new ArrayList<ImageItem>();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.setImagePath(path.startsWith("sdcard://") ? path.substring("sdcard://".length()) : path);
			items.add(item);
		}
		if (items.isEmpty()) {
			return;
		}
		createAlbum.upLoad(items, 0, new UpImageDialog(context));
	}
}
