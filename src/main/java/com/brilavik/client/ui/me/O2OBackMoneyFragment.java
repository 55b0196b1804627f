/*
 * Inflates activity_back_money and nothing else: each BaseFragment hook is empty, so the layout
 * shows no data and has no listeners.
 */
package com.brilavik.client.ui.me;

import android.view.View;

import com.brilavik.client.R;
import com.brilavik.client.ui.base.BaseFragment;

public class O2OBackMoneyFragment extends BaseFragment {
    @Override
    protected int initLayout() {
        return R.layout.activity_back_money;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void initView(View RootView) {

    }

    @Override
    protected void initRefresh() {

    }

    @Override
    protected void initData() {

    }
}
