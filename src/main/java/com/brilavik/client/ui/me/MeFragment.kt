/*
 * Shows the signed-in user's profile screen. Each onResume posts a RefreshPersonal event over
 * EventBus, and this fragment receives it itself. Its main-thread handler reads the stored token.
 * With a token it asks MeFragmentPresenter for user info, which returns through showDataSuccess;
 * without one it resets the screen to a logged-out layout. Most entries go through onClick, which
 * sends users without a token to LoginActivity. The floating btn_yuyue_oder is dragged through
 * onTouch, and the camera scan opens only after permission request code KPermissionsMe is granted.
 */
package com.brilavik.client.ui.me

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Toast

import com.bumptech.glide.Glide
import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.presenter.MeFragmentPresenter
import com.brilavik.client.mvp.view.MeFragmentView
import com.brilavik.client.ui.base.BaseFragment
import com.brilavik.client.ui.mall.cart.ShoppingCartActivity
import com.brilavik.client.ui.me.account.MineAccountCashActivity
import com.brilavik.client.ui.me.account.MineDiscountActivity
import com.brilavik.client.ui.me.account.MineIntegralActivity
import com.brilavik.client.ui.me.account.YuFuKaActivity
import com.brilavik.client.ui.me.collect.MineCollectActivity
import com.brilavik.client.ui.me.collect.MineCommunityActivity
import com.brilavik.client.ui.me.order.b2corder.B2COrderListActivity
import com.brilavik.client.ui.me.order.b2corder.RefundListActivity
import com.brilavik.client.ui.me.order.o2oorder.O2OOrderListActivity
import com.brilavik.client.ui.me.order.serviceorder.ServiceOrdersActivity
import com.brilavik.client.ui.me.order.serviceorder.SubscribeOrderActivity
import com.brilavik.client.ui.me.userinfo.CustomerServiceActivity
import com.brilavik.client.ui.me.userinfo.LoginActivity
import com.brilavik.client.ui.me.userinfo.MsgListActivity
import com.brilavik.client.ui.me.userinfo.PersonInfoActivity
import com.brilavik.client.ui.me.RedPackageActivity
import com.brilavik.client.ui.me.userinfo.RegisterActivity
import com.brilavik.client.ui.me.userinfo.SettingActivity
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.SizeUtils
import com.brilavik.client.utils.libzxing.activity.CaptureActivity

import kotlinx.android.synthetic.main.fragment_me.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view, the click listener for most entries, and the touch listener for
 * the draggable order button, so one instance handles all three roles.
 */
class MeFragment : BaseFragment(), MeFragmentView, View.OnClickListener, View.OnTouchListener {
    override fun showProgress() {}
    override fun hideProgress() {}
    override fun showDataError(datas: UserInfoModel) {}
    /**
     * Fills the profile from datas.data. Optional text and images are applied only when non-null,
     * so a null field leaves whatever the view already showed. Each of the five order counts
     * follows one badge rule: hidden when zero or less, the exact number from 1 to 99, and "99+"
     * above that.
     */
    override fun showDataSuccess(datas: UserInfoModel) {
        val data = datas.data
        nick_name.text = data.nickName
        if (data.portrait != null){
            GlideUtils.showRoundImg(data.portrait, mContext, avatars)
        }
        if (data.rankPicture != null){
            Glide.with(mContext).load(data.rankPicture).into(iv_dengji)
        }
        if (data.autograph != null){
            signature.text = data.autograph
        }
        // Each count passes through toInt() before display, so the text never carries a decimal
        // part.
        collection_num_tv.text = data.collectionNumber.toInt().toString()
        gongyi_number.text = data.charitableNumber.toInt().toString()
        fuwu_oder_number.text = data.serviceOrderNumber.toInt().toString()
        // Example: amounNoPay 150 shows "99+", 5 shows "5", and 0 hides the badge. The same rule
        // repeats for the delivery, goods, evaluation and refund badges below.
        if (data.amounNoPay > 0){
            pay_num.visibility = View.VISIBLE
            if (data.amounNoPay > 99){
                pay_num.text ="99+"
            }else{
                pay_num.text = data.amounNoPay.toString()
            }
        }else{
            pay_num.visibility = View.GONE
        }
        if (data.amountNoDelivery > 0){
            send_num.visibility = View.VISIBLE
            if (data.amountNoDelivery > 99){
                send_num.text ="99+"
            }else{
                send_num.text = data.amountNoDelivery.toString()
            }
        }else{
            send_num.visibility = View.GONE
        }
        if (data.amountNoGoods > 0){
            get_num.visibility = View.VISIBLE
            if (data.amountNoGoods > 99){
                get_num.text ="99+"
            }else{
                get_num.text = data.amountNoGoods.toString()
            }
        }else{
            get_num.visibility = View.GONE
        }
        if (data.amountNoEvaluation > 0){
            pingjia_num.visibility = View.VISIBLE
            if (data.amountNoEvaluation > 99){
                pingjia_num.text ="99+"
            }else{
                pingjia_num.text = data.amountNoEvaluation.toString()
            }
        }else{
            pingjia_num.visibility = View.GONE
        }
        if (data.amountInRefund > 0){
            tuikuan_num.visibility = View.VISIBLE
            if (data.amountInRefund > 99){
                tuikuan_num.text ="99+"
            }else{
                tuikuan_num.text = data.amountInRefund.toString()
            }
        }else{
            tuikuan_num.visibility = View.GONE
        }
    }

