/*
 * Lists receiving addresses in a RecyclerView inside a pull-to-refresh layout, using an
 * AddressManageAdapter created with no data passed in. initView finds the views and wires the
 * toolbar back arrow and the add button. initData then attaches the layout manager and adapter,
 * and the add button opens EditAddressActivity.
 */
package com.brilavik.client.ui.service;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.brilavik.client.R;
import com.brilavik.client.adapter.AddressManageAdapter;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.mall.EditAddressActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SelectReceivingAddressActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Kept as a field because initView looks it up and initData configures it, so initView has to
     * run first.
     */
    private RecyclerView rv_selectreceivingaddress;

    @Override
    protected int initLayout()
    {
        return R.layout.activity_selectreceiving;
    }

    @Override
    protected void getPresenter()
    {

    }

    @Override
    protected void initView()
    {
        Toolbar t_selectreceivingaddress = (Toolbar) findViewById(R.id.t_selectreceivingaddress);
        // The toolbar's navigation arrow simply closes this screen.
        t_selectreceivingaddress.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_selectr_addnewaddress = (Button) findViewById(R.id.btn_selectr_addnewaddress);
        // This listener is set in initView, which is why initClick has nothing to do.
        btn_selectr_addnewaddress.setOnClickListener(this);
        SmartRefreshLayout srl_selectaddress = (SmartRefreshLayout) findViewById(R.id.srl_selectaddress);
        rv_selectreceivingaddress = (RecyclerView) findViewById(R.id.rv_selectreceivingaddress);

        srl_selectaddress.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

    }

    @Override
    protected void initData()
    {
        rv_selectreceivingaddress.setLayoutManager(new LinearLayoutManager(this));
        AddressManageAdapter addressManageAdapter = new AddressManageAdapter();
        rv_selectreceivingaddress.setAdapter(addressManageAdapter);
    }

    @Override
    protected void initClick()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btn_selectr_addnewaddress:
                //点击新增
                Intent intent = new Intent(this,EditAddressActivity.class);
                startActivity(intent);
                break;
        }
    }
}
