/*
 * Shows a tabbed list of flash-sale goods for the current day, with endpoints chosen by the
 * intent's type, "sp" or "sx". The time-slot list comes first: it is sorted by start time, and
 * only slots starting on today's day of month get a tab. The slot running now gets a tab that is
 * added already selected, and its goods are loaded. Selecting a tab, pull-to-refresh and load-more
 * all page through the goods of one slot id held in secKillType. An exact alarm at the running
 * slot's end sends a broadcast that clears the tabs and fetches the slots again.
 */
package com.brilavik.client.ui.mall.goods

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.brilavik.client.R
import com.brilavik.client.adapter.SecKillAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.BasePage
import com.brilavik.client.retrofit.ApiService
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.model.B2CGoodsClassVo
import com.brilavik.client.ui.mall.model.B2CSkillSecTimeVo
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.enums.TransferEnum

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_sec_kill.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as its own tab listener and click handler, so selecting a tab and tapping back or to-top
 * all come back here.
 */
class SecKillActivity : BaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Read from intent.type; every request builder covers only "sp" and "sx", and any other value
     * leaves the observable null, which the !! calls then reject.
     */
    private var type: String? = null               //页面类型

    /**
     * One-based page index; it is reset to 1 whenever a new slot or a refresh starts, so the
     * response handler replaces the list instead of appending.
     */
    private var pageNum = 1

    private var pageSize = 10

    private var secKillType = ""

    private var currentTab = 0

    /**
     * Set by the refresh and load-more listeners so showEmpty ends the matching animation.
     */
    private var isLoad = false

    private var adapter: SecKillAdapter? = null

    private val listItem = ArrayList<B2CGoodsClassVo>()

    private var apiService: ApiService? = null

    /**
     * Holds only today's slots after setTimeOnTab, so tab position N indexes entry N here.
     */
    private var timeList = ArrayList<B2CSkillSecTimeVo>()

    /**
     * The slot in progress when the tabs were last built; it gives both the alarm time and the
     * header image.
     */
    private var tempSecKillTime: B2CSkillSecTimeVo? = null

    private var dynamicReceiver: DynamicReceiver? = null

    /**
     * Kept as a field and rebuilt on each httpGetData call for the current page and slot.
     */
    private var observable: Observable<BaseBean<BasePage<B2CGoodsClassVo>>>? = null

    override fun getPresenter() {

    }

    override fun initLayout(): Int {

        return R.layout.activity_sec_kill

    }

    override fun onClick(v: View?) {
        if (v == to_top) {
            list_sec_kill.smoothScrollToPosition(0)
        } else if (v == back) {
            finish()
        }
    }

    override fun initView() {

        apiService = ApiServiceManager.getInstance().getApiServices(this)

        // Must be set before initToolBar and before any request, since both branch on it.
        type = intent.type

        refreshLoadMore()

        // The action registered here must match the Intent built in timerTask, or the alarm's
        // broadcast would never reach this activity.
        dynamicReceiver = DynamicReceiver()
        val filter = IntentFilter()
        filter.addAction("cn.fcw.do")
        registerReceiver(dynamicReceiver, filter)

        adapter = SecKillAdapter(mContext, R.layout.item_sec_kill_list, listItem)

        list_sec_kill.adapter = adapter

    }

    /**
     * The receiver is unregistered here, but the alarm set in timerTask is not cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (dynamicReceiver != null) {
            unregisterReceiver(dynamicReceiver)
        }
    }

    override fun setTransferTag(): TransferEnum {
        return TransferEnum.SLIDE
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {

        htpGetSecKillTime()

    }

    override fun initClick() {

        back.setOnClickListener(this)
        time_tab.addOnTabSelectedListener(this)
        to_top.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    override fun initToolBar() {
        super.initToolBar()

        title_toolbar.text = if (type == "sp") "秒杀商品" else "生鲜超市"

    }

    /**
     * Reselecting a tab does nothing; only a change of tab reloads from page 1.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {

        currentTab = tab.position

        changeListData(currentTab)
    }


    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    @SuppressLint("SetTextI18n")
    private fun changeListData(currentTab: Int) {

        // Resetting to page 1 makes the next response clear the old slot's goods.
        pageNum = 1

        //设置布局管理器
        val layoutManager = LinearLayoutManager(mContext)
        list_sec_kill.layoutManager = layoutManager

        // Focus goes to the header and nested scrolling is switched off, so the list scrolls
        // inside its parent.
        header.requestFocus()
        header.isFocusable = true
        header.isFocusableInTouchMode = true
        list_sec_kill.isNestedScrollingEnabled = false


        // Relies on timeList and the tabs having the same order and length, which setTimeOnTab
        // keeps.
        val bean = timeList[currentTab]

        //设置日期型号--------------
        val img = bean.activityPritrue

        setTypeByTime(bean)

        //设置秒杀头部图片--------------
        GlideUtils.showImg(img, mContext, header)

        //设置数据---------------
        val t: String = bean.seckillId
        secKillType = t

        //开始请求网络数据
        httpGetData(t)

    }


    /**
     * Loads the slots for Config.ADCODE; each call adds tabs, so the receiver clears them first.
     */
    @SuppressLint("CheckResult")
    private fun htpGetSecKillTime() {

        var observable: Observable<BaseBean<ArrayList<B2CSkillSecTimeVo>>>? = null

        when (type) {
            "sp" -> observable = apiService!!.getSkillGoodsTime(Config.ADCODE)
        }

        when (type) {
            "sx" -> observable = apiService!!.getSkillFreshTime(Config.ADCODE)
        }


        observable!!.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<ArrayList<B2CSkillSecTimeVo>>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<ArrayList<B2CSkillSecTimeVo>>) {
                        val result2 = t.result
                        // Both a result of 1 and the exact message "success" are needed; any other
                        // reply leaves tabs and list untouched, with no empty view and no toast.
                        if (result2 == 1 && "success" == t.message) {

                            val res = t.data

                            // Sorting before addAll makes the tab order match timeList.
                            sortTime(res)
                            //设置秒开时间
                            timeList.addAll(res)
                            setTimeOnTab(res)

                        }
                    }

                    override fun onError(e: Throwable) {

                        showEmpty(true)
                        Log.i("MyLog", "秒杀时间异常=$e")
                    }

                    override fun onComplete() {

                    }

                })
    }

    private fun sortTime(res: ArrayList<B2CSkillSecTimeVo>) {
        if (res.size > 0) {
            // Orders earliest first: for start times 9:00 and 12:00, 12:00 minus 9:00 is positive,
            // so the comparator returns -1 and 9:00 goes first.
            res.sortWith(Comparator { o1, o2 -> if (o2!!.startTime - o1!!.startTime > 0) -1 else 1 })
        }
    }

    /**
     * Builds today's tabs in sorted order and removes other days' slots from timeList, so index
     * sync holds.
     */
    private fun setTimeOnTab(res: ArrayList<B2CSkillSecTimeVo>) {

        @SuppressLint("SimpleDateFormat")
        val formatter = SimpleDateFormat("HH:mm", Locale.CHINESE)

        val now = Date().time

        for (b in res) {

            val start = b.startTime
            val end = b.endTime
            val date = Date(start)
            val timeStr = formatter.format(date)
            //如果是当天的
            if (isSampleDay(now, start) == 0) {

                //已结束
                if (now > end) {

                    // Ended and upcoming tabs are added unselected; only the running slot is
                    // selected, which also sets tempSecKillTime and arms the alarm.
                    time_tab.addTab(time_tab.newTab().setText("$timeStr\n今天已结束"), false)

                }
                //即将开始
                if (now < start) {

                    time_tab.addTab(time_tab.newTab().setText("$timeStr\n即将开始秒杀"), false)
                }
                //正在进行中
                if (start + 1 <= now && end - 1 >= now) {

                    // The inner bounds are start+1 and end-1, so a slot whose start or end equals
                    // now exactly matches none of the three labels and gets no tab.
                    time_tab.addTab(time_tab.newTab().setText("$timeStr\n正在秒杀"), true)

                    tempSecKillTime = b

                    secKillType = b.seckillId
                    //配置到在进行的小时数据
                    httpGetData(secKillType)
                    //设置定时任务
                    timerTask()

                }

            }

            //当天之前的时间不予展示
            if (isSampleDay(now, start) == -1) {
                // Removing from timeList while looping over res is safe here only because they are
                // separate lists.
                val remove = timeList.remove(b)
            }
            //当天之后的时间不予展示
            if (isSampleDay(now, start) == 1) {
                val remove = timeList.remove(b)
            }

        }
        Log.i("MyLog", "时间数组长度=" + timeList.size)
        // With anything but exactly three slots today, showEmpty hides the tabs and shows the
        // empty view.
        if (timeList.size != 3) {

            showEmpty(true)

        } else {
            //设置头图片
            if (tempSecKillTime != null) {

                val img = tempSecKillTime!!.activityPritrue
                GlideUtils.showImg(img, mContext, header)
            }
        }
    }


    /**
     * Picks the goods endpoint by type and sends pageNum, pageSize and the slot id as strings.
     */
    @SuppressLint("CheckResult")
    private fun httpGetData(t: String) {

        when (type) {
            "sp" -> observable = apiService!!.getSecKillGoodsList(pageNum.toString(), pageSize.toString(), t)
        }

        when (type) {
            "sx" -> observable = apiService!!.getSecKillFreshList(pageNum.toString(), pageSize.toString(), t)
        }


        observable!!.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<BasePage<B2CGoodsClassVo>>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: BaseBean<BasePage<B2CGoodsClassVo>>) {

                        if (t.result == 1) {

                            // Page 1 replaces the list and later pages append, so load-more only
                            // adds rows after it.
                            if (pageNum == 1) {
                                listItem.clear()
                            }

                            val data = t.data
                            if (data?.list != null) {

                                listItem.addAll(data.list)
                            }

                            adapter!!.notifyDataSetChanged()

                            // Runs on every successful reply so the refresh or load-more animation
                            // always ends; on failure only a toast shows and the animation keeps
                            // running.
                            showEmpty(listItem.size == 0)

                        } else {

                            ToastUtils.showToast(mContext, "获取数据失败！")
                        }

                    }

                    // Errors keep whatever goods are already shown and show the empty view only
                    // when there are none.
                    override fun onError(e: Throwable) {

                        showEmpty(listItem.size == 0)

                    }

                    override fun onComplete() {

                    }

                })

    }

    private fun refreshLoadMore() {
        // Refresh and load-more both request secKillType, which is the id of the selected slot.
        refresh_srl!!.setOnRefreshListener {
            isLoad = false
            pageNum = 1
            httpGetData(secKillType)
        }

        // The page number advances before the request; a failed page is not rolled back, so the
        // next load-more asks for the page after it.
        refresh_srl!!.setOnLoadMoreListener {
            isLoad = true
            pageNum += 1
            httpGetData(secKillType)

        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun timerTask() {

        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent("cn.fcw.do")

        // Request code 0 and the same action give the same PendingIntent each time, so a newer
        // alarm replaces the older one.
        val sender = PendingIntent.getBroadcast(this, 0, intent, 0)

        if (tempSecKillTime != null) {

            // endTime is used as wall-clock milliseconds, matching RTC_WAKEUP.
            val end = tempSecKillTime!!.endTime

            //进行即将过期后的定时任务
            alarm.setExact(AlarmManager.RTC_WAKEUP, end, sender)

        }

    }

    // 定时任务广播到达后，重新获取秒杀时间
     private inner class DynamicReceiver : BroadcastReceiver() {
        /**
         * Clears the slots and tabs before fetching again, since htpGetSecKillTime only appends.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i("MyLog", "=*************************====定时任务到了=********************=")
            timeList.clear()
            time_tab.removeAllTabs()
            htpGetSecKillTime()
        }
    }

//===========================================================
//================  公共配置===============================
//===========================================================
    private fun isSampleDay(now: Long, s: Long): Int {

        // Compares only the day of month: a start on the 31st seen on the 1st gives -1, even
        // though it is in the past month; month and year play no part.
        val instance = Calendar.getInstance()
        var differ = 0
        instance.time = Date(now)

        val currentDay = instance.get(Calendar.DAY_OF_MONTH)

        instance.time = Date(s)
        val targetDay = instance.get(Calendar.DAY_OF_MONTH)

        if (currentDay == targetDay) {
            differ = 0
        }
        if (currentDay > targetDay) {
            //已经过去了
            differ = -1
        }

        if (currentDay < targetDay) {
            //未来
            differ = 1
        }
        return differ
    }

    private fun setTypeByTime(b: B2CSkillSecTimeVo) {
        //设置日期型号--------------
        val now = Date().time

        val start = b.startTime

        val end = b.endTime

        // The adapter gets 0 for a slot that is over or on an earlier day, 2 for one not started
        // or on a later day, and 1 otherwise.
        if (isSampleDay(now, start) == 0) {

            if (now > end) {
                adapter!!.setType(0)

            } else if (now < start) {

                adapter!!.setType(2)

            } else {
                //其他做为当天只要进入即时 就是进行中
                adapter!!.setType(1)
            }

        } else if (isSampleDay(now, start) == -1) {

            adapter!!.setType(0)

        } else {
            adapter!!.setType(2)
        }
    }

    private fun showEmpty(b: Boolean) {

        // The list and empty view swap only when exactly three slots remain; otherwise the tabs
        // stay hidden whatever b is.
        if (timeList.size == 3) {
            empty_tv.visibility = if (b) View.VISIBLE else View.GONE
            list_sec_kill.visibility = if (b) View.GONE else View.VISIBLE
        } else {

            time_tab.visibility = View.GONE
            empty_tv.visibility = View.VISIBLE
            list_sec_kill.visibility = View.GONE
        }

        // Both paths stop the refresh layout's current animation, refresh or load-more as isLoad
        // says.
        if (isLoad) {
            refresh_srl.finishLoadMore()
        } else {
            refresh_srl.finishRefresh()
        }
    }
}
