/*
 * Address picker view with a title label that keeps the chosen county code in adCode. Region taps
 * open a BottomDialog, which is created lazily and reused. A selection joins the names into the
 * label, dismisses the dialog, stores the county code and passes both to
 * OnAddressSuredListener.getAddress. The map arrow starts MapActivity for a result under
 * Code.START_CODE with intent type "s", then calls updateUI. getPCD reads back whatever the label
 * shows at that moment.
 */
package com.brilavik.client.widget;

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
import com.smarttop.library.widget.AddressSelector;
import com.smarttop.library.widget.BottomDialog;
import com.smarttop.library.widget.OnAddressSelectedListener;

/**
 * 地址选择器
 */

public class AddressView1 extends LinearLayout implements View.OnClickListener, OnAddressSelectedListener, AddressSelector.OnDialogCloseListener, AddressSelector.onSelectorAreaPositionListener {


    /**
     * Cast to Activity when MapActivity is launched, so a map tap needs an Activity context.
     */
    private Context context;
    private OnAddressSuredListener onAddressSuredListener;
    private TextView in_tv_chooseaddress;
    private BottomDialog dialog;
    /**
     * County code of the last selection, "" if no county was chosen, and null before any
     * selection.
     */
    private String adCode;
    private EditText et_detail_des;
    /**
     * Title label, changed only through setOnTitle.
     */
    private TextView id_address;


    public AddressView1(Context context) {
        super(context);
        init(context);
    }

    public AddressView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AddressView1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // attachToRoot true makes the returned view this AddressView1 itself, so the LinearLayout
        // cast holds.
        LinearLayout ll_choosead = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inclube_chooseaddress, this, true);
        in_tv_chooseaddress = ll_choosead.findViewById(R.id.in_tv_chooseaddress);
        ImageView right_row_one = ll_choosead.findViewById(R.id.right_row_one);
        ImageView right_row = ll_choosead.findViewById(R.id.right_row);
        et_detail_des = ll_choosead.findViewById(R.id.et_detail_des);
        id_address = ll_choosead.findViewById(R.id.id_address);


        in_tv_chooseaddress.setOnClickListener(this);
        right_row_one.setOnClickListener(this);
        right_row.setOnClickListener(this);
        // The starting label joins the Config province, city and district values with nothing
        // between them.
        in_tv_chooseaddress.setText(Config.PROVICE+Config.CITY+Config.DISTRICT);
    }

    public String getPCD(){
        // Returns the label as displayed, so after showAddress it is the caller's string rather
        // than a selected region.
        return in_tv_chooseaddress.getText().toString();
    }


    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.right_row) {
            Intent intent=new Intent(context, MapActivity.class);
            // The type "s" travels with the intent, and the started activity can read it through
            // getType.
            intent.setType("s");
            ((Activity) context).startActivityForResult(intent,Code.START_CODE);
            // updateUI runs right after the launch, before MapActivity returns; the map result
            // goes to the host Activity under Code.START_CODE.
            onAddressSuredListener.updateUI();

        } else {
            showAddressDiaglog();
        }
    }

    /**
     * 弹出地址选择器
     *
     */
    private void showAddressDiaglog() {
        // The dialog is built on the first tap and reused afterwards, so its setup runs once.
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

        // Null levels add nothing; for example, province "A" and city "B" with a null county and
        // street give "AB".
        String address = "" + (province == null ? "" : province.name)
                + (city == null ? "" : city.name)
                + (county == null ? "" : county.name)
                + (street == null ? "" : street.name);
        // If every name is empty, the label keeps its old text, but the listener still receives
        // "".
        if (!TextUtils.isEmpty(address)) {
            in_tv_chooseaddress.setText(address);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        // Passes county.code, substituting an empty string for a missing county, as AddressView
        // does.
        this.adCode=county == null ? "" : county.code;
        // adCode is assigned before the callback, so getAdCode inside getAddress already returns
        // the new code.
        onAddressSuredListener.getAddress(address, adCode);

    }

    @Override
    public void dialogclose() {
        // Dismisses only; the same dialog object is shown again on the next tap.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The reported positions are not used.
     */
    @Override
    public void selectorAreaPosition(int provincePosition, int cityPosition, int countyPosition, int streetPosition) {

    }

    public String getAdCode() {
        return adCode;
    }

    //不含adcode回显地址
    public void showAddress(String address,String detail) {
        // Changes only the visible texts; adCode keeps its last selected value.
        in_tv_chooseaddress.setText(address);
        et_detail_des.setText(detail);

    }

    /**
     * Must be set before a selection or a map tap, because both call it without a null check.
     */
    public void setOnAddressSuredListener(OnAddressSuredListener onAddressSuredListener) {
        this.onAddressSuredListener = onAddressSuredListener;
    }

    /**
     * Replaces the text of the layout's id_address label.
     */
    public void setOnTitle(String title){
        id_address.setText(title);
    }

    public EditText getEt_detail_des(){
        return et_detail_des;
    }

    public interface OnAddressSuredListener {
        void getAddress(String address, String adcode);  //回调选择的地址和区县编码

        void updateUI();
    }
}
