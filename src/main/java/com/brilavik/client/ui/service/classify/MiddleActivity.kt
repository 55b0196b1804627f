/*
 * A base screen that gathers shared plumbing for service-ordering screens: contact picking with
 * its permission flow, photo-selection results, route distance lookup, and server price quotes.
 * Pricing by distance runs as a chain: geoCodeSearch resolves the start and end addresses, query
 * plans a drive or ride route once both points exist, and the route listener feeds the distance
 * into countCostByDistance. Every quote method stores the server's CostBean in mCostBean, passes
 * the money to the registered ICostCallBack, and showCost later reads mCostBean to fill a bottom
 * price-detail dialog. initRouteSearch must run before any route query, and setCostCallBack before
 * quotes arrive, or results are dropped.
 */
package com.brilavik.client.ui.service.classify

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RidePath
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.me.userinfo.LoginActivity
import com.brilavik.client.ui.service.IntegralReceiver
import com.brilavik.client.ui.service.model.CostBean
import com.brilavik.client.ui.service.model.CostParamVo
import com.brilavik.client.ui.service.model.ICostCallBack
import com.brilavik.client.utils.DensityUtil
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.widget.UploadPhotosView
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.utils.SelectedCollection

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

/**
 * Abstract base for concrete service screens, which call these helpers from their own lifecycle
 * and result callbacks, passing in their views.
 */
@SuppressLint("Registered")
abstract class MiddleActivity : BaseActivity() {
    /**
     * Created only by initRouteSearch; while null, query silently does nothing because it uses a
     * safe call.
     */
    private var routeSearch: RouteSearch? = null
    /**
     * Length of the first path of the latest drive or ride result; the listener divides it by 1000
     * and logs it as km.
     */
    var distance: Float = 0f
    /**
     * Start and end points filled by geoCodeSearch for type 0 and any other type; once both are
     * non-null, each later geocode result starts a new route query.
     */
    var sLatLonPoint: LatLonPoint? = null
    var eLatLonPoint: LatLonPoint? = null
    /**
     * Chooses the route mode in query: true plans a driving route, false plans a riding route.
     */
    var driverBool: Boolean = false
    /**
     * Latest quote from any of the three cost requests, read by showCost.
     */
    var mCostBean: CostBean? = null
    /**
     * Quote parameters kept for the route listener, which writes kmNumStr into them before
     * requesting a price.
     */
    private var costParm: CostParamVo.Fetch? = null
    private var costCallBack: ICostCallBack? = null
    /**
     * Set on the first contacts permission request; as a plain field it resets whenever a new
     * instance of the screen is created.
     */
    private var contactsAsked: Boolean = false

    /**
     * 返回图片链接到后台
     *
     * @param alList 字符串集合
     * @return 拼接过的字符串
     */
    fun getPicStrToUp(alList: List<String>): String {
        // Joins entries with commas, skipping any entry equal to "1"; for example ["a","1","b"]
        // gives "a,b", and an empty list or one holding only "1" gives "".
        val sb = StringBuilder()
        for (pic in alList) {
            if (pic != "1") {
                sb.append(pic).append(",")
            }
        }
        // Drops the trailing comma left by the loop; the empty check keeps substring from getting
        // a length of -1.
        return if (sb.isEmpty()) "" else {
            sb.substring(0, sb.length - 1)
        }
    }

    //-----------------------------------通讯录权限-----------------------------------------------
    /**
     * 获取联系人姓名手机号的方法
     */
    private fun getPhoneContacts(uri: Uri): Array<String?>? {
        // 根据Uri查询相应的ContentProvider，cursor为获取到的数据集
        val contact: Array<String?> = arrayOfNulls(2)
        // Reads the picked contact's display name and _ID from the picked URI, then runs a second
        // query on the phone table filtered by that CONTACT_ID and takes the first number; the
        // result is [name, number].
        val resolver = contentResolver
        val cursor: Cursor?
        cursor = resolver.query(uri, null, null, null, null)
        // Any failure here, such as an empty cursor, a missing column or a null cursor, is caught
        // and turns the whole result into null.
        try {
            cursor!!.moveToFirst()
            // 取得联系人名字
            val nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
            val name = cursor.getString(nameFieldColumnIndex)
            contact[0] = name
            // 取得电话号码
            val ContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            val phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactID, null, null)
            if (phone != null) {
                phone!!.moveToFirst()
                val PhoneNumber = phone!!.getString(phone!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                contact[1] = PhoneNumber
            }

            phone!!.close()
            cursor.close()
        } catch (e: Exception) {
            return null
        }

        return contact
    }

