/*
 * Keeps a fixed array of fragments in one container and switches between them by hiding and
 * showing rather than replacing. init must run before selectFragment or getFragment2. On a fresh
 * start it asks the listener for each fragment, adds them all hidden under tags "TAG:0", "TAG:1"
 * and so on, and reports position 0. After recreation it finds the restored fragments by those
 * tags and reports whichever is visible. The select listener must be set before init to receive
 * that report, and release drops every reference, after which the object cannot be used.
 */
package com.soldalin.mpa.utils;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.soldalin.mpa.ui.base.BaseFragment;

import java.util.List;

public class FragmentStack {

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private BaseFragment[] fragments;
    private OnSelectListener selectListener;

    public FragmentStack(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 初始化
     * @param containerViewId 容器布局id
     * @param savedInstanceState 状态容器
     * @param size 当前列表容量
     * @param onGetFragmentListener 获取Fragment的回调
     */
    public void init(int containerViewId, Bundle savedInstanceState, int size, OnGetFragmentListener onGetFragmentListener){
        // The array length fixes the valid positions, 0 to size-1, for selectFragment and
        // getFragment2.
        this.fragments = new BaseFragment[size];
        if (savedInstanceState == null) {
            try {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                for (int i = 0; i < size; i++) {
                    fragments[i] = onGetFragmentListener.getFragment(i);
                    // Each fragment is added hidden, so nothing shows until selectFragment commits
                    // a show; the tag is what lets init find it again after recreation.
                    fragmentTransaction.add(containerViewId, fragments[i],"TAG:"+ i).hide(fragments[i]);
                }
                fragmentTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectListener != null){
                selectListener.onSelect(0);
            }
        } else {
            for (int i = 0; i < size; i++) {
                fragments[i] = findFragmentByTag("TAG:" + i);
                if (!fragments[i].isHidden() && selectListener != null){
                    selectListener.onSelect(i);
                }
            }
        }
    }

    public BaseFragment getFragment2(int index){
        return fragments[index];
    }

    /**
     * 通过标签名 查找Fragment对象
     *
     * @param tag
     * @param <T>
     * @return
     */
    private <T extends BaseFragment> T findFragmentByTag(String tag) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment fragment : fragmentList) {
                // Matches on the tag given in init; the cast to the requested type is unchecked.
                if (tag.equals(fragment.getTag())) {
                    return (T) fragment;
                }
            }
        }
        return null;
    }

    /**
     * 切换到指定位置的fragment，隐藏当前显示的fragment
     * @param position
     */
    public void selectFragment(int position){
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On the first call nothing is visible yet, so only the target is shown; selecting the
        // current fragment again commits an empty transaction.
        if (currentFragment == null) {
            currentFragment = fragments[position];
            fragmentTransaction.show(fragments[position]);
        } else if (fragments[position] != currentFragment) {
            fragmentTransaction.hide(currentFragment).show(fragments[position]);
        }
        currentFragment = fragments[position];
        fragmentTransaction.commit();
    }

    public void release() {
        fragmentManager = null;
        currentFragment = null;
        fragments = null;
        selectListener = null;
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }

    public interface OnGetFragmentListener {
        BaseFragment getFragment(int position);
    }
}