    override fun initToolbar() {
    }

    override fun initLayout(): Int = R.layout.fragment_me

    /**
     * Creates the presenter that initData and RefreshPersonal call through the lateinit field. If
     * either runs before this method, it throws because the field is not yet initialized.
     */
    override fun initView(view: View?) {
        scroll_view.setPullZoomView(ll_me_bg)
        // Registration here is paired with unregister in onDestroy. Registering twice on the same
        // instance would make EventBus throw.
        EventBus.getDefault().register(this)
        meFragmentPresenter = MeFragmentPresenter()
        meFragmentPresenter.attachView(this,activity)
    }
    /**
     * Initialized only in initView. The presenter gets this fragment as its view and the host
     * activity for context.
     */
    private lateinit var meFragmentPresenter:MeFragmentPresenter
    /**
     * Set by initData and by the RefreshPersonal handler. onClick and onTouch read the token into
     * their own local values instead.
     */
    private lateinit var token:String
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun RefreshPersonal(refreshPersonal: RefreshPersonal) {
        token = UserInfo.getToken(activity)
        if (token.isNotEmpty()) {
            user_info.visibility = View.VISIBLE
            ll_login.visibility = View.GONE
            meFragmentPresenter.getUserInfo()
        } else {
            user_info.visibility = View.GONE
            ll_login.visibility = View.VISIBLE
            collection_num_tv.text = "0"
            gongyi_number.text = "0"
            fuwu_oder_number.text = "0"
            signature.text = ""
            pay_num.visibility = View.GONE
            send_num.visibility = View.GONE
            get_num.visibility = View.GONE
            pingjia_num.visibility = View.GONE
            tuikuan_num.visibility = View.GONE
        }
    }

    override fun initRefresh() {
    }

    /**
     * Unregisters in onDestroy rather than when the view is destroyed, so the subscriber stays
     * registered for the fragment's whole life.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * First-load version of the event handler. It switches between user_info and ll_login and
     * fetches data, but does not reset the counters the way the event handler's logged-out branch
     * does.
     */
    override fun initData() {
        token = UserInfo.getToken(activity)
        if (token.isNotEmpty()) {
            user_info.visibility = View.VISIBLE
            ll_login.visibility = View.GONE
            meFragmentPresenter.getUserInfo()
        } else {
            user_info.visibility = View.GONE
            ll_login.visibility = View.VISIBLE
        }
    }