    /**
     * 通讯录权限
     */
    fun requestPermissionss() {
        // Both GET_ACCOUNTS and READ_CONTACTS must already be granted to go straight to the
        // picker; if either is missing, the request or settings path below runs.
        if (ActivityCompat.checkSelfPermission(this
                , Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this
                        , Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            toGetContect()
        } else /**
         * 第一次请求权限时，用户如果拒绝，下一次请求shouldShowRequestPermissionRationale()返回true
         */ {
            val permission = arrayOf(
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_CONTACTS
            )
            // The system prompt is shown on the first request from this screen, and again only
            // when both rationale flags are true. In every other case the dialog sends the user
            // to the app's settings page.
            if (!contactsAsked || (ActivityCompat.shouldShowRequestPermissionRationale(this
                            , Manifest.permission.READ_CONTACTS)
                    && ActivityCompat.shouldShowRequestPermissionRationale(this
                            , Manifest.permission.GET_ACCOUNTS))) {
                contactsAsked = true
                // Request code 3 is matched in readPermissionsResult, which opens the picker on
                // grant.
                ActivityCompat.requestPermissions(this, permission, 3)
            } else {
                // Reached when the user has been asked before and the system would no longer show
                // its prompt, so the only route left is the settings page.
                DialogUtils.showDialog(mContext
                        , "需要开启权限才能使用此功能"
                        , "取消"
                        , "设置"
                        , object : DialogUtils.OnDialogClickListener {
                    override fun onConfirmClick() {

                        goToPermissionSetting()
                    }

                    override fun onCancleClick() {

                    }
                })


            }
        }

    }

    /**
     * Opens the system contact picker with request code 0, which onResultDone matches to read the
     * chosen contact.
     */
    private fun toGetContect() {
        //跳转到联系人界面
        val pickContacts = Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI)
        startActivityForResult(
                pickContacts, 0)
    }

