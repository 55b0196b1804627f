/*
 * Shows an explanatory page whose title, and for messages also its content, are chosen by the type
 * of the launching intent; the back arrow is the only click target.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.LogUtils

class WebActivity : BaseActivity(), View.OnClickListener {
    /**
     * Copied from the intent in initData; it stays null when the launcher set no type, and null
     * matches no branch.
     */
    var type: String? = null
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.back)) {
            finish()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_msg_detail
    }

    override fun getPresenter() {

    }

    override fun initView() {

    }

    override fun initData() {
        val intent = getIntent()
        type = intent.type
        // account, discount and integral only set a fixed title; msg takes its title from extras
        // and also loads a page.
        when (type) {
            "account" -> {
                val tvTitle = findViewById<TextView>(R.id.title_toolbar)
                tvTitle.text = "现金说明"
            }
            "discount" -> {
                val tvTitle = findViewById<TextView>(R.id.title_toolbar)
                tvTitle.text = "折扣红包说明"
            }
            "integral" -> {
                val tvTitle = findViewById<TextView>(R.id.title_toolbar)
                tvTitle.text = "积分说明"
            }
            "msg" -> {
                val tvTitle = findViewById<TextView>(R.id.title_toolbar)
                tvTitle.text = getIntent().getStringExtra("title")
                val id = getIntent().getStringExtra("id")
                LogUtils.e("H5", id)
                // Appends the message id as the infoId query parameter, so id 42 gives
                // H5_ACTIVITY_INFO followed by ?infoId=42.
                val url = Config.H5_ACTIVITY_INFO + "?infoId=" + id
                LogUtils.e("H5", url)
                findViewById<WebView>(R.id.web).loadUrl(url)
            }

        }

    }

    override fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

}
