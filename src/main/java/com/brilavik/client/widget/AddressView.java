/*
 * Compound view that shows a province-city-district address with a detail field and lets the user
 * pick a region from a BottomDialog or open MapActivity. The label starts from the Config values.
 * One BottomDialog is created on first use and reused. On a selection the names are joined into
 * the label, the dialog is dismissed, the county code is stored in cityCode, and the address and
 * code go to OnAddressSuredListener.getAddress.
 */
package com.brilavik.client.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.ui.service.MapActivity;
import com.brilavik.client.ui.service.model.Code;
import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;
import com.smarttop.library.utils.LogUtil;
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

/**
 * 地址选择器
 */

public class AddressView extends LinearLayout implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {


    /**
     * Cast to Activity when MapActivity is launched, so a map tap needs the view to be built with
     * an Activity context.
     */
    private Context context;
    private OnAddressSuredListener onAddressSuredListener;
    private TextView in_tv_chooseaddress;
    private BottomDialog dialog;
    /**
     * Holds the county code from the last selection ("" when no county was chosen); null before
     * any selection.
     */
    private String cityCode;
    private EditText et_detail_des;

    public AddressView(Context context) {
        super(context);
        init(context);
    }

    public AddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    @SuppressLint("SetTextI18n")
    private void init(Context context) {
        this.context = context;
        // Inflated with attachToRoot true, so the returned view is this AddressView itself, which
        // is why the LinearLayout cast holds.
        LinearLayout ll_choosead = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inclube_chooseaddress, this, true);
        in_tv_chooseaddress = ll_choosead.findViewById(R.id.in_tv_chooseaddress);
        ImageView right_row_one = ll_choosead.findViewById(R.id.right_row_one);
        ImageView right_row = ll_choosead.findViewById(R.id.right_row);
        et_detail_des = ll_choosead.findViewById(R.id.et_detail_des);

        in_tv_chooseaddress.setOnClickListener(this);
        right_row_one.setOnClickListener(this);
        right_row.setOnClickListener(this);
        // The initial label is the Config province, city and district values joined with nothing
        // between them.
        in_tv_chooseaddress.setText(Config.PROVICE+Config.CITY+Config.DISTRICT);
    }

    @Override
    public void onClick(View v) {
        //跳转地图
        if (v.getId()==R.id.right_row) {
            // Only right_row opens the map; the label and right_row_one both open the selector.
            // The map result goes to the host Activity's onActivityResult under Code.COMMON_CODE,
            // not to this view.
            Intent intent=new Intent(context, MapActivity.class);
            ((Activity) context).startActivityForResult(intent,Code.COMMON_CODE);

            // updateUI runs right after the launch, before any map result exists, and fails if no
            // listener is set.
            onAddressSuredListener.updateUI();
        } else {
            //弹出地址选择器
            showAddressDiaglog();
        }
    }

    /**
     * 弹出地址选择器
     *
     */
    private void showAddressDiaglog() {
        // The dialog is built lazily and then reused, so its listeners, text size and colors are
        // set only once.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new BottomDialog(context);
            dialog.setOnAddressSelectedListener(this);
            dialog.setDialogDismisListener(this);
            dialog.setTextSize(14);
            dialog.setIndicatorBackgroundColor(android.R.color.holo_orange_light);
            dialog.setTextSelectedColor(android.R.color.holo_orange_light);
            dialog.setTextUnSelectedColor(android.R.color.holo_blue_light);
            dialog.setSelectorAreaPositionListener(this);
            dialog.show();
        }
    }

    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {

        // Any level may be null; a missing level contributes an empty code and an empty name.
        String provinceCode = province == null ? "" : province.code;
        String countyCode = county == null ? "" : county.code;
        String streetCode = street == null ? "" : street.code;
        LogUtil.d("数据", "省份id="+provinceCode);
        LogUtil.d("数据", "城市id="+cityCode);
        LogUtil.d("数据", "乡镇id="+countyCode);
        LogUtil.d("数据", "街道id="+streetCode);

        // Example: province "A", city "B" and a null county and street give "AB", with countyCode
        // "".
        String address = "" + (province == null ? "" : province.name)
                + (city == null ? "" : city.name)
                + (county == null ? "" : county.name)
                + (street == null ? "" : street.name);
        // When every level is null or nameless, the label keeps its previous text, but the
        // listener is still called with an empty address.
        if (!TextUtils.isEmpty(address)) {
            in_tv_chooseaddress.setText(address);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        // Stored before the callback, so getCityCode already returns the new code from inside
        // getAddress.
        this.cityCode=countyCode;
       onAddressSuredListener.getAddress(address, countyCode);

    }

    @Override
    public void dialogclose() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition) {
        // The list positions of each level are only logged.
        LogUtil.d("数据", "省份位置="+provincePosition);
        LogUtil.d("数据", "城市位置="+cityPosition);
        LogUtil.d("数据", "乡镇位置="+countyPosition);
        LogUtil.d("数据", "街道位置="+streetPosition);
    }

    //不含adcode回显地址
    public void showAddress(String address,String detail) {
        // Sets the texts directly and leaves cityCode untouched, so getCityCode still returns the
        // last selected code.
        in_tv_chooseaddress.setText(address);
        et_detail_des.setText(detail);

    }

    /**
     * Must be set before a selection or a map tap, because both call the listener without a null
     * check.
     */
    public void setOnAddressSuredListener(OnAddressSuredListener onAddressSuredListener) {
        this.onAddressSuredListener = onAddressSuredListener;
    }

    public EditText getEt_detail_des(){
        return et_detail_des;
    }

    public String getCityCode() {
        return cityCode;
    }

    public interface OnAddressSuredListener {
        void getAddress(String address, String cityCode);  //回调选择的地址和区县编码

        /**
         * Called each time the map arrow launches MapActivity.
         */
        void updateUI();
    }
}
