/*
 * An abstract base activity that collects helpers shared by the service-ordering screens. It picks
 * a contact's name and number, handles the permission and activity results for contacts and photo
 * picking, turns two addresses into coordinates and a walking distance, and asks the server for
 * prices. geoCodeSearch is called once for the start point (type 0) and once for the end point.
 * When both points are known, query starts a walking-route search, and the listener installed by
 * initRouteSearch stores the distance and prices the trip. Each price request stores its response
 * in mCostBean and passes the money to the ICostCallBack given to setCostCallBack. showCost later
 * displays mCostBean in a bottom dialog. Subclasses must call initRouteSearch before any route
 * query, and forward their permission and activity results to readPermissionsResult and
 * onResultDone.
 */
package com.brilavik.client.ui.service.allhelpkind

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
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
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkPath
import com.amap.api.services.route.WalkRouteResult
import com.google.gson.Gson
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.SkuBo
import com.brilavik.client.ui.me.LoginActivity
import com.brilavik.client.ui.service.IntegralReceiver
import com.brilavik.client.ui.service.model.CostBean
import com.brilavik.client.ui.service.model.CostParamVo
import com.brilavik.client.ui.service.model.ICostCallBack
import com.brilavik.client.utils.DensityUtil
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
 * State is kept in fields, so the geocoding, routing and pricing callbacks of one screen build on
 * each other's results.
 */
abstract class MiddleActivity : BaseActivity() {
    /**
     * Stays null until initRouteSearch runs; until then query starts no search, because the call
     * goes through ?. on this field.
     */
    var routeSearch:RouteSearch? =null
    /**
     * Start and end coordinates are filled by the geocode callback and kept between calls. Once
     * both are set, a new geocode of either point starts another route search together with the
     * other, remembered point.
     */
    var  sLatLonPoint:LatLonPoint?=null
    var eLatLonPoint:LatLonPoint?=null
    /**
     * Taken from the first walk path; it is divided by 1000 before being sent as the km count.
     */
    var distance = 0.0f
    /**
     * Fare parameters held until a walking distance arrives; the walk listener fills in kmNumStr
     * and sends them.
     */
    private var costParm:CostParamVo.Fetch?=null
    /**
     * Last price response received; showCost reads its fields.
     */
    var mCostBean: CostBean? = null
    private var costCallBack:ICostCallBack? = null

    companion object {
        /**
         * A single value in the companion object, shared by every instance and subclass; it starts
         * at -1.
         */
        var CONTEXT_TYPE = -1
    }

