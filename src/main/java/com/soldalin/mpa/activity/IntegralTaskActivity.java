/*
 * Shows one of three task lists, everyday, designated and loop, in a single container, switched by
 * three text tabs. showTab hides every fragment already created, then adds the chosen one the
 * first time or shows it afterwards, and colours the tabs and indicator bars to match, all in one
 * transaction. onAttachFragment fills in fragment fields when the fragment manager re-attaches
 * fragments, so showTab shows those instead of adding duplicates. handleArguments must set the
 * layout and find the views before initData sets the listeners and bindListeners opens the
 * everyday tab.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseFragmentActivity;
import com.soldalin.mpa.flagment.DesignatedFragment;
import com.soldalin.mpa.flagment.EverydayTaskFragment;
import com.soldalin.mpa.flagment.LoopTaskFragment;
import com.soldalin.mpa.util.ScreenUtil;

public class IntegralTaskActivity extends BaseFragmentActivity implements View.OnClickListener{

    private EverydayTaskFragment everydayFragment;
    private LoopTaskFragment loopFragment;
    private DesignatedFragment designatedFragment;
    private TextView everydayTab;
    private TextView designatedTab;
    private TextView loopTab;
    private View everydayIndicator;
    private View designatedIndicator;
    private View loopIndicator;
    private ImageView backButton;

    /**
     * Indexes 0, 1 and 2 map to everyday, designated and loop; the selected tab gets color_2E88F1
     * and a visible indicator, the others color_9b9b9b and an invisible one, which still keeps its
     * space in the layout. Any other index hides everything and selects nothing. Hiding before the
     * switch is what keeps only one list visible.
     */
    @SuppressLint("ResourceAsColor")
    private void showTab(int indx) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        hideAllFragments(tx);

        switch (indx) {
        case 0:
            // The field is set before the commit, so onAttachFragment later finds it non-null and
            // leaves it alone.
            if (everydayFragment == null) {
                everydayFragment = new EverydayTaskFragment();
                tx.add(R.id.frame_content, everydayFragment);
            } else {
                tx.show(everydayFragment);
            }

            everydayIndicator.setVisibility(View.VISIBLE);
            designatedIndicator.setVisibility(View.INVISIBLE);
            loopIndicator.setVisibility(View.INVISIBLE);
            everydayTab.setTextColor(getResources().getColor(R.color.color_2E88F1));
            designatedTab.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            loopTab.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            break;
        case 1:
            if (designatedFragment == null) {
                designatedFragment = new DesignatedFragment();
                tx.add(R.id.frame_content, designatedFragment);
            } else {
                tx.show(designatedFragment);
            }

            everydayIndicator.setVisibility(View.INVISIBLE);
            designatedIndicator.setVisibility(View.VISIBLE);
            loopIndicator.setVisibility(View.INVISIBLE);
            everydayTab.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            designatedTab.setTextColor(getResources().getColor(R.color.color_2E88F1));
            loopTab.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            break;
        case 2:
            if (loopFragment == null) {
                loopFragment = new LoopTaskFragment();
                tx.add(R.id.frame_content, loopFragment);
            } else {
                tx.show(loopFragment);
            }

            everydayIndicator.setVisibility(View.INVISIBLE);
            designatedIndicator.setVisibility(View.INVISIBLE);
            loopIndicator.setVisibility(View.VISIBLE);
            everydayTab.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            designatedTab.setTextColor(getResources().getColor(R.color.color_9b9b9b));
            loopTab.setTextColor(getResources().getColor(R.color.color_2E88F1));
            break;
        }

        tx.commit();
    }

    /**
     * Fragments not yet created are skipped, so the first call hides nothing.
     */
    private void hideAllFragments(FragmentTransaction tx) {
        if (everydayFragment != null)
            tx.hide(everydayFragment);
        if (designatedFragment != null)
            tx.hide(designatedFragment);
        if (loopFragment != null)
            tx.hide(loopFragment);
    }

    @Override
    protected void initViews() {
    }

    /**
     * setContentView must come first, since every view lookup here and in later methods needs the
     * layout.
     */
    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_integral_task);
        ScreenUtil.adaptScreen(this,false,720, 1280);
        ScreenUtil.adaptView(findViewById(R.id.integralTaskLinearLayoutIm));
        ScreenUtil.adaptView(findViewById(R.id.integralTaskLinearLayout));

        everydayTab = (TextView) findViewById(R.id.tvEvertdayTask);
        designatedTab = (TextView) findViewById(R.id.tvDesignatedTask);
        loopTab = (TextView) findViewById(R.id.tvLoopTask);

        everydayIndicator = findViewById(R.id.integralTaskLinearLayoutImViewOne);
        designatedIndicator = findViewById(R.id.integralTaskLinearLayoutImViewTwo);
        loopIndicator = findViewById(R.id.integralTaskLinearLayoutImViewThree);

        backButton = (ImageView) findViewById(R.id.base_iv_back);
    }

    @Override
    protected void initData() {
        everydayTab.setOnClickListener(this);
        designatedTab.setOnClickListener(this);
        loopTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Opens the everyday tab; the tab views must already exist from handleArguments.
     */
    @Override
    protected void bindListeners() {
        showTab(0);
    }

    // Keeps references to fragments re-attached by the fragment manager
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only empty fields are filled, so a fragment showTab has just added, whose field is
        // already set, changes nothing; each fragment type fills at most its own field.
        super.onAttachFragment(fragment);
        if(everydayFragment==null&&fragment instanceof EverydayTaskFragment){
            everydayFragment = (EverydayTaskFragment) fragment;
        }
        else if(loopFragment==null&&fragment instanceof LoopTaskFragment){
            loopFragment=(LoopTaskFragment) fragment;
        }
        else if(designatedFragment==null&&fragment instanceof DesignatedFragment){
            designatedFragment=(DesignatedFragment) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_iv_back:
                finish();
                break;
            case R.id.tvEvertdayTask:
                showTab(0);
                break;
            case R.id.tvDesignatedTask:
                showTab(1);
                break;
            case R.id.tvLoopTask:
                showTab(2);
                break;
        }
    }
}
