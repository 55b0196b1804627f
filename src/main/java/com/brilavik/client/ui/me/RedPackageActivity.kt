/*
 * Shows the signed-in user's sent red packets for a chosen year and lets them start sending a new
 * one. One presenter fetches the list for the year text in show_year. It is called from initData,
 * from a year pick and from addSuccess, and it answers through getSendRedPackageList, which
 * switches between the empty view and the list. Both send buttons go through a coarse-location
 * check and then checkHaveRedPackage. That check answers with haveRedPackage, which offers to
 * resume, or with noHaveRedPackage, which opens the send screen. The year dialog is rebuilt on
 * each tap, and the activity itself handles the picks.
 */
package com.brilavik.client.ui.me

import android.Manifest
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.brilavik.client.R
import com.brilavik.client.adapter.ChooseYearAdapter
import com.brilavik.client.adapter.RedPackageAdapter
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.HaveRedPackageModel
import com.brilavik.client.mvp.model.SendRedPackageListModel
import com.brilavik.client.mvp.presenter.RedPackagePresenter
import com.brilavik.client.mvp.view.RedPackageView
import com.brilavik.client.service.SendRedPackageService
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.nearby.TaskRedActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.DpPxUtils
import com.brilavik.client.utils.GlideUtils
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import java.text.SimpleDateFormat
import java.util.Date

