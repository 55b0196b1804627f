/*
 * Activity showing a vertical RecyclerView list backed by a DrawBackOrderAdapter; all setup
 * happens in initView.
 */
package com.brilavik.client.ui.mall.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.DrawBackOrderAdapter;
import com.brilavik.client.ui.base.BaseActivity;

public class DrawBackActivity extends BaseActivity {

    private RecyclerView rcv_drawback;

    @Override
    protected int initLayout() {
        return R.layout.activity_drawback;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        rcv_drawback = findViewById(R.id.rcv_drawback);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        rcv_drawback.setLayoutManager(linearLayoutManager);

        // The adapter is given only this context, and initData is empty, so no list data is passed
        // in from this activity.
        DrawBackOrderAdapter drawBackOrderAdapter=new DrawBackOrderAdapter(this);
        rcv_drawback.setAdapter(drawBackOrderAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {

    }
}
