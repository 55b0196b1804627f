/*
 * Shows a region line, a detail-address field and a title, and lets the user choose the region
 * from a bottom dialog of province, city, county and street lists or open MapActivity. Taps on the
 * region text or the first arrow open the dialog, which is built once and reused. A selection
 * writes the joined names into the region text, stores the county code and passes both to
 * OnAddressSuredListener. That listener must be set before any tap, since both the selection
 * handler and the map branch call it directly; callers read results back through getPCD, getAdCode
 * and getEt_detail_des.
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
 * @Description:自定义Address
 * @Package:com.brilavik.client.widget
 */

public class AddressView2 extends LinearLayout implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {
    private TextView chooseAddress;
    private EditText et_detail_des;
    private TextView id_address;
    private Context context;
    private BottomDialog dialog;
    private String adCode;
    private OnAddressSuredListener onAddressSuredListener;

    public AddressView2(Context context) {
        super(context);
        init(context);

    }


    public AddressView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public AddressView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public AddressView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);

    }

    @SuppressLint("SetTextI18n")
    private void init(Context context) {
        // Kept because onClick casts it to Activity to start MapActivity and the dialog is built
        // from it, so this view must be created with an Activity context.
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so the ids below are looked up
        // among its own children.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inclube_chooseaddress, this, true);
        chooseAddress = (TextView) inflate.findViewById(R.id.in_tv_chooseaddress);
        ImageView right_row_one = (ImageView) inflate.findViewById(R.id.right_row_one);
        ImageView right_row = (ImageView) inflate.findViewById(R.id.right_row);
        et_detail_des = (EditText) inflate.findViewById(R.id.et_detail_des);
        id_address = (TextView) inflate.findViewById(R.id.id_address);
        // All three targets share one listener, and onClick singles out only right_row, so
        // chooseAddress and right_row_one both open the dialog.
        chooseAddress.setOnClickListener(this);
        right_row_one.setOnClickListener(this);
        right_row.setOnClickListener(this);
        // The initial region text joins the three Config values with no separator.
        chooseAddress.setText(Config.PROVICE+Config.CITY+Config.DISTRICT);
    }



    @Override
    public void onClick(View v) {
        // The map result goes to the hosting Activity's onActivityResult under Code.EDN_CODE, not
        // to this view.
        if (v.getId()==R.id.right_row){
            Intent intent = new Intent(context, MapActivity.class);
            intent.setType("e");
            ((Activity)context).startActivityForResult(intent, Code.EDN_CODE);
            // updateUI runs right after the activity is started, before any result has come back.
            onAddressSuredListener.updateUI();
        }else {
            showAddressDiaglog();
        }

    }

    private void showAddressDiaglog() {
        // The dialog is created on the first tap and reused after that, so its listeners and
        // colors are set only once.
        if (dialog!=null){
            dialog.show();
        }else {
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
        // Each null level adds "", so province "A", city "B" and null county and street give "AB".
        String text = (province == null ? "" : province.name) +
                (city == null ? "" : city.name) +
                (county == null ? "" : county.name) +
                (street == null ? "" : street.name);
        // An empty result leaves the shown text unchanged, but the listener below still receives
        // the empty string.
        if (!TextUtils.isEmpty(text))
            chooseAddress.setText(text);
        if (dialog!=null){
            dialog.dismiss();
        }
         // county is null when the region has no county level, and the code is then ""; the
         // stored code is what getAdCode returns afterwards.
         adCode = county == null ? "" : county.code;
        onAddressSuredListener.getAddress(text,adCode);
    }

    @Override
    public void dialogclose() {
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Null until the first selection; showAddress does not change it.
     */
    public String getAdCode(){
        return adCode;
    }

    @Override
    public void selectorAreaPosition(int SelectorProvincePosition, int SelectorCityPosition, int SelectorCountyPosition, int SelectorStreetPosition) {
        // The four list positions are only logged and change no state.
        LogUtil.d("数据","省份位置="+SelectorProvincePosition);
        LogUtil.d("数据","城市位置="+SelectorCityPosition);
        LogUtil.d("数据","乡镇位置="+SelectorCountyPosition);
        LogUtil.d("数据","街道位置="+SelectorStreetPosition);
    }

    /**
     * Fills both fields directly, for example to show a saved address, without touching adCode, so
     * getAdCode can still hold an older code.
     */
    public  void showAddress(String province, String detail){
        chooseAddress.setText(province);
        et_detail_des.setText(detail);
    }

    public void setOnAddressSuredListener(OnAddressSuredListener onAddressSuredListener){
        this.onAddressSuredListener = onAddressSuredListener;
    }
    public interface OnAddressSuredListener{
        void getAddress(String address, String adCode);
        void updateUI();
    }
    public  void setOnTitle(String onTitle){
        id_address.setText(onTitle);
    }
     public EditText getEt_detail_des(){
        return et_detail_des;
     }
    /**
     * Returns whatever region text is on screen, whether from Config, a dialog selection or
     * showAddress.
     */
    public String getPCD(){
        return chooseAddress.getText().toString();
    }
}
