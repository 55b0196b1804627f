/*
 * Screen that shows who provided a reward and how much was received, both read from the launching
 * intent. The amount is formatted to two decimals and followed by the yuan sign. The toolbar's
 * navigation button closes the screen, and back_service opens MineAccountCashActivity.
 */
package com.brilavik.client.ui.nearby

import android.annotation.SuppressLint
import android.content.Intent
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.account.MineAccountCashActivity
import kotlinx.android.synthetic.main.activity_taskred.*
import java.text.DecimalFormat

class TaskRedActivity:BaseActivity() {
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // A missing "provide_name" extra gives null, which leaves provede_name with empty text.
        val stringExtra = intent.getStringExtra("provide_name")
        // A missing "get_price" extra defaults to 0.0, which is shown as "0.00元". For example, 3.5
        // becomes "3.50元".
        val doubleExtra = intent.getDoubleExtra("get_price", 0.00)
        val myformat = DecimalFormat("0.00")
        val donateprice = myformat.format(doubleExtra)
        provede_name.text = stringExtra
        receive_money.text = donateprice.toString() + "元"
        t_taskred.setNavigationOnClickListener {
            finish()
        }
        back_service.setOnClickListener {
            startActivity(Intent(this,MineAccountCashActivity::class.java))
        }
    }

    override fun initData() {

    }

    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_taskred
    }

    override fun initClick() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
