/*
 * Lists the user's saved addresses in a vertical RecyclerView and lets the user add, edit, delete,
 * set as default, or pick one. The presenter delivers the list through showDataSuccess, which
 * stores it in datas and hands it to the adapter. Every successful delete or default change, and
 * each onResume, asks the presenter to reload. When an entry is picked, the launching intent's
 * type ("service" or "order") decides what goes back to the caller through setResult, and the
 * "TYPE" extra decides whether the screen closes. initData must run before initClick, because
 * initClick registers the item listener on the adapter that initData creates.
 */
package com.brilavik.client.ui.service;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.brilavik.client.R;
import com.brilavik.client.adapter.AddressManageAdapter;
import com.brilavik.client.mvp.model.AddressMangerModel;
import com.brilavik.client.mvp.presenter.AddressMangerPresenter;
import com.brilavik.client.mvp.view.AddressMangerView;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.ui.mall.EditAddressActivity;
import com.brilavik.client.utils.DialogUtils;

public class AddressManageActivity extends BaseActivity implements AddressManageAdapter.OnItemClickListener, AddressMangerView {

    private RecyclerView rcy_addressmanage;
    private AddressManageAdapter addressManageAdapter;
    private Button btn_addnewaddress;
    private AddressMangerPresenter addressMangerPresenter;
    /**
     * Last list delivered by the presenter; onChooseClick reads entries from it by position, so it
     * stays null until the first showDataSuccess.
     */
    private AddressMangerModel datas;
    /**
     * Read from the launching intent's MIME type field, not from an extra; it chooses what
     * onChooseClick returns.
     */
    private String type;
    /**
     * Value of the "TYPE" extra; only "1" keeps the screen open after an entry is picked.
     */
    private String type1;

    @Override
    protected void getPresenter() {
        addressMangerPresenter = new AddressMangerPresenter();
        addressMangerPresenter.attachView(this, this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_addressmanage;
    }

    @Override
    protected void initView() {
        rcy_addressmanage = (RecyclerView) findViewById(R.id.rcy_addressmanage);
        btn_addnewaddress = (Button) findViewById(R.id.btn_addnewaddress);
        Toolbar tb_addressmanage = (Toolbar) findViewById(R.id.tb_addressmanage);
        tb_addressmanage.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressManageActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        addressMangerPresenter.getDataList();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rcy_addressmanage.setLayoutManager(layoutManager);
        addressManageAdapter = new AddressManageAdapter();
        rcy_addressmanage.setAdapter(addressManageAdapter);
    }

    @Override
    protected void initClick() {
        Intent intent = getIntent();
        type = getIntent().getType();
        type1 = intent.getStringExtra("TYPE");
        addressManageAdapter.setOnItemClickListener(this);
        btn_addnewaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AddressManageActivity.this, EditAddressActivity.class));
            }
        });
    }

    //recyclerview 条目点击回调
    @Override
    public void onEditClick(View v, int id, String name, String phone, String sex, String province, String code, String city, String countyCode, String area, String address, int isDefault) {
        // Passes the entry's values under the keys the editor reads; countyCode travels as
        // "areaCode" and name as "userName".
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isdefault", isDefault);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("area", area);
        intent.putExtra("address", address);
        intent.putExtra("areaCode", countyCode);
        intent.putExtra("phone", phone);
        intent.putExtra("userName", name);
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(View v, final int id) {
        // Deletion happens only on the confirm button and cancel does nothing; the list is then
        // refreshed by delAddressSuccess.
        DialogUtils.showDialog(this, "您确定要删除这个地址吗？", "取消", "删除", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                addressMangerPresenter.delAddressFromList(id);
            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    @Override
    public void onChooseClick(int pos) {
        // pos indexes the presenter's latest list, so it has to match the order the adapter shows.
        AddressMangerModel.ListBean listBean = datas.getList().get(pos);
        String phone = listBean.getPhone();

        //跳转过来的
        if ("service".equals(type)) {
            Intent data = new Intent();
            data.putExtra("adCode", listBean.getAreaId());
            data.putExtra("addId", listBean.getAddId());
            data.putExtra("phone", phone);
            String add = listBean.getProvince() + " " + listBean.getCity() + " " + listBean.getArea() + " " + listBean.getAddress();
            data.putExtra("address", add);
            data.putExtra("name", listBean.getUserName());
            setResult(RESULT_OK, data);
        } else if ("order".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("addId", listBean.getAddId());
            setResult(RESULT_OK, intent);
        }
        // The screen closes unless "TYPE" is exactly "1"; a missing extra gives null, so it also
        // closes.
        if (!"1".equals(type1)) {
            finish();
        }

    }

    @Override
    public void setDefault(int pos) {
        addressMangerPresenter.setDefault(pos);
    }

    @Override
    public void showDataSuccess(AddressMangerModel addressMangerModel) {
        datas = addressMangerModel;
        addressManageAdapter.setData(addressMangerModel);
    }

    @Override
    public void showDataError(AddressMangerModel addressMangerModel) {

    }

    @Override
    public void delAddressSuccess() {
        addressMangerPresenter.getDataList();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up addresses that were added or changed in
        // EditAddressActivity.
        addressMangerPresenter.getDataList();
    }

    @Override
    public void setDefaultAddressSuccess() {
        addressMangerPresenter.getDataList();
    }
}