    /**
     * Posts a new event on every resume, so returning from login, settings or any opened screen
     * reloads the profile. Any other subscriber to RefreshPersonal receives the event too.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(RefreshPersonal())
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }
    /**
     * Routes most entries to onClick. btn_yuyue_oder also gets this fragment as its touch
     * listener, and onTouch always returns true. The tap for that button is therefore detected in
     * onTouch's ACTION_UP, not in onClick.
     */
    override fun initOnClick() {
        super.initOnClick()
        iv_scan.setOnClickListener(this)
        iv_message.setOnClickListener(this)
        my_collection.setOnClickListener(this)
        public_activity.setOnClickListener(this)
        service_order.setOnClickListener(this)
        yufuka.setOnClickListener(this)
        xianjin.setOnClickListener(this)
        zhekou.setOnClickListener(this)
        jifen.setOnClickListener(this)
        my_oder.setOnClickListener(this)
        pending_payment.setOnClickListener(this)
        pending_delivery.setOnClickListener(this)
        receive_goods.setOnClickListener(this)
        evaluated.setOnClickListener(this)
        refude.setOnClickListener(this)
        terminal_store.setOnClickListener(this)
        red_package.setOnClickListener(this)
        cooperation.setOnClickListener(this)
        shop_cart_me.setOnClickListener(this)
        setting.setOnClickListener(this)
        customerservice.setOnClickListener(this)
        btn_yuyue_oder.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        user_info.setOnClickListener(this)
        iv_dengji.setOnClickListener(this)
        btn_yuyue_oder.setOnTouchListener(this)
        // Registration gets its own listener, so it opens without the token check that onClick
        // applies first.
        tv_register.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(mContext,RegisterActivity::class.java))
            }

        })
    }

    /**
     * Reads a fresh token on each click. With no token, every entry wired to this method opens
     * LoginActivity and returns before the view is matched.
     */
    override fun onClick(v: View?) {
        val token = UserInfo.getToken(activity)
        if (token.isEmpty()) {
            startActivity(Intent(activity, LoginActivity::class.java))
            return
        }
        // The scan goes through the permission check first, and the scanner opens either now or
        // from the permission callback.
        if (v == iv_scan) {
            //普通扫码
            requestPermission()
        } else if (v == iv_message) {
            startActivity(Intent(activity, MsgListActivity::class.java))
        } else if (v == my_collection) {
            startActivity(Intent(activity, MineCollectActivity::class.java))
        } else if (v == public_activity) {
            startActivity(Intent(activity, MineCommunityActivity::class.java))
        } else if (v == service_order) {
            val intent = Intent(mContext, ServiceOrdersActivity::class.java)
            mContext.startActivity(intent)
        } else if (v == yufuka) {
            startActivity(Intent(activity, YuFuKaActivity::class.java))
        } else if (v == xianjin) {
            startActivity(Intent(activity, MineAccountCashActivity::class.java))
        } else if (v == zhekou) {
            startActivity(Intent(activity, MineDiscountActivity::class.java))
        } else if (v == jifen) {
            startActivity(Intent(activity, MineIntegralActivity::class.java))
        } else if (v == my_oder) {
            // The five order entries share B2COrderListActivity and differ only in the string
            // extra "index": "0" for my_oder, "1" pending payment, "2" pending delivery, "3"
            // receive goods and "4" evaluated.
            val intent = Intent(mContext, B2COrderListActivity::class.java)
            intent.putExtra("index", "0")
            mContext.startActivity(intent)
        } else if (v == pending_payment) {
            val intent = Intent(mContext, B2COrderListActivity::class.java)
            intent.putExtra("index", "1")
            mContext.startActivity(intent)
        } else if (v == pending_delivery) {
            val intent = Intent(mContext, B2COrderListActivity::class.java)
            intent.putExtra("index", "2")
            mContext.startActivity(intent)
        } else if (v == receive_goods) {
            val intent = Intent(mContext, B2COrderListActivity::class.java)
            intent.putExtra("index", "3")
            mContext.startActivity(intent)
        } else if (v == evaluated) {
            val intent = Intent(mContext, B2COrderListActivity::class.java)
            intent.putExtra("index", "4")
            mContext.startActivity(intent)
        } else if (v == refude) {
            startActivity(Intent(mContext, RefundListActivity::class.java))
        } else if (v == terminal_store) {
            startActivity(Intent(mContext, O2OOrderListActivity::class.java))
        } else if (v == red_package) {
            if (token.isEmpty()) {
                startActivity(Intent(activity, LoginActivity::class.java))
            }else {
                startActivity(Intent(mContext, RedPackageActivity::class.java))
            }
        } else if (v == cooperation) {
            // NoticeActivity is chosen by the intent type ("wyhz" here, "grade" for the rank
            // image), and its title comes from the "hfivetitle" extra.
            val intent = Intent(mContext, NoticeActivity::class.java)
            intent.setType("wyhz")
            intent.putExtra("hfivetitle", "我要合作")
            startActivity(intent)
        } else if (v == shop_cart_me) {
            startActivity(Intent(activity, ShoppingCartActivity::class.java))
        } else if (v == setting) {
            if (token.isEmpty()) {
                startActivity(Intent(activity, LoginActivity::class.java))
            }else{
                startActivity(Intent(mContext, SettingActivity::class.java))
            }
        } else if (v == customerservice) {
            startActivity(Intent(mContext, CustomerServiceActivity::class.java))
        } else if (v == btn_yuyue_oder) {

        } else if (v == tv_login) {
            startActivity(Intent(mContext, LoginActivity::class.java))
        } else if (v == tv_register) {
            startActivity(Intent(mContext, RegisterActivity::class.java))
        } else if (v == user_info) {
            startActivity(Intent(mContext, PersonInfoActivity::class.java))
        }  else if (v == iv_dengji) {
            // Only the grade notice also receives the current token as an extra.
            val intent = Intent(mContext, NoticeActivity::class.java)
            intent.setType("grade")
            intent.putExtra("hfivetitle","等级说明")
            intent.putExtra("token",token)
            startActivity(intent)
        }
    }
    /**
     * 请求Camera权限
     */
    fun requestPermission() {
        // Asks through the fragment's own requestPermissions, so the answer arrives in this
        // fragment's onRequestPermissionsResult. If the permission is already granted, it skips
        // the dialog and opens the scanner directly.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), KPermissionsMe)
        } else {
            jump2Scan()
        }
    }
    /**
     * 处理权限申请的回调。
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only results carrying KPermissionsMe are handled here. Other request codes fall through
        // with no action.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //扫一扫
        if (requestCode == KPermissionsMe) {
            // grantResults can be empty when the request is interrupted. In that case the size
            // check sends the flow to the toast instead of indexing an empty array.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                jump2Scan()
            else
                Toast.makeText(mContext, "请打开相权限", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 打开扫码页面
     */
    fun jump2Scan() {
        // The scanner is opened with intent type "mine" and starts without waiting for a result.
        val intent = Intent(mContext,CaptureActivity::class.java)
        intent.setType("mine")
        startActivity(intent)
    }
    /**
     * startX and startY hold the last raw touch position. They are updated on every move, so each
     * move adds only the distance since the previous event.
     */
    private var startX:Int = 0
    private var startY:Int = 0
    /**
     * Press start and release times come from uptimeMillis. Their difference decides whether the
     * gesture counts as a tap.
     */
    private var startTime: Long = 0  //手指点击时间
    private var endTime: Long = 0   //手指抬起时间
    /**
     * Returns true for every event, so the button's own click handling never runs and this method
     * owns both dragging and tapping.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v == btn_yuyue_oder) {
            when(event.action){ // 根据不同事件执行不同操作
                MotionEvent.ACTION_DOWN ->{
                    // Raw screen coordinates are used because they do not shift when the button
                    // itself moves under the finger.
                    startX = event.rawX.toInt()
                    startY = event.rawY.toInt()
                    //记录手指点击的时间
                    startTime = SystemClock.uptimeMillis()
                }
                MotionEvent.ACTION_MOVE ->{
                    val nowX = event.rawX.toInt()
                    val nowY = event.rawY.toInt()
                    //计算手指移动了多少
                    val movedX = nowX - startX
                    val movedY = nowY - startY
                    startX = event.rawX.toInt()
                    startY = event.rawY.toInt()
                    //更新左上右下的距离
                    btn_yuyue_oder.layout(btn_yuyue_oder.left + movedX,
                            btn_yuyue_oder.top + movedY,
                            btn_yuyue_oder.right + movedX,
                            btn_yuyue_oder.bottom + movedY)
                }
                MotionEvent.ACTION_UP ->{
                    var top: Int? = btn_yuyue_oder.top
                    var left = btn_yuyue_oder.left
                    //记录手指松开时候的时间
                    endTime = SystemClock.uptimeMillis()
                    //判断手指按的时长，来确定用户是否要进行出现点击事件了
                    if (endTime - startTime < ViewConfiguration.getLongPressTimeout()) {
                        // A tap without a token opens LoginActivity and stops there. With a token,
                        // it opens SubscribeOrderActivity.
                        val token = UserInfo.getToken(activity)
                        if (token.isEmpty()) {
                            startActivity(Intent(activity, LoginActivity::class.java))
                            return true
                        }
                        startActivity(Intent(activity, SubscribeOrderActivity::class.java))
                    }
                }
            }
        }
        return true
    }

    /**
     * Written by shopCarSettleTouch2 and read by end(), it carries the last clamped left edge from
     * the drag to the snap animation.
     */
    private var viewLeft:Int = 0
    /**
     * Replaced with a new animator on each end() call.
     */
    private var animator: ObjectAnimator? = null
    private var curTranslationX: Float = 0.toFloat()
    /**
     * Alternative drag listener. It keeps the view fully on screen while moving, then on release
     * calls end() to slide btn_yuyue_oder to the nearest side.
     */
    private val shopCarSettleTouch2 = object : View.OnTouchListener {
        internal var lastX = 0
        internal var lastY = 0
        internal var beginTime: Long = 0
        internal var endTime: Long = 0
        private var right: Int = 0
        private var top: Int = 0
        private var bottom: Int = 0

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            val action = event.action
            val mDisplayMetrics = resources.displayMetrics
            val screenWidth = mDisplayMetrics.widthPixels
            val screenHeight = mDisplayMetrics.heightPixels
            // Example: screen width 1080 and view width 200 give mRightLimit 880 (left edge when
            // touching the right side) and mLeftLimit 440 (left edge when the view is centred).
            val mRightLimit = screenWidth - view.width
            val mLeftLimit = screenWidth / 2 - view.width / 2
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    beginTime = System.currentTimeMillis()
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    // lastX and lastY were just set from this same event, so dx and dy are zero.
                    // This step only clamps the view's current bounds into the screen.
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY
                    viewLeft = view.left + dx
                    bottom = view.bottom + dy
                    right = view.right + dx
                    top = view.top + dy
                    // 移动区域限制在屏幕范围内
                    if (viewLeft < 0) {
                        viewLeft = 0
                        right = viewLeft + view.width
                    }

                    if (top < 0) {
                        top = 0
                        bottom = top + view.height
                    }

                    if (right > screenWidth) {
                        right = screenWidth
                        viewLeft = right - view.width
                    }

                    if (bottom > screenHeight) {
                        bottom = screenHeight
                        top = bottom - view.height
                    }
                    view.layout(viewLeft, top, right, bottom)
                    Log.e("ACTION_MOVE", "onTouch: $viewLeft==$top==$right==$bottom")
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    view.postInvalidate()
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX.toInt() - lastX
                    val dy = event.rawY.toInt() - lastY
                    // Adds the distance since the last event to the current edges, then applies
                    // the same four screen clamps as on ACTION_DOWN.
                    viewLeft = view.left + dx
                    bottom = view.bottom + dy
                    right = view.right + dx
                    top = view.top + dy
                    if (viewLeft < 0) {
                        viewLeft = 0
                        right = viewLeft + view.width
                    }

                    if (top < 0) {
                        top = 0
                        bottom = top + view.height
                    }

                    if (right > screenWidth) {
                        right = screenWidth
                        viewLeft = right - view.width
                    }

                    if (bottom > screenHeight) {
                        bottom = screenHeight
                        top = bottom - view.height
                    }
                    view.layout(viewLeft, top, right, bottom)
                    Log.e("ACTION_MOVE", "onTouch: $viewLeft==$top==$right==$bottom")
                    // Resets the reference so the next move adds only its own distance.
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    view.postInvalidate()
                }
                MotionEvent.ACTION_UP -> {
                    endTime = System.currentTimeMillis()
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    // Re-applies the last clamped bounds before starting the snap, so viewLeft
                    // matches the position that end() measures from.
                    view.layout(viewLeft, top, right, bottom)
                    view.postInvalidate()
                    end(mLeftLimit, mRightLimit)
                    Log.e("ACTION_UP", (endTime - beginTime).toString() + "")
                }
                else -> {
                }
            }
            return true
        }
    }
    /**
     * Snaps horizontally. A left edge before mLeftLimit (the view centre left of screen centre)
     * goes to the left side; otherwise it goes to the right side. Example: screen 1080, width 200,
     * viewLeft 300 gives end -300, and viewLeft 600 gives end 280. The animation runs from the
     * current translationX over 500 ms.
     */
    private fun end(mLeftLimit: Int, mRight: Int) {
        curTranslationX = btn_yuyue_oder.translationX
        val end:Float
        if (viewLeft < mLeftLimit) {  //靠左吸附
            // Adding 0.00 turns the Int into a Double for SizeUtils.doubleTofloat. The target is
            // relative to the layout position, so -viewLeft puts the left edge at x 0.
            end = SizeUtils.doubleTofloat( -viewLeft + 0.00)
        } else {
            end = SizeUtils.doubleTofloat((mRight - viewLeft).toDouble() + 0.00)
        }
        animator = ObjectAnimator.ofFloat(btn_yuyue_oder, "translationX", curTranslationX, end)
        animator!!.duration = 500
        animator!!.start()
    }
    companion object {
        /**
         * The request code sent with the camera permission request and matched again in
         * onRequestPermissionsResult.
         */
        private const val KPermissionsMe = 4
    }
}