    /**
     * 根据图片的list获取图片字符串  用于上传  用 ，分割
     */
    fun getPicStrToUp(alList:List<String>):String {
        // Each entry gets a trailing comma, and the last comma is cut off at the end, so ["a","b"]
        // gives "a,b,", then "a,b". An empty list returns "".
        var netStr = ""
        for (x in alList) {
            netStr +=x+","

        }
        //图片字符串
        return if (netStr.isEmpty())"" else netStr.substring(0, netStr.length - 1)
    }
    /**
     * 获取通讯录
     */
    fun getPhoneContacts(uri: Uri): Array<String?>? {
        // Slot 0 holds the display name and slot 1 the phone number. The number slot stays null
        // when the contact has no phone row.
        val contact = arrayOfNulls<String>(2)
        //得到ContentResolver对象
        val cr = contentResolver
        //取得电话本中开始一项的光标
        val cursor = cr.query(uri, null, null, null, null)
        if (cursor != null) {
            // Only the first row of the picked contact URI is read.
            cursor.moveToFirst()
            //取得联系人姓名
            val nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
            contact[0] = cursor.getString(nameFieldColumnIndex)
            //取得电话号码
            val ContactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID))
            // The contact's _ID is then used to query the phone table by CONTACT_ID, and the first
            // number found is taken.
            val phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null)
            if (phone != null && phone.moveToFirst()) {
                contact[1] = phone.getString(phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            }
            phone!!.close()
            cursor.close()
        } else {
            // A null cursor makes the whole result null; onResultDone dereferences it with !!.
            return null
        }
        return contact
    }
    fun requestPermissionss() {
        // Both permissions must already be granted to open the picker straight away; otherwise
        // both are requested together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)!= PackageManager.PERMISSION_GRANTED
                ||ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED) {

            //多个权限的申请
            val strings = arrayOf(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS)
            // Request code 3 is matched in readPermissionsResult, which opens the picker once
            // permission comes back.
            ActivityCompat.requestPermissions(this,strings , 3)
        }else {
            togetContect()
        }
    }
    fun togetContect() {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // Request code 0 is the one onResultDone treats as a contact pick.
        startActivityForResult(intent, 0)
    }

    fun readPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, uploadPhotosView: UploadPhotosView) {
        // For code 3, only the first grant result, GET_ACCOUNTS, decides whether the contact
        // picker opens.
        if (requestCode==3) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                togetContect()
            }else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show()
            }
        }
        else if (requestCode==4) {
            // For code 4, at least two results are needed, and either of the first two being
            // granted is enough to open the photo picker.
            if (grantResults.size > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                uploadPhotosView.getPhoto()
            }else {
                Toast.makeText(this, "请打开权限", Toast.LENGTH_SHORT).show()
            }
        }
    }


    fun onResultDone(requestCode: Int, resultCode: Int, data: Intent?, domestichelp_name: TextView?, domestichelp_num: TextView?, uploadPhotosView: UploadPhotosView){
        // A contact pick fills the name and number views, each only when its value is non-empty. A
        // TextView passed as null is skipped through ?..
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            //ContentProvider展示数据类似一个单个根节点的XML文档，一个content URI/Uri就是一个路径标识一个ContentProvider和其上的一个子节
            val data1 = data!!.data!!
            val phoneContacts = getPhoneContacts(data1)
            if (!TextUtils.isEmpty(phoneContacts!![0])) {
                runOnUiThread { domestichelp_name?.text=phoneContacts!![0] }
            }
            if (!TextUtils.isEmpty(phoneContacts!![1])) {
                runOnUiThread { domestichelp_num?.text=phoneContacts!![1] }
            }

        }else if(resultCode==RESULT_OK && requestCode==1001 &&data!=null){
            //图片选择器返回
            val mSelected: List<Uri> = Matisse.obtainResult(data)
            uploadPhotosView.setUris(mSelected)
        }
    }
    override fun onBackPressed() {
        // The null check on the shared SelectedCollection field runs before clear; back navigation
        // then continues as usual.
        if(SelectedCollection.getInstance().s != null)
            SelectedCollection.getInstance().s.clear()
        super.onBackPressed()
    }
    fun getIntergral() {
        // The explicit intent targets IntegralReceiver with the action "get.integral", so only
        // that receiver gets the broadcast.
        val i = Intent(this, IntegralReceiver::class.java)
        i.action = "get.integral"
        sendBroadcast(i)
    }

    /**
     * 初始化路线规划
     */
    fun initRouteSearch() {
        // Builds the single RouteSearch used by query. Only the walking callback does any work;
        // bus, drive and ride results are ignored.
        routeSearch = RouteSearch(this)
        routeSearch?.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
            }

            // Only the first returned path is used. Pricing runs only when that distance is
            // positive and fare parameters are already held. For example, 2350 gives kmNumStr
            // "2.35".
            override fun onWalkRouteSearched(result:WalkRouteResult?, error:Int) {
                //行走路线规划结果回调
                if (result != null && result?.paths!=null && result.paths.size > 0) {
                var w = result?.paths?.get(0) as WalkPath
                    distance = w.distance
                    if (distance>0 && costParm!=null) {
                        //有步行路线规划距离,并且有相关参数 就直接计价
                        costParm!!.kmNumStr = "${(distance/1000).toString()}"
                        countCostByDistance(costParm!!)
                    }
                    Log.i("MyLog","************======线规划距离 distance=${distance}")
                }
            }

            override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {
            }

            override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
            }

        })

    }

    /**
     * 地址转换成经纬度进行计算距离  对外用
     * @param type 0表示开始位置  1结束位置   costParamVo请求参数相关
     */
    fun geoCodeSearch(address:String,adcode:String,type:Int,costParamVo: CostParamVo.Fetch){
        // A new GeocodeSearch is created for each call. The adcode limits the lookup to a city,
        // and the first matching address supplies the coordinates.
        var codeSearch = GeocodeSearch(this)
        codeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, p1: Int) {
                //地理编码查询回调
                if (result?.geocodeAddressList != null && result?.geocodeAddressList!!.size > 0) {
                    val geocodeAddress = result?.geocodeAddressList!![0]
                    // Type 0 sets the start point; any other value sets the end point.
                    if (type == 0) {
                        sLatLonPoint = geocodeAddress.getLatLonPoint()//起点坐标
                        Log.i("MyLog","==type=$type====sLatLonPoint="+geocodeAddress.getLatLonPoint())
                    }else{
                        eLatLonPoint = geocodeAddress.getLatLonPoint()//终点坐标
                        Log.i("MyLog","==type=$type====eLatLonPoint"+geocodeAddress.getLatLonPoint())
                    }
                    if (sLatLonPoint!=null && eLatLonPoint!=null) {
                        query(sLatLonPoint!!, eLatLonPoint!!)
                        // The parameters are stored right after the asynchronous walk search
                        // starts; the walk listener reads them when the route result arrives.
                        costParm=costParamVo
                    }
                }
            }

            override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
               //逆地理编码查询回调
            }

        })
        val query = GeocodeQuery(address, adcode)// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，

        //异步查询
        codeSearch.getFromLocationNameAsyn(query)
    }
    fun query( s:LatLonPoint,e:LatLonPoint) {
            val fromAndTo = RouteSearch.FromAndTo(
                   s, e)
            // Walking mode is always WalkDefault. The result goes to the listener set in
            // initRouteSearch.
            val query = RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault)// walkMode (int) – 步行样式。

            routeSearch?.calculateWalkRouteAsyn(query)
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setCostCallBack(callBack: ICostCallBack) {
        costCallBack = callBack
    }

    /**
     * 计算打车费用  根据行车距离
     */
    fun countCostByDistance(param:CostParamVo.Fetch) {
        val token = UserInfo.getToken(this)
        // Without a token, the login screen opens and no price request is sent. The same check
        // opens the two price methods below.
        if (token == null) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            val params = CostParamVo.getParams(param)
            Log.i("MyLog","=======================param="+ Gson().toJson(params))
            ApiServiceManager.getInstance().getApiServicesPro(this).countCatyPoints(params)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<CostBean>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        // Errors are only logged; the user sees nothing, and mCostBean keeps its
                        // old value.
                        override fun onError(throwable: Throwable) {
                            Log.i("MyLog","=countCostByDistance===========throwable="+throwable.toString())
                        }

                        override fun onNext(baseBean: BaseBean<CostBean>) {
                            // Success needs both result 1 and the message "success". Any other
                            // reply shows the server message as a toast.
                            if (baseBean.result == 1 && "success" == baseBean.message) {
                                if (baseBean.data != null) {
                                    mCostBean = baseBean.data
                                    if (costCallBack!=null) {
                                        costCallBack?.showMoney(mCostBean?.money)
                                    }

                                }
                            }else {
                                ToastUtils.showToast(mContext, baseBean.message)
                            }

                        }

                    })
        }
    }

    /**
     * 计算找助手费用
     */
    fun countFindHelperCost(param:CostParamVo.BaseParam) {
        val token = UserInfo.getToken(this)
        if (token == null) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            val params = CostParamVo.getParams(param)
            Log.i("MyLog","=========================countFindHelperCost====="+Gson().toJson(params))
            ApiServiceManager.getInstance().
                    getApiServicesPro(this).countHelperPoints(params)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<CostBean>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(throwable: Throwable) {
                            Log.i("MyLog","====== countFindHelperCost==========Throwable==="+throwable.toString())
                        }

                        override fun onNext(baseBean: BaseBean<CostBean>) {
                            if (baseBean.result == 1 && "success" == baseBean.message) {
                                if (baseBean.data != null) {
                                    // When data is null, mCostBean keeps its previous response,
                                    // but its startingPrice is still overwritten.
                                    mCostBean = baseBean.data
                                }
                                //起步价取参数里的金额
                                mCostBean?.startingPrice=(param as CostParamVo.FindHelper).moneyStr
                                if (costCallBack!=null) {
                                    costCallBack?.showMoney(mCostBean?.money)
                                }
                            }else {
                                ToastUtils.showToast(mContext, baseBean.message)
                            }

                        }

                    })
        }
    }

    /**
     * 计算家政/维修费用
     */
    fun countHouseRepairCost(param:CostParamVo.BaseParam) {
        val token = UserInfo.getToken(this)
        if (token == null) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            val params = CostParamVo.getParams(param)
            Log.i("MyLog","=======countHouseRepairCost家正帮 /维修帮/费用====="+ Gson().toJson(params))
            ApiServiceManager.getInstance().getApiServicesPro(this).countHouseRepairCost(params)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<BaseBean<CostBean>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(throwable: Throwable) {
                            Log.i("MyLog","=======countHouseRepairCost=========Throwable==="+throwable.toString())
                        }

                        override fun onNext(baseBean: BaseBean<CostBean>) {
                            if (baseBean.result == 1 && "success" == baseBean.message) {
                                // The old bean is dropped even when data is null, so a success
                                // reply with no data clears the price.
                                mCostBean=null
                                mCostBean = baseBean.data
                                if (costCallBack!=null && mCostBean?.money != null) {
                                    // The money is shown with exactly two decimals, so "12.5"
                                    // becomes "12.50". A failed reply here shows no toast.
                                    val bean = DecimalFormat("0.00")
                                    val money = bean.format(mCostBean?.money?.toDouble())
                                    costCallBack?.showMoney(money)
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 展示具体的费用明细
     */
    @SuppressLint("SetTextI18n")
    fun showCost() {
        // The content is inflated into a BottomDialog-styled Dialog, with a button at the bottom
        // that closes it.
        val bottomDialog = Dialog(this, R.style.BottomDialog)
        val contentView = LayoutInflater.from(this).inflate(R.layout.poplayout_pricedetail,null)
        val ivBottom = contentView.findViewById<ImageView>(R.id.iv_pricedetail_bottom)
        //如果有头像 加头像
        val portraitIV = contentView.findViewById<ImageView>(R.id.user_iv)
        val userInfo = UserInfo.getUserInfo(this)
        val portrait = userInfo.portrait
        GlideUtils.showRoundImg(portrait,mContext,portraitIV)
        ivBottom.setOnClickListener {
            bottomDialog.dismiss()
        }
        bottomDialog.setContentView(contentView)
        val layoutParams = contentView.layoutParams as ViewGroup.MarginLayoutParams

        // 左右距离屏幕各8dp
        layoutParams.width = resources.displayMetrics.widthPixels - DensityUtil.dp2px(this, 16f)
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 48f)
        contentView.layoutParams = layoutParams

        bottomDialog.window!!.setGravity(Gravity.BOTTOM)
        bottomDialog.window!!.setWindowAnimations(R.style.BottomAnimation)
        bottomDialog.show()
        // Price rows are filled only after the dialog is shown and only when a price response
        // exists. The weather and night prices must be non-null, or the !! throws.
        if (mCostBean!=null) {
            val bottomPriceTV = contentView.findViewById<TextView>(R.id.basic_price_tv)
            val initPrice = mCostBean?.startingPrice
            //如果是任意点，用这块规则的价格显示
            if (Config.IS_AT_WILL) {
                val atWillPrice = getFormatPrice(mCostBean?.atWillPrice)
                bottomPriceTV.text = "￥" + atWillPrice.toString()
            }else {
                val startPrice = getFormatPrice(mCostBean?.startingPrice)
                bottomPriceTV.text = "￥" + startPrice.toString()
            }
            val weaHer = mCostBean?.weatherPrice
            val weatherPriceTv = contentView.findViewById<TextView>(R.id.weather_price_tv)
            SkuBo.setFormatPrice(weaHer!!,weatherPriceTv)

            val distancePriceTV = contentView.findViewById<TextView>(R.id.distance_price_tv)
            val container: String? = mCostBean?.nightPrice
            // The distance_price_tv row is filled from nightPrice.
            SkuBo.setFormatPrice(container!!,distancePriceTV)

        }
    }
    /**
     * 价格字符串转为浮点数，为空时为0
     */
    fun getFormatPrice(p:String?):Float = if (TextUtils.isEmpty(p)) 0.00f else p!!.toFloat()

    }
