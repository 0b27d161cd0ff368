/*
 * A BaseFragment subclass whose four hooks do nothing: the content-view factory hands back null,
 * and the view setup, data loading and listener methods have empty bodies.
 */
package com.soldalin.mpa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.mpa.ui.base.BaseFragment;

public class TestFragment extends BaseFragment{

    @Override
    protected View getFragmentContentView(ViewGroup container, LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }
}
