/*
 * Lets the user pick an address by moving a map. Each time the camera stops, its center point is
 * reverse-geocoded with AMap's GeocodeSearch, and the result is stored in addressBean and shown in
 * location_address. Pressing ensure returns addressBean, along with the text typed in
 * repair_address, as Intent extras. The launching intent's type, kept in the companion field type,
 * decides which extras are added. The map view follows the activity because each lifecycle
 * callback is forwarded to it.
 */
package com.brilavik.client.ui.service

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.ui.service.model.MyRegCodeResult
import com.brilavik.client.utils.LogUtils
import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : AppCompatActivity(), AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    // Stays null until the first reverse-geocode result arrives. Confirming before then returns no
    // result data.
    var addressBean: MyRegCodeResult? = null
    //地图对象
    private lateinit var aMap: AMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStateBar()
        setContentView(R.layout.activity_map)
        //获取地图控件引用
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map

        //定位蓝点
        val myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.myLocationType(0)
        aMap.myLocationStyle = myLocationStyle//设置定位蓝点的Style
        aMap.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnCameraChangeListener(this)

        //定义一个地理位置
        val lng = LatLng(Config.LATITUDE.toDouble(), Config.LONGITUDE)//纬度维度
        //地图移动到当前位置的方法
        val update = CameraUpdateFactory.newCameraPosition(CameraPosition(lng, 17f, 30f, 0f))
        // The move is animated over 2000 ms. When the camera stops, onCameraChangeFinish runs and
        // starts the first address lookup.
        aMap.animateCamera(update, 2000, object : AMap.CancelableCallback {
            override fun onFinish() {

            }

            override fun onCancel() {

            }

        })
        //确定按钮
        ensure.setOnClickListener(this)
        //地址的输入类型
        var intent = getIntent()
        // Reads the intent's type field, not an extra. It is stored in the companion object, so it
        // is shared by every instance of this activity.
        type = intent.type
    }

    companion object {
        var type: String? = null
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        cameraPosition?.target?.let {
            LogUtils.e("中心点", it.latitude.toString() + "经度********************" + it.longitude + "纬度")
            //地址解析
            val search = GeocodeSearch(this)
            // Looks up the address within 200 metres of the center, using AMap coordinates.
            val query = RegeocodeQuery(LatLonPoint(it.latitude, it.longitude), 200f, GeocodeSearch.AMAP)
            search.setOnGeocodeSearchListener(this)
            search.getFromLocationAsyn(query)
        }
    }

    /**
     * 解析结果回调,逆地理编码的回调
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // A null result leaves the previous addressBean and text unchanged. rCode is not checked.
        result?.let {
            val item = it.regeocodeAddress
            location_address.text = item.formatAddress
            // A fresh bean replaces the old one, so its fields always come from a single lookup.
            addressBean = MyRegCodeResult()
            addressBean?.province = item.province
            addressBean?.city = item.city
            addressBean?.district = item.district
            addressBean?.adCode = item.adCode
            addressBean?.formatAddress = item.formatAddress
            Log.i("MyLog", "=================formatAddress==" + item.formatAddress)

        }
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
    }

    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
    }

    /**
     * 确定按钮
     */
    override fun onClick(v: View?) {
        // For types "s" and "e" only the bean is returned. Any other type also gets the text as a
        // separate "text" extra. Both paths copy the text into the bean first.
        when (type) {
            "s", "e" -> {
                if (addressBean != null) {
                    var intent = Intent()
                    var text = repair_address.text.toString().trim()
                    addressBean?.text = text
                    intent.putExtra("bean", addressBean)
                    setResult(RESULT_OK, intent)
                }
            }
            else -> {
                if (addressBean != null) {
                    var intent = Intent()
                    var text = repair_address.text.toString().trim()
                    addressBean?.text = text
                    intent.putExtra("text", text)
                    intent.putExtra("bean", addressBean)
                    setResult(RESULT_OK, intent)
                }

            }
        }
        // The screen always closes. If addressBean was null, no result was set, so the caller
        // receives RESULT_CANCELED.
        finish()
    }


    /**
     * 初始化透明状态栏
     */
    @SuppressLint("PrivateResource")
    private fun initStateBar() {
        //透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Translucent status bar  窗口全屏显示，activity布局在状态栏之下
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Translucent status bar  需要重新设置状态栏背景色为透明,不然状态栏会是半透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The transparent colour only takes effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was
        // added above.
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 后续处理跟随活动的生命周期
     */
    override fun onResume() {
        super.onResume()
        //必须要写
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        //必须要写
        mapView.onPause()
    }

    // Frees the map view's resources together with the activity.
    override fun onDestroy() {
        super.onDestroy()
        //必须要写
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // The state saved here is what mapView.onCreate(savedInstanceState) restores when the
        // activity is recreated.
        super.onSaveInstanceState(outState)
        //必须要写
        mapView.onSaveInstanceState(outState)
    }


}
