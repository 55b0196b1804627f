/*
 * Lets the user correct recognised speech text, passed in the "SPEAK_MATCH" extra, and matches it
 * again against service categories on every edit. initView fills the EditText and asks the
 * presenter for a match. afterTextChanged repeats the request with the current text. The presenter
 * hands results to matchDataSuccess, which rebuilds a three-column grid and opens a posting screen
 * for the tapped category. speakPresenter is lateinit, so getPresenter must have run before
 * initView or any text change uses it.
 */
package com.brilavik.client.ui.speak

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.adapter.MatchAdapter
import com.brilavik.client.mvp.model.MatchModel
import com.brilavik.client.mvp.presenter.SpeakPresenter
import com.brilavik.client.mvp.view.SpeakView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.model.SubscribeBean
import com.brilavik.client.ui.service.classify.DomesticHelpActivity
import com.brilavik.client.ui.service.classify.DriverHelpActivity
import com.brilavik.client.ui.service.classify.FindHelperActivity
import com.brilavik.client.ui.service.classify.LogWorkActivity
import com.brilavik.client.ui.service.classify.RepairHelpActivity
import com.brilavik.client.ui.service.welfare.PublicHelpActivity

import java.io.Serializable

/**
 * 完善语音信息类
 */
class ImproveTheSpeechActivity : BaseActivity(), TextWatcher, SpeakView {

    private lateinit var speakPresenter: SpeakPresenter

    /**
     * 服务的type
     */
    private var type = 0

    override fun initLayout(): Int {
        return R.layout.activity_improvethespeech
    }

    override fun getPresenter() {
        speakPresenter = SpeakPresenter()
        speakPresenter.attachView(this, this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_toolbar).text = "完善语音识别"
        // The raw recognised text goes into the editor and to the presenter unchanged.
        val msg = intent.getStringExtra("SPEAK_MATCH")
        findViewById<EditText>(R.id.info).setText(msg)
        speakPresenter.matchInfo(msg)
    }

    override fun initClick() {
        // Fires on every edit, each keystroke included, so each change sends a fresh match request
        // to the presenter.
        findViewById<EditText>(R.id.info).addTextChangedListener(this)
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Reads the editor directly rather than the Editable argument; both hold the same text at
        // this point.
        val msg = findViewById<EditText>(R.id.info).text.toString()
        speakPresenter.matchInfo(msg)
    }

    override fun matchDataSuccess(data: List<MatchModel.DataBean>) {
        // The layout manager and adapter are replaced on each result, so a new adapter and
        // listener are built per edit and earlier selections are not kept.
        findViewById<RecyclerView>(R.id.match_list).layoutManager =
                GridLayoutManager(this, 3)

        val adapter = MatchAdapter(this, R.layout.item_match_class, data)
        findViewById<RecyclerView>(R.id.match_list).adapter = adapter
        adapter.setCheckBoxListener(object : MatchAdapter.ReturnCheckBox {
            override fun returnCheckBox(checkBox: TextView, position: Int, serveCatyId: String, serveCatyName: String) {

                // Carries the tapped category's id and name to the next screen under the "bean"
                // extra.
                val serveCaty = SubscribeBean()
                serveCaty.serviceProjectId = serveCatyId
                serveCaty.serviceProjectName = serveCatyName

                // The tag must be an integer string; a non-numeric or null tag makes toInt throw.
                // For example, tag "3" gives type 3 and opens RepairHelpActivity.
                type = checkBox.tag.toString().toInt()
                when (type) {
                    1 -> {
                        val intent = Intent(this@ImproveTheSpeechActivity, LogWorkActivity::class.java)
                        intent.putExtra("bean", serveCaty)
                        startActivity(intent)
                    }
                    2 -> {
                        //发日常帮忙
                        intent = Intent(this@ImproveTheSpeechActivity, DomesticHelpActivity::class.java)
                        intent.putExtra("bean", serveCaty)
                        startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(this@ImproveTheSpeechActivity, RepairHelpActivity::class.java)
                        intent.putExtra("bean", serveCaty)
                        startActivity(intent)
                    }
                    4 -> {
                        val intent = Intent(this@ImproveTheSpeechActivity, DriverHelpActivity::class.java)
                        intent.putExtra("bean", serveCaty)
                        startActivity(intent)
                    }
                    5 -> {
                        //发找帮手
                        val intent = Intent(this@ImproveTheSpeechActivity, FindHelperActivity::class.java)
                        intent.putExtra("bean", serveCaty)
                        startActivity(intent)
                    }
                    // Unlike cases 1–5, no category bean is attached here.
                    6 -> {
                        //发公益帮
                        startActivity(Intent(this@ImproveTheSpeechActivity, PublicHelpActivity::class.java))
                    }
                }
            }
        })
    }

}
