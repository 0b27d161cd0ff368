/*
 * Shows the user's orders under three tabs (all, paid and unpaid), each backed by its own list
 * fragment that is swapped into a single content frame. onCreate finds the views and records the
 * two tab text sizes. It then builds the three fragments, gives them one shared change listener
 * and one result handler, and shows the all-orders list. A tab click restyles all three tabs and
 * replaces the fragment in the frame. The fragments call back through the listener, which reloads
 * every attached list or returns to the all-orders tab, and through the handler, which keeps the
 * last loaded order model.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.flagment.AllOrderListFragment;
import com.soldalin.mpa.flagment.OrderListFragment;
import com.soldalin.mpa.flagment.PaidOrderListFragment;
import com.soldalin.mpa.flagment.UnPaidOrderListFragment;
import com.soldalin.mpa.model.OrderCompleteModel;
import com.soldalin.mpa.util.ScreenUtil;

public class MyOrderListActivity extends Activity implements View.OnClickListener {

	private TextView allOrderTab;

	private TextView paidOrderTab;

	private TextView unpaidOrderTab;

	private AllOrderListFragment allOrderFragment;

	private PaidOrderListFragment paidOrderFragment;

	private UnPaidOrderListFragment unpaidOrderFragment;

	private View leftIndicator;

	private View centerIndicator;

	private View rightIndicator;

	/**
	 * Pixel text size of the tab that starts selected, read in onCreate before any click;
	 * whichever tab is chosen is given this size.
	 */
	private float allOrderTextSize;

	/**
	 * Pixel size read from the paid tab at start and given to the two tabs that are not chosen.
	 */
	private float otherTextSize;

	private Handler refreshHandler = new RefreshHandler(this);

	/**
	 * One listener instance goes to every fragment, so a change reported by any list reaches all
	 * three.
	 */
	OrderListFragment.OrderChangeListener fragmentListener = new FragmentOrderChangeListener(
			this);

	RelativeLayout payHintLayout;
	TextView payHintText;
	private ImageView closeHintButton;
	/**
	 * Last model delivered through refreshHandler with what 200; it stays null until one arrives.
	 */
	OrderCompleteModel orderModel;
	/**
	 * replace removes whatever fragment is in the frame before adding this one, so only one list
	 * is attached at a time; the fragment objects live on in fields and are reused on the next
	 * switch.
	 */
	private void switchFragment(Fragment fragment) {
		FragmentTransaction tx = getFragmentManager().beginTransaction();
		tx.replace(R.id.my_order_list_fl_content, fragment);
		tx.commit();
	}

	/**
	 * Needs no extras; any Context can open the screen.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MyOrderListActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@TargetApi(16)
	@Override
	public void onClick(View v) {
		// Tabs are matched by identity against the fields set in onCreate, so clicks only work
		// after onCreate has run. Each tab branch sets colour, size and indicator on all three
		// tabs, so no earlier selection leaks through.
		if (v == allOrderTab) {

			allOrderTab.setTextColor(getResources()
					.getColor(R.color.color_3A95FF));
			paidOrderTab.setTextColor(getResources().getColor(
					R.color.color_666666));
			unpaidOrderTab.setTextColor(getResources().getColor(
					R.color.color_666666));
			// The unit in pixels matches getTextSize(), which returns
			// pixels, so sizes swap without any dp or sp conversion.
			allOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, allOrderTextSize);
			paidOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
			unpaidOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);

			leftIndicator.setVisibility(View.VISIBLE);
			centerIndicator.setVisibility(View.INVISIBLE);
			rightIndicator.setVisibility(View.INVISIBLE);
			allOrderTab.setSelected(true);
			paidOrderTab.setSelected(false);
			unpaidOrderTab.setSelected(false);

			switchFragment(allOrderFragment);
		} else if (v == paidOrderTab) {
			allOrderTab.setTextColor(getResources().getColor(
					R.color.color_666666));
			paidOrderTab.setTextColor(getResources().getColor(
					R.color.color_3A95FF));
			unpaidOrderTab.setTextColor(getResources().getColor(
					R.color.color_666666));
			allOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
			paidOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, allOrderTextSize);
			unpaidOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);

			leftIndicator.setVisibility(View.INVISIBLE);
			centerIndicator.setVisibility(View.INVISIBLE);
			rightIndicator.setVisibility(View.VISIBLE);
			allOrderTab.setSelected(false);
			paidOrderTab.setSelected(true);
			unpaidOrderTab.setSelected(false);

			switchFragment(paidOrderFragment);
		} else if (v == unpaidOrderTab) {
			allOrderTab.setSelected(false);
			paidOrderTab.setSelected(false);
			unpaidOrderTab.setSelected(true);

			allOrderTab.setTextColor(getResources().getColor(
					R.color.color_666666));
			paidOrderTab.setTextColor(getResources().getColor(
					R.color.color_666666));
			unpaidOrderTab.setTextColor(getResources().getColor(
					R.color.color_3A95FF));
			allOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
			paidOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherTextSize);
			unpaidOrderTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, allOrderTextSize);

			leftIndicator.setVisibility(View.INVISIBLE);
			centerIndicator.setVisibility(View.VISIBLE);
			rightIndicator.setVisibility(View.INVISIBLE);

			switchFragment(unpaidOrderFragment);
		} else if (v == closeHintButton) {
			payHintText.setText("");
			payHintLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		// Adds this screen to the shared activity list held by MPAApplication.
		MPAApplication.activities.add(this);

		allOrderTab = (TextView) findViewById(R.id.my_order_list_tv_all_order);
		paidOrderTab = (TextView) findViewById(R.id.my_order_list_tv_paid_order);
		unpaidOrderTab = (TextView) findViewById(R.id.my_order_list_tv_unpaid_order);
		allOrderTab.setSelected(true);

		allOrderTab = (TextView) findViewById(R.id.my_order_list_tv_all_order);
		paidOrderTab = (TextView) findViewById(R.id.my_order_list_tv_paid_order);
		unpaidOrderTab = (TextView) findViewById(R.id.my_order_list_tv_unpaid_order);
		// Sizes are read before any click restyles the tabs, so they are the layout's own selected
		// and unselected sizes.
		allOrderTextSize = allOrderTab.getTextSize();
		otherTextSize = paidOrderTab.getTextSize();

		leftIndicator = findViewById(R.id.view_left);
		centerIndicator = findViewById(R.id.view_center);
		rightIndicator = findViewById(R.id.view_right);
		
		payHintLayout = (RelativeLayout)findViewById(R.id.rlPayHint);
		closeHintButton = (ImageView)findViewById(R.id.btn_close);
		payHintText = (TextView)findViewById(R.id.tv_hint);
		// initScale sets up a 720 by 1280 design size, and it must come before scaleView resizes
		// the pay hint banner.
		ScreenUtil.initScale(this, false, 720, 1280);
		ScreenUtil.scaleView(payHintLayout);
		
		allOrderTab.setOnClickListener(this);
		paidOrderTab.setOnClickListener(this);
		unpaidOrderTab.setOnClickListener(this);
		closeHintButton.setOnClickListener(this);
		
		// Each fragment receives the listener and handler before switchFragment attaches any of
		// them.
		allOrderFragment = new AllOrderListFragment();
		allOrderFragment.setCallback(fragmentListener);
		allOrderFragment.setHandler(refreshHandler);

		paidOrderFragment = new PaidOrderListFragment();
		paidOrderFragment.setCallback(fragmentListener);
		paidOrderFragment.setHandler(refreshHandler);

		unpaidOrderFragment = new UnPaidOrderListFragment();
		unpaidOrderFragment.setCallback(fragmentListener);
		unpaidOrderFragment.setHandler(refreshHandler);

		findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

		// Starts on the all-orders list, matching the selected state set above; a later tap on
		// that tab replaces the fragment with itself.
		switchFragment(allOrderFragment);
		
	}

	/** Results of the order lists: 200 carries the loaded OrderCompleteModel. */
	static class RefreshHandler extends Handler {
		private final MyOrderListActivity activity;

		RefreshHandler(MyOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Any other what code, or a payload of another type, is ignored.
			if (msg.what == 200 && msg.obj instanceof OrderCompleteModel) {
				activity.orderModel = (OrderCompleteModel) msg.obj;
			}
		}
	}

	/** An order changed in one list: all lists load again; a reset goes back to all orders. */
	static class FragmentOrderChangeListener implements OrderListFragment.OrderChangeListener {
		private final MyOrderListActivity activity;

		FragmentOrderChangeListener(MyOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onChanged() {
			// Only fragments that are currently added are refreshed, and because switchFragment
			// uses replace, that is the one list on screen; null entries are skipped in case a
			// call arrives before onCreate fills the fields.
			for (OrderListFragment fragment : new OrderListFragment[] { activity.allOrderFragment,
					activity.paidOrderFragment, activity.unpaidOrderFragment }) {
				if (fragment != null && fragment.isAdded()) {
					fragment.refresh(true);
				}
			}
		}

		@Override
		public void onReset() {
			// Reuses the tab click path, so a reset restyles the tabs exactly as a tap on the
			// all-orders tab would.
			activity.onClick(activity.allOrderTab);
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final MyOrderListActivity activity;

		BackClickListener(MyOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes only this screen, revealing whatever is beneath it on the back stack.
			activity.finish();
		}
	}
}
