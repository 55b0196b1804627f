/*
 * Confirms a completed registration, with one button that opens MainActivity and a back icon that
 * closes this screen.
 */
package com.brilavik.client.ui.service

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.main.MainActivity

/**
 * 报名结果
 */
class RegisterResultActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v) {
            // Starts MainActivity with a plain intent and without finishing this screen; the when
            // compares the clicked view by reference.
            findViewById<Button>(R.id.back_service) -> {
                startActivity(Intent(mContext, MainActivity::class.java))
            }
            findViewById<ImageView>(R.id.back_register_detail) -> {
                finish()
            }
        }

    }

    override fun initLayout()=R.layout.activity_register_result

    override fun getPresenter() {
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
        findViewById<Button>(R.id.back_service).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_register_detail).setOnClickListener(this)
    }

}
