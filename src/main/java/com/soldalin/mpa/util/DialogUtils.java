/*
 * Builds dialogs in two ways. The static CreateDialog inflates a layout into a window through
 * DialogUtil and remembers the inflated view for getView. A DialogUtils instance, configured
 * through its Builder, lays out a title, a text field and two equal-width buttons in code. The
 * instance holds the click listeners, and getDialogView returns only the view, leaving the caller
 * to place it in a dialog.
 */
package com.soldalin.mpa.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The private album's small dialog: a title, an optional text field and two buttons; the left
 * button reports a click, the right one the text typed.
 */
public class DialogUtils {

	public interface DialogLeftButtonClick {
		void dialogLeftButtonClickListener();
	}

	public interface DialogRightButtonClick {
		void dialogRightButtonClickListener(String editStr);
	}

	/**
	 * Defaults are an empty title, the two default button texts and a visible text field; each
	 * setter returns the builder for chaining.
	 */
	public static class Builder {
		private String title = "";
		private String left = "取消";
		private String right = "确定";
		private int editVisibility = View.VISIBLE;

		public Builder titleStr(String title) {
			this.title = title;
			return this;
		}

		public Builder leftBtnStr(String left) {
			this.left = left;
			return this;
		}

		public Builder rightBtnStr(String right) {
			this.right = right;
			return this;
		}

		/**
		 * Takes a View visibility constant, such as View.GONE to hide the text field.
		 */
		public Builder setEditVisible(int visibility) {
			this.editVisibility = visibility;
			return this;
		}

		public DialogUtils build() {
			return new DialogUtils(this);
		}
	}

	/**
	 * Shared across calls: each CreateDialog overwrites it, so getView reaches only the latest
	 * dialog's view.
	 */
	private static android.view.View lastView;

	/** A dialog showing the given layout (the view stays for getView). */
	public static android.app.Dialog CreateDialog(android.content.Context context, int layout, int gravity, boolean cancelable,
			android.content.DialogInterface.OnCancelListener onCancel) {
		lastView = android.view.LayoutInflater.from(context).inflate(layout, null);
		lastView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Cleared on detach only if no newer dialog has replaced it, so a closed dialog's
				// view is released without losing a newer one.
				if (lastView == v) {
					lastView = null;
				}
			}
		});
		android.app.Dialog dialog = DialogUtil.createDialog(context, lastView, gravity);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(onCancel);
		return dialog;
	}

	/** The view of the dialog CreateDialog made last. */
	public static android.view.View getView() {
		return lastView;
	}

	private final Builder builder;
	private DialogLeftButtonClick leftListener;
	private DialogRightButtonClick rightListener;

	/**
	 * Instances come only from Builder.build, and getDialogView reads its texts and visibility
	 * from the builder kept here.
	 */
	private DialogUtils(Builder builder) {
		this.builder = builder;
	}

	public void leftButtonClickListener(DialogLeftButtonClick listener) {
		this.leftListener = listener;
	}

	public void rightButtonClickListener(DialogRightButtonClick listener) {
		this.rightListener = listener;
	}

	public View getDialogView(Activity activity) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// Padding is in raw pixels, not dp.
		root.setPadding(32, 32, 32, 32);
		TextView title = new TextView(activity);
		title.setText(builder.title);
		root.addView(title);
		final EditText edit = new EditText(activity);
		edit.setVisibility(builder.editVisibility);
		root.addView(edit);
		LinearLayout buttons = new LinearLayout(activity);
		Button left = new Button(activity);
		left.setText(builder.left);
		Button right = new Button(activity);
		right.setText(builder.right);
		// Zero width with weight 1 for each button splits the row evenly between them.
		buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are read at click time, so ones set after getDialogView still take
				// effect; with none set, a click does nothing.
				if (leftListener != null) {
					leftListener.dialogLeftButtonClickListener();
				}
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					// The typed text goes out trimmed, e.g. " ab " arrives as "ab".
					rightListener.dialogRightButtonClickListener(edit.getText().toString().trim());
				}
			}
		});
		return root;
	}
}
