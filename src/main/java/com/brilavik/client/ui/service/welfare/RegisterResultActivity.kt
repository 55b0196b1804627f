/*
 * Shown after a registration, this screen offers two exits, both wired in initClick. The
 * back_service button starts MainActivity, and the back_register_detail icon finishes this screen.
 * All the other init hooks are empty.
 */
package com.brilavik.client.ui.service.welfare

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.main.MainActivity

class RegisterResultActivity: BaseActivity() ,View.OnClickListener{
    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_register_result
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
        findViewById<Button>(R.id.back_service).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_register_detail).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            // The clicked view is matched by equality. This branch starts MainActivity without
            // finishing this screen and without setting intent flags.
            findViewById<Button>(R.id.back_service)->{
                //返回服务主页
                startActivity(Intent(mContext,MainActivity::class.java))
            }
            findViewById<ImageView>(R.id.back_register_detail)->{
                finish()
            }
        }
    }
}
