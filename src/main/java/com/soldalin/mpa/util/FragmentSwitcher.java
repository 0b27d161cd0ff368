/*
 * Keeps a fixed set of fragments in one container and shows one at a time through hide/show
 * transactions. init, or setFragments, must run first. On a fresh start it creates every fragment
 * and adds each one hidden under the tag "TAG:" plus its index; on a restore it finds them again
 * by those tags. showFragment and selectFragment then swap the visible fragment and record it in
 * currentFragment, and the listener, if set before init, hears the selected index during init.
 * release drops every reference, so it must be the last call.
 */
package com.soldalin.mpa.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldalin.mpa.ui.base.BaseFragment;

import java.util.List;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;

    private Fragment currentFragment;

    private OnSelectListener listener;

    private BaseFragment[] fragments;

    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }


    private <T extends BaseFragment> T findFragmentByTag(String tag) {

        // Returns null when no fragment carries the tag.
        List<Fragment> list = fragmentManager.getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (tag.equals(fragment.getTag())) {
                    return (T) fragment;
                }
            }
        }
        return null;
    }

    public BaseFragment getFragment(int index) {
        return fragments[index];
    }

    public void init(int containerId, Bundle savedInstanceState, int fragmentCount, FragmentFactory factory) {
        fragments = new BaseFragment[fragmentCount];
        // Restored fragments are reused instead of created, so the factory is not called. onSelect
        // fires for each restored fragment that is not hidden. currentFragment stays null, so the
        // next show or select only shows its target and hides nothing.
        if (savedInstanceState != null && fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
            for (int i = 0; i < fragmentCount; i++) {
                fragments[i] = findFragmentByTag("TAG:" + i);
                if (fragments[i] != null && !fragments[i].isHidden()) {
                    if (listener != null) {
                        listener.onSelect(i);
                    }
                }
            }
        } else {
            try {
                // All fragments are added and hidden in one transaction, so nothing is visible
                // until showFragment or selectFragment runs, even though onSelect(0) fires right
                // after the commit.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < fragmentCount; i++) {
                    fragments[i] = factory.create(i);
                    ft.add(containerId, fragments[i], "TAG:" + i).hide(fragments[i]);
                }
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onSelect(0);
            }
        }
    }

    public void setFragments(int containerId, Bundle savedInstanceState, final BaseFragment[] fragments) {
        // On a restore, the passed array is ignored and the instances found by tag are used
        // instead.
        this.init(containerId, savedInstanceState, fragments.length, index -> fragments[index]);
    }

    /**
     * 显示索引对应的Fragment并隐藏当前正在显示的Fragment；若选中的就是当前Fragment，则切换其显示与隐藏
     */
    public void showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment == null) {//判断当前现实的fragment是否为空
            currentFragment = fragments[index];
            ft.show(fragments[index]);
        } else {
            // Picking the fragment that is already current toggles it: with index 1 visible,
            // showFragment(1) hides it and a second call shows it again.
            if (fragments[index] != currentFragment) {//判断当前选中的是否和传入的为同一个
                ft.hide(currentFragment).show(fragments[index]);//显示选中的fragment并将现实的fragment赋值为当前fragment
            } else if (fragments[index] == currentFragment) {
                if (currentFragment.isHidden()) {
                    ft.show(currentFragment);
                } else {
                    ft.hide(currentFragment);
                }
            }
        }
        currentFragment = fragments[index];
        ft.commitAllowingStateLoss();//提交事务
    }

    public void release() {
        fragmentManager = null;
        currentFragment = null;
        fragments = null;
        listener = null;
    }

    /**
     * 默认选择
     */
    public void selectFragment(int index) {
        // This differs from showFragment only when the index is already current: the transaction
        // is then empty and the fragment keeps its state, so repeated calls never hide it.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (currentFragment == null) {//判断当前现实的fragment是否为空
            currentFragment = fragments[index];
            ft.show(fragments[index]);
        } else {
            if (fragments[index] != currentFragment) {//判断当前选中的是否和传入的为同一个
                ft.hide(currentFragment).show(fragments[index]);//显示选中的fragment并将现实的fragment赋值为当前fragment
            }
        }
        currentFragment = fragments[index];
        ft.commitAllowingStateLoss();//提交事务
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }


    public interface FragmentFactory {
        BaseFragment create(int index);
    }


}
