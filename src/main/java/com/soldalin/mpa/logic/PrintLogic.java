/*
 * Copies each PrintImageModel into an ImageItem (isUrl, url, path), hands the items to
 * UpLoadImage, and writes the results back into the same models by position once it reports
 * finish. The listener field is read only when UpLoadImage reports, so setOnFinishListener may be
 * called after upload. setCancel passes straight through to the uploader.
 */
package com.soldalin.mpa.logic;

import android.app.Activity;

import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.model.PrintImageModel;
import com.soldalin.mpa.views.UpImageDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the photos of a print order and saves each into the order (through UpLoadImage); when
 * all are in, the listener gets their URLs, in order, and each model is marked uploaded.
 */
public class PrintLogic {

	public interface OnFinishListener {
		void onFinish(ArrayList<String> urls);

		void onCancel();
	}

	private final UpLoadImage uploader;
	private OnFinishListener listener;

	public PrintLogic(Activity context) {
		uploader = new UpLoadImage(context);
	}

	public void upload(final List<PrintImageModel> images, String cid, UpImageDialog dialog) {
		List<ImageItem> items = new ArrayList<ImageItem>();
		for (PrintImageModel image : images) {
			ImageItem item = new ImageItem();
			item.isUrl = image.isUrl;
			item.url = image.url;
			item.imagePath = image.path;
			items.add(item);
		}
		// Each call replaces the uploader's listener with one bound to this call's images list.
		uploader.setUpLoadListener(new UpLoadImage.UpLoadListener() {
			@Override
			public void upFinish(List<ImageItem> list) {
				ArrayList<String> urls = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					// Entry i is written back to images.get(i), so the pairing holds only when the
					// list comes back in the order the items were given.
					images.get(i).isUrl = list.get(i).isUrl;
					images.get(i).url = list.get(i).getUrl();
					urls.add(list.get(i).getUrl());
				}
				if (listener != null) {
					listener.onFinish(urls);
				}
			}

			@Override
			public void upCancel(List<ImageItem> list) {
				// A cancel passes no URLs on, and the models keep their earlier values.
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		uploader.upLoad(items, cid, dialog);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setCancel(boolean cancel) {
		uploader.setCancel(cancel);
	}
}
