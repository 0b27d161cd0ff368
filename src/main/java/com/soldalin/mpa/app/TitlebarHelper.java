/*
 * Builds a horizontal bar of white text views from a ToolbarConfig: a back label that calls the
 * activity's onBackPressed, a title taking the leftover width, and an optional right-hand action.
 * The bar is kept until release clears it. getView returns null if init never built a bar or if
 * release ran since.
 */
package com.soldalin.mpa.app;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the title bar of a BaseTitlebarActivity from its ToolbarConfig: back, title, action.
 */
public class TitlebarHelper {

	private View view;

	public void init(final Activity activity, ToolbarConfig config) {
		// With no title, no back button and no action, nothing is built and any view from an
		// earlier init is kept.
		if (config.getTitle() == null && !config.isShowBack() && config.getAction() == null) {
			return;
		}
		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(activity);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		// INVISIBLE rather than GONE keeps the back label's width, so the title stays in place
		// whether or not back is shown.
		back.setVisibility(config.isShowBack() ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});
		bar.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(activity);
		title.setText(config.getTitle() == null ? "" : config.getTitle());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		final TitlebarAction action = config.getAction();
		// An action with empty text gets no view, even if it has a click handler.
		if (action != null && !TextUtils.isEmpty(action.getText())) {
			TextView right = new TextView(activity);
			right.setText(action.getText());
			right.setTextColor(Color.WHITE);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (action.getOnClick() != null) {
						action.getOnClick().run();
					}
				}
			});
			bar.addView(right);
		}
		view = bar;
	}

	public View getView() {
		return view;
	}

	public void release() {
		view = null;
	}
}