class RedPackageActivity : BaseActivity(), View.OnClickListener,
        MultiItemTypeAdapter.OnItemClickListener, RedPackageView {
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    /**
     * Only the year adapter registers this listener, so position indexes the years list. The
     * chosen year is written into show_year and then read back from that view as the request
     * argument. It also dismisses dialog, which is assigned only when the choose_year branch of
     * onClick builds it.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        val yearText = findViewById<TextView>(R.id.show_year)
        yearText.text = years[position].toString()
        redPackagePresenter.getSendRedPackageList(findViewById<TextView>(R.id.show_year).text.toString())
        dialog.dismiss()
    }

    /**
     * Holds the years offered in the dialog, newest first. setYearList refills it, so its indexes
     * match the year adapter's rows.
     */
    private val years: ArrayList<Int> = ArrayList()
    private val redPackageList = ArrayList<String>()
    /**
     * Because this is lateinit, getPresenter must run before any fetch or check, or the access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var redPackagePresenter: RedPackagePresenter
    override fun initLayout(): Int {
        return R.layout.activity_red_package
    }

    override fun getPresenter() {
        redPackagePresenter = RedPackagePresenter()
        redPackagePresenter.attachView(this, this)
    }

    /**
     * The portrait is loaded as a round image only when the stored user has one. Otherwise my_img
     * keeps its layout content.
     */
    override fun initView() {
        val user = UserInfo.getUserInfo(this)
        val portrait = user.portrait
        if (portrait != null) {
            GlideUtils.showRoundImg(portrait, this, findViewById(R.id.my_img))
        }
    }

    /**
     * The first fetch uses whatever text show_year holds at this point.
     */
    override fun initData() {
        redPackagePresenter.getSendRedPackageList(findViewById<TextView>(R.id.show_year).text.toString())
    }

    private fun setYearData() {

    }

    override fun initClick() {
        findViewById<TextView>(R.id.send_red_package).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.choose_year).setOnClickListener(this)
    }

    /**
     * The back icon and the right toolbar text both route to onClick. The right text does the same
     * as the send_red_package button there.
     */
    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "已发送的红包"
        findViewById<TextView>(R.id.tv_right_toolbar).text = "发红包"
        findViewById<TextView>(R.id.tv_right_toolbar).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right_toolbar).setOnClickListener(this)
    }


    /**
     * Each call builds a new adapter and layout manager for the given rows. A row tap passes that
     * row's red_id under "red_id" to the receive-detail screen.
     */
    private fun setRedPackageListData(list: List<SendRedPackageListModel.DataBean.ListBean>) {
        val redPackageAdapter = RedPackageAdapter(mContext, R.layout.item_send_red_package, list)
        findViewById<RecyclerView>(R.id.send_red_package_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.send_red_package_list).adapter = redPackageAdapter
        redPackageAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent(this@RedPackageActivity, ReceiveRedPackageDetailActivity::class.java)
                intent.putExtra("red_id", list[position].red_id)
                startActivity(intent)
            }
        })
    }

    /**
     * On confirm, the ongoing packet's red_id is passed to SendRedPackageService under "orderId",
     * and then TaskRedActivity is opened. On cancel, nothing happens.
     */
    override fun haveRedPackage(model: HaveRedPackageModel) {
        DialogUtils.showDialog(this, "您当前有一个正在发放的红包，是否继续进行？", "取消", "继续", object : DialogUtils.OnDialogClickListener {
            override fun onConfirmClick() {
                val intent = Intent(this@RedPackageActivity, SendRedPackageService::class.java)
                intent.putExtra("orderId", model.data.red_id)
                startService(intent)
                val serviceIntent = Intent(this@RedPackageActivity, TaskRedActivity::class.java)
                startActivity(serviceIntent)
            }

            override fun onCancleClick() {
            }

        })
    }

    override fun noHaveRedPackage() {
        startActivity(Intent(mContext, SendRedPackageActivity::class.java))
    }

    /**
     * After a successful add, the list is reloaded for the year currently shown.
     */
    override fun addSuccess() {
        redPackagePresenter.getSendRedPackageList(findViewById<TextView>(R.id.show_year).text.toString())
    }

    override fun addFail(message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * An empty list shows ll_no_list and hides the RecyclerView, and a non-empty one does the
     * reverse and rebuilds the adapter. The count from data.num is shown in both cases.
     */
    override fun getSendRedPackageList(data: SendRedPackageListModel.DataBean) {
        if (data.list.isEmpty()) {
            var llNoList = findViewById<LinearLayout>(R.id.ll_no_list)
            llNoList.visibility = View.VISIBLE
            var sendRedPackageList = findViewById<RecyclerView>(R.id.send_red_package_list)
            sendRedPackageList.visibility = View.GONE
        } else {
            var llNoList = findViewById<LinearLayout>(R.id.ll_no_list)
            llNoList.visibility = View.GONE
            var sendRedPackageList = findViewById<RecyclerView>(R.id.send_red_package_list)
            sendRedPackageList.visibility = View.VISIBLE
            setRedPackageListData(data.list)
        }
        findViewById<TextView>(R.id.number_red_package).text = data.num.toString()
    }

    private lateinit var dialog: Dialog
    override fun onClick(v: View?) {
        // Each branch compares the clicked view by equality with the view found by that id, so
        // only the listed views react.
        when (v) {
            findViewById<ImageView>(R.id.back) -> {
                finish()
            }
            findViewById<TextView>(R.id.tv_right_toolbar),
            findViewById<TextView>(R.id.send_red_package) -> {
                checkLocationPermission()
            }
            findViewById<LinearLayout>(R.id.choose_year) -> {
                // Each tap creates a new Dialog and overwrites the field that onItemClick later
                // dismisses.
                dialog = Dialog(mContext, R.style.BottomDialogStyle)
                val view = LayoutInflater.from(mContext).inflate(R.layout.choose_year, null)
                val listYear = view.findViewById<RecyclerView>(R.id.years)
                dialog.setContentView(view)
                val layoutParams = view.layoutParams
                // The sheet spans the full screen width and is 200dp tall, converted to pixels.
                layoutParams.width = resources.displayMetrics.widthPixels
                layoutParams.height = DpPxUtils.dip2px(200f)
                view.layoutParams = layoutParams
                val window = dialog.window
                // If the dialog has no window, the year list is not filled and the dialog is not
                // shown.
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM)
                    window.setWindowAnimations(R.style.BottomAnimation)
                    var currentYear = getCurrentYear().toInt()
                    setYearList(currentYear, listYear)
                    dialog.show()
                }
            }
        }
    }

    /**
     * Formats the present moment as a four-digit year string using the default time zone. onClick
     * parses it to Int.
     */
    fun getCurrentYear(): String {
        val sdf = SimpleDateFormat("yyyy") // 设置时间格式
        val date = Date()
        return sdf.format(date)
    }

    /**
     * 申请定位权限
     */
    private fun checkLocationPermission() {
        // Without the permission, a request is made with code 0, and onRequestPermissionsResult
        // resumes the flow. With it, the presenter is asked at once whether a packet is still
        // being sent.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION), 0)
        } else {
            //已有权限，检查是否有正在发放的红包
            redPackagePresenter.checkHaveRedPackage()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            0 -> {
                // grantResults can be empty when the request is interrupted, hence the size check.
                // Only index 0 is read because just one permission was requested.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    redPackagePresenter.checkHaveRedPackage()
                } else {
                    Toast.makeText(applicationContext,
                            "不打开定位权限发不了红包哦",
                            Toast.LENGTH_SHORT)
                            .show()
                }
            }
        }
    }

    /**
     * Scans at most 100 running services and returns true on the first whose class name equals
     * serviceName exactly. An empty serviceName skips the scan and returns false.
     */
    fun isServiceWork(mContext: Context, serviceName: String): Boolean {
        var isWork = false
        if (!"" .equals(serviceName)) {
            val myManager = mContext.getSystemService(Context
                    .ACTIVITY_SERVICE) as ActivityManager
            val runningService = myManager
                    .getRunningServices(100) as ArrayList<ActivityManager.RunningServiceInfo>
            for (i in runningService.indices) {
                if (runningService[i].service.className.toString() == serviceName) {
                    isWork = true
                    break
                }
            }
        }
        return isWork
    }


    /**
     * 展示时间列表
     */
    private fun setYearList(currentYear: Int, listYear: RecyclerView) {
        // 年份到2015年
        years.clear()
        // The list counts down from the current year and stops after adding 2015. For example,
        // 2017 gives [2017, 2016, 2015]. A current year below 2015 leaves the list empty.
        if (currentYear >= 2015) {
            var i = currentYear
            while (true) {
                years.add(i)
                if (i == 2015) break
                else i--
            }
        }
        listYear.layoutManager = LinearLayoutManager(mContext)
        var chooseYearsAdapter = ChooseYearAdapter(mContext, R.layout.years, years)
        listYear.adapter = chooseYearsAdapter

        // Picks go to this activity's onItemClick, which reads years by position.
        chooseYearsAdapter.setOnItemClickListener(this)


    }
}
