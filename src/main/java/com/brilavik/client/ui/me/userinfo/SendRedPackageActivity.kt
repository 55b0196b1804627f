/*
 * Collects a red packet's total amount, packet count and interval, checks them, and asks
 * SendPackagePresenter to create the packet order. When the order is created, sendSuccessFul opens
 * NewPayActivity with the returned order id. The location sent with the order comes from shared
 * Config fields, not from this screen. getPresenter has to run before any send click, because
 * sendPackagePresenter is lateinit. The spinner choice shows or hides tv_text and also decides the
 * type value that is sent.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.mvp.model.RedPackageOderID
import com.brilavik.client.mvp.presenter.SendPackagePresenter
import com.brilavik.client.mvp.view.SendPackageView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils

class SendRedPackageActivity : BaseActivity(), View.OnClickListener, SendPackageView, TextWatcher, AdapterView.OnItemSelectedListener {


    /**
     * Copies each edit of total_money into show_total_money as typed, without parsing. initClick
     * registers this watcher only on that field.
     */
    override fun afterTextChanged(s: Editable?) {
        findViewById<TextView>(R.id.show_total_money).text = s.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    private lateinit var sendPackagePresenter: SendPackagePresenter
    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_send_red_package
    }

    /**
     * The presenter calls this when the order is created. It passes the order id and the
     * PAY_REDPACKAGE type to NewPayActivity. This screen is not finished, so it stays below the
     * payment screen.
     */
    override fun sendSuccessFul(baseBean: RedPackageOderID) {
        LogUtils.e("发红包", baseBean.data.orderId)
        var intent: Intent = Intent(this, NewPayActivity::class.java)
        intent.putExtra("OrderId", baseBean.data.orderId)
        intent.putExtra("TYPE", Config.PAY_REDPACKAGE)
        startActivity(intent)
    }

    override fun initView() {
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by identity with the view findViewById returns, so
        // only that exact view instance matches.
        when (v) {
            findViewById<ImageView>(R.id.iv_choose_red_package_type) -> {
                this.showRedPackageType()
            }
            findViewById<ImageView>(R.id.back) -> {
                this.finish()
            }
            findViewById<Button>(R.id.send_red_package) -> {
                // This runs before any field is read: an empty region code stops the send with a
                // location toast.
                if (Config.RED_ADCODE == "") {
                    ToastUtils.showToast(this, "定位失败或您未打开定位权限")
                    return
                }
                val package_time = findViewById<EditText>(R.id.package_time).text.toString().trim()
                val total_money = findViewById<EditText>(R.id.total_money).text.toString().trim()
                val package_number = findViewById<EditText>(R.id.package_number).text.toString().trim()
                if (package_time.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入间隔时间")
                    return
                }
                if (total_money.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入红包金额")
                    return
                }
                if (package_number.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入红包个数")
                    return
                }

                // Parsing comes after the empty checks. Input that is not empty but not a number,
                // such as "1.5" in the count field, gets the generic invalid-number toast.
                val redPackageCost = total_money.toDoubleOrNull()
                val redPackageNumber = package_number.toIntOrNull()
                val redPackageTime = package_time.toIntOrNull()
                if (redPackageCost == null || redPackageNumber == null || redPackageTime == null) {
                    ToastUtils.showToast(this, "请输入有效的数字")
                    return
                }

                // Rejects zero or negative counts before the next check divides by the count.
                if (redPackageNumber <= 0) {
                    ToastUtils.showToast(this, "亲，您发的红包太少了")
                    return
                }
                // Each packet must average at least 1. For example, 10.0 over 10 packets gives 1.0
                // and passes, while 5.0 over 10 gives 0.5 and is rejected. A negative amount also
                // fails here.
                if (redPackageCost / redPackageNumber < 1) {
                    ToastUtils.showToast(this, "单个红包的金额最少为1元哦！")
                    return
                }
                // Read from the spinner at send time: "手气红包" maps to 1 and any other item maps to
                // 0, replacing the field's starting value of 1.
                type = if (findViewById<Spinner>(R.id.tv_choose_red_package_type).selectedItem.toString().equals("手气红包")) {
                    1
                } else {
                    0
                }
                LogUtils.e("发红包的位置", Config.RED_ADCODE)
                // The interval is multiplied by 60 before sending, so an entry of 5 goes out as
                // 300.
                sendPackagePresenter.sendPackage(Config.RED_ADCODE, Config.RED_LONGITUDE, Config.RED_LATITUDE, redPackageCost, redPackageNumber, redPackageTime * 60, type)
            }
        }
    }

    /**
     * Creates the presenter and attaches this activity as its view, which onClick needs before it
     * can call sendPackage.
     */
    override fun getPresenter() {
        sendPackagePresenter = SendPackagePresenter()
        sendPackagePresenter.attachView(this, this)
    }

    override fun initClick() {
        findViewById<ImageView>(R.id.iv_choose_red_package_type).setOnClickListener(this)
        findViewById<Button>(R.id.send_red_package).setOnClickListener(this)
        findViewById<EditText>(R.id.total_money).addTextChangedListener(this)
        findViewById<Spinner>(R.id.tv_choose_red_package_type).onItemSelectedListener = this
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.title_toolbar).text = "发红包"
    }

    private fun showRedPackageType() {

    }

    /**
     * Holds the type of the last send attempt. Only the send branch of onClick writes it.
     */
    private var type = 1

    /**
     * Only changes whether tv_text is visible: shown for "手气红包" and hidden for every other item.
     * The item is cast to String, so the spinner's adapter must supply strings.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (findViewById<Spinner>(R.id.tv_choose_red_package_type).getItemAtPosition(position) as String) {
            "手气红包" -> {
                findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
            }
            "普通红包" -> {
                findViewById<TextView>(R.id.tv_text).visibility = View.GONE
            }
            else -> {
                findViewById<TextView>(R.id.tv_text).visibility = View.GONE
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


}