    /**
     * Takes the request code and grant results from the permission callback; code 3 is the
     * contacts request made above, and code 4 is a photo permission request made elsewhere.
     */
    fun readPermissionsResult(requestCode: Int, grantResults: IntArray, uploadPhotosView: UploadPhotosView) {

        if (requestCode == 3) {
            // Only the first entry, GET_ACCOUNTS in the requested array, is checked before opening
            // the picker.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toGetContect()
            } else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show()
                goToPermissionSetting()

            }
        } else if (requestCode == 4) {
            // Either of the first two permissions being granted is enough to start photo capture;
            // fewer than two results counts as denied.
            if (grantResults.size > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                uploadPhotosView.getPhoto()

            } else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Opens the system app-details settings page for this package through a "package:" URI, where
     * the user can grant permissions by hand.
     */
    fun goToPermissionSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", this.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Handles two results: request code 0 from the contact picker and 1001 from the Matisse image
     * picker; only RESULT_OK is handled.
     */
    @SuppressLint("SetTextI18n")
    fun onResultDone(requestCode: Int, resultCode: Int, data: Intent?, domestichelp_name: TextView?, domestichelp_num: TextView?, uploadPhotosView: UploadPhotosView) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            val contactData2 = data!!.data
            try {
                // A null contact array or a null URI throws inside the try and is swallowed,
                // leaving both text views unchanged.
                val contact = getPhoneContacts(contactData2!!)
                if (!TextUtils.isEmpty(contact!![0])) {
                    // Empty values are skipped, so an existing name or number is not cleared by a
                    // contact that lacks one.
                    runOnUiThread { domestichelp_name?.text = contact[0] }
                }
                if (!TextUtils.isEmpty(contact[1])) {
                    runOnUiThread { domestichelp_num?.text = contact[1] }
                }

            } catch (e: Exception) {
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data != null) {
                val images = Matisse.obtainResult(data)

                // The view's current pictures; entries equal to "1" are removed first so they do
                // not count toward the limit.
                val imagesBack = uploadPhotosView.picStr
                if (imagesBack.contains("1")) {
                    imagesBack.remove("1")
                }

                // 最多保留5张图片
                val bl = images.size + imagesBack.size < 5
                // At most five pictures in total: for example, with 2 already present and 4 new, 6
                // is not below 5, so geShu is 3 and only the first 3 new images are added.
                if (bl) {
                    uploadPhotosView.setUris(images)
                } else {
                    // When the total is exactly 5, geShu equals the number of new images, so all
                    // of them are kept.
                    val geShu = 5 - imagesBack.size
                    val filenames = ArrayList<Uri>()
                    for (i in 0 until geShu) {
                        filenames.add(images[i])
                    }
                    uploadPhotosView.setUris(filenames)
                }

            }

        }
    }

    /**
     * Clears the `s` collection of the shared Matisse SelectedCollection before the default back
     * handling.
     */
    override fun onBackPressed() {
        if (SelectedCollection.getInstance().s != null) {
            SelectedCollection.getInstance().s.clear()
        }
        super.onBackPressed()
    }

    /**
     * Sends an explicit broadcast with action "get.integral" to IntegralReceiver.
     */
    fun getIntergral() {
        val broadcast = Intent(this, IntegralReceiver::class.java)
        broadcast.action = "get.integral"
        sendBroadcast(broadcast)
    }

    /**
     * Registers one listener for every route search; only drive and ride results are handled,
     * while bus and walk callbacks do nothing.
     */
    fun initRouteSearch() {
        routeSearch = RouteSearch(this)
        routeSearch!!.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(busRouteResult: BusRouteResult?, i: Int) {}

            override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, i: Int) {
                // Empty or missing results return early, keeping the previous distance and
                // requesting no quote.
                if (driveRouteResult == null || driveRouteResult.paths == null || driveRouteResult.paths.isEmpty())
                    return
                val path: DrivePath = driveRouteResult.paths[0]
                distance = path.distance
                // A quote is requested only for a positive distance and after geoCodeSearch has
                // stored costParm; for example, 3500 becomes kmNumStr "3.5".
                if (distance > 0 && costParm != null) {
                    costParm!!.kmNumStr = (distance / 1000).toString()
                    countCostByDistance(costParm!!)
                    Log.i("MyLog", "************======驾车路线规划距离 distance=${(distance / 1000.0)}km")
                }

            }

            override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, i: Int) {
                // Same flow as the driving case, using the first riding path.
                if (rideRouteResult != null && rideRouteResult.paths != null && rideRouteResult.paths.isNotEmpty()) {
                    val chePath: RidePath = rideRouteResult.paths[0]
                    distance = chePath.distance
                    if (distance > 0 && costParm != null) {
                        costParm!!.kmNumStr = (distance / 1000).toString()
                        countCostByDistance(costParm!!)
                        Log.i("MyLog", "************======骑行路线规划距离 distance=${(distance / 1000.0)}km")
                    }
                }
            }

            override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, i: Int) {

            }
        })
    }

    /**
     * Type 0 fills the start point and any other value fills the end point; each call creates its
     * own GeocodeSearch and listener.
     */
    fun geoCodeSearch(address: String, adcode: String, type: Int, costParamVo: CostParamVo.Fetch) {
        val head: String
        if (type == 0) {
            head = "起点"
        } else {
            head = "终点"
        }
        Log.i("MyLog", "$head======adcode=$adcode======address=$address")
        val geocodeSearch = GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {

            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {
                val geocodeAddressList = geocodeResult?.geocodeAddressList
                // Only the first geocode match is used; an empty list leaves the point unset, so
                // no route is planned.
                if (geocodeAddressList != null && geocodeAddressList.size > 0) {
                    val address = geocodeAddressList[0]
                    if (type == 0) {
                        sLatLonPoint = address.latLonPoint
                        Log.i("MyLog", "==type=$type====sLatLonPoint=${address.latLonPoint}")
                    } else {
                        eLatLonPoint = address.latLonPoint
                        Log.i("MyLog", "==type=$type====eLatLonPoint${address.latLonPoint}")
                    }
                    if (sLatLonPoint != null && eLatLonPoint != null) {
                        // The route search is asynchronous, so costParm, assigned right after, is
                        // already set by the time the route listener reads it.
                        query(sLatLonPoint!!, eLatLonPoint!!)
                        costParm = costParamVo;
                    }
                }
            }
        })
        // Looks up the address text within the given adcode area asynchronously; the result
        // arrives in the listener above.
        val query = GeocodeQuery(address, adcode)
        geocodeSearch.getFromLocationNameAsyn(query)
    }

    /**
     * Mode 0 is passed for both query types; the result comes back through the listener set in
     * initRouteSearch.
     */
    fun query(s: LatLonPoint, e: LatLonPoint) {
        val fromAndTo = RouteSearch.FromAndTo(s, e)
        if (driverBool) {


            val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch?.calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
        } else {
            val query = RouteSearch.RideRouteQuery(fromAndTo, 0)
            routeSearch?.calculateRideRouteAsyn(query)// 异步路径规划骑行模式查询
        }
    }

    /**
     * Only one callback is kept; a new call replaces the previous one.
     */
    fun setCostCallBack(callBack: ICostCallBack) {
        costCallBack = callBack
    }

    /**
     * 根据里程获取报价
     */
    fun countCostByDistance(param: CostParamVo.Fetch) {
        // With no login token, the login screen opens and no request is sent, so no quote or
        // callback follows.
        if (UserInfo.getToken(this) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }

        val params1 = CostParamVo.getParams(param)
        val json = Gson().toJson(params1)
        Log.i("MyLog", "=======================param=${json}")

        // The request runs on a new thread and results are delivered on the main thread, so the
        // callback and the toast can touch views.
        ApiServiceManager.getInstance().getApiServicesPro(this).countCatyPoints(params1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CostBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<CostBean>) {
                        // Success needs both result 1 and message "success"; any other response
                        // shows the server message as a toast.
                        if (t.result == 1 && "success" == t.message) {
                            if (t.data != null) {
                                mCostBean = t.data
                                if (costCallBack != null) {
                                    if (costCallBack != null)
                                        costCallBack!!.showMoney(mCostBean?.money)
                                }
                            }
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        Log.i("MyLog", "=countCostByDistance===========throwable=${throwable.toString()}")
                    }
                })

    }

    /**
     * 获取价格  找人帮
     * @param param
     */
    fun countFindHelperCost(param: CostParamVo.BaseParam) {
        // Same login guard as countCostByDistance.
        if (UserInfo.getToken(this) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }

        val params1 = CostParamVo.getParams(param)
        Log.i("MyLog", "=========================countFindHelperCost=====${Gson().toJson(params1)}")
        ApiServiceManager.getInstance().getApiServicesPro(this).countHelperPoints(params1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CostBean>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<CostBean>) {
                        if (t.result == 1 && "success" == t.message) {
                            if (t.data != null) {
                                // If data is null, the earlier mCostBean stays and still gets the
                                // new startingPrice below.
                                mCostBean = t.data as CostBean
                            }
                            // Overrides the server's starting price with the amount entered in the
                            // parameters, which this line reads by casting param to
                            // CostParamVo.FindHelper.
                            mCostBean?.startingPrice = (param as CostParamVo.FindHelper).moneyStr
                            if (costCallBack != null) {
                                if (costCallBack != null)
                                    costCallBack!!.showMoney(mCostBean?.money)
                            }
                        } else {
                            ToastUtils.showToast(mContext, t.message)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        Log.i("MyLog", "====== countFindHelperCost==========Throwable===${throwable.toString()}")

                    }
                })
    }

    /**
     * 家正帮 /维修帮/费用
     */
    fun countHouseRepairCost(param: CostParamVo.BaseParam) {
        // Same login guard as the other quote methods.
        if (UserInfo.getToken(this) == null) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }

        val params1 = CostParamVo.getParams(param)
        Log.i("MyLog", "=======countHouseRepairCost家正帮 /维修帮/费用=====${Gson().toJson(params1)}")
        ApiServiceManager.getInstance().getApiServicesPro(this).countHouseRepairCost(params1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<BaseBean<CostBean>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: BaseBean<CostBean>) {
                        // On a non-success response nothing is shown and mCostBean keeps its
                        // previous value.
                        if (t.result == 1 && "success" == t.message) {
                            mCostBean = null
                            mCostBean = t.data
                            // Money is converted to a double and formatted with two decimals, for
                            // example 12.5 becomes "12.50", before it reaches the callback.
                            if (costCallBack != null && mCostBean?.money != null) {
                                val format = DecimalFormat("0.00")

                                val money1 = (format.format(mCostBean?.money?.toDouble()))

                                costCallBack!!.showMoney(money1)
                            }
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        Log.i("MyLog", "=======countHouseRepairCost=========Throwable===${throwable.toString()}")

                    }
                })
    }

    /**
     * 费用明细
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    fun showCost() {
        // The dialog is shown before mCostBean is checked, so with no quote yet it opens with the
        // price fields left as in the layout.
        val dialog = Dialog(this, R.style.BottomDialog)
        val contentView = LayoutInflater.from(this).inflate(R.layout.poplayout_pricedetail, null)
        val iv_pricedetail_bottom = contentView.findViewById<ImageView>(R.id.iv_pricedetail_bottom)
        val user_iv = contentView.findViewById<ImageView>(R.id.user_iv)
        val userInfo = UserInfo.getUserInfo(this)
        val portrait = userInfo.portrait
        GlideUtils.showRoundImg(portrait, mContext,user_iv)
        iv_pricedetail_bottom.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(contentView)
        val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams
        // Screen width minus 16dp, with a 48dp gap above the bottom edge, where the window is
        // anchored.
        layoutParams.width = resources.displayMetrics.widthPixels - DensityUtil.dp2px(this, 16f)
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 48f)
        contentView.layoutParams = layoutParams
        dialog.window!!.setGravity(Gravity.BOTTOM)
        dialog.window!!.setWindowAnimations(R.style.BottomAnimation)
        dialog.show()
        if (mCostBean == null)
            return

        //-------------------------------基础价格----------------------------------
        val basic_price_tv = contentView.findViewById<TextView>(R.id.basic_price_tv)
        mCostBean?.startingPrice
        // Config.IS_AT_WILL picks atWillPrice, otherwise startingPrice; both go through
        // getFormatPrice, so a value of "8" reaches setFormatPrice as "8.0".
        if (Config.IS_AT_WILL) {
            val price = getFormatPrice(mCostBean?.atWillPrice)
            basic_price_tv.text = ("¥" + price.toString())
            SkuBo.setFormatPrice(price.toString(), basic_price_tv)
        } else {
            val price = getFormatPrice(mCostBean?.startingPrice)
            SkuBo.setFormatPrice(price.toString(), basic_price_tv)
        }

        //天气价格
        val weatherPriceStr = mCostBean?.weatherPrice
        val weather_price_tv = contentView.findViewById<TextView>(R.id.weather_price_tv)
        // Weather and night prices are passed to SkuBo.setFormatPrice unconverted; the night price
        // fills the view with id distance_price_tv.
        SkuBo.setFormatPrice(weatherPriceStr!!, weather_price_tv)
        val distance_price_tv = contentView.findViewById<TextView>(R.id.distance_price_tv)
        val nightPrice = mCostBean?.nightPrice
        SkuBo.setFormatPrice(nightPrice!!, distance_price_tv)

    }

    /**
     * Null or empty text gives 0.0f; any other text is parsed as a float, for example "12.5" gives
     * 12.5f.
     */
    private fun getFormatPrice(p: String?): Float {
        return if (!TextUtils.isEmpty(p)) {
            p!!.toFloat()
        } else 0.0f
    }

}
