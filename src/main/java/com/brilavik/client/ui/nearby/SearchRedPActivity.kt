/*
 * Screen that finds nearby beacons and lists the shops that match them. initData prompts the user
 * to turn on Bluetooth, and the requestPermissions override checks the BLUETOOTH permission before
 * scanBluetooth starts ranging through the BluetoothUtils singleton. Each newly seen major value
 * is added to bluetoothList, and the whole list is sent to the presenter's getShopList.
 * searchSuccessful then rebuilds the RecyclerView from the returned shops and closes the loading
 * dialog, and searchFail only closes the dialog.
 */
package com.brilavik.client.ui.nearby

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.ideapfect.bluetoothlib.BluetoothUtils
import com.ideapfect.bluetoothlib.LeDeviceListAdapter
import com.ideapfect.bluetoothlib.iBeaconView
import com.brilavik.client.R
import com.brilavik.client.mvp.model.BlueShop
import com.brilavik.client.mvp.presenter.SearchRedPaPresenter
import com.brilavik.client.mvp.view.SearchRedPaView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.nearby.red.StoreRedPDetailActivity
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.MyDialog
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_searchred.*

class SearchRedPActivity : BaseActivity(), ViewPager.OnPageChangeListener,SearchRedPaView {

    private var mVp: ViewPager? = null
    private lateinit var leDeviceListAdapter :LeDeviceListAdapter
    private var mCurTab = 0
    private var mTab: TabLayout? = null
    // Holds distinct major strings from the current scan; it is replaced with an empty list each
    // time scanBluetooth runs.
    private lateinit var bluetoothList :ArrayList<String>
    private var List = ArrayList<String>()
    private lateinit var searchRedPaPresenter:SearchRedPaPresenter
    // Created in scanBluetooth, so the search callbacks that dismiss it assume a scan has already
    // started.
    private lateinit var loadingDialog:MyDialog

    // Each call installs a fresh layout manager and adapter, so the list shows only the latest
    // result, which covers every major collected so far.
    override fun searchSuccessful(data: List<BlueShop.DataBean>) {
        loadingDialog.dismiss()
        rcv_searchred.layoutManager = LinearLayoutManager(this@SearchRedPActivity)
        val goodsListAdapter = object:CommonAdapter<BlueShop.DataBean>(this@SearchRedPActivity,R.layout.item_searchredp,data){
            override fun convert(holder: ViewHolder, t: BlueShop.DataBean, position: Int) {
                holder.setText(R.id.shop_name,t.shopName)
                val shopimg = holder.getView<ImageView>(R.id.shop_logo)
                // A logo is loaded only when the shop has one.
                if (t.logo != null){
                    GlideUtils.showImg(t.logo,this@SearchRedPActivity,shopimg)
                }
                holder.getView<RelativeLayout>(R.id.item_search_backg).setOnClickListener {
                    val intent = Intent(this@SearchRedPActivity,StoreRedPDetailActivity::class.java)
                    // The detail screen receives the tapped shop's id under the key "shopId".
                    intent.putExtra("shopId",t.shopId)
                    startActivity(intent)
                }
            }
        }
        rcv_searchred.adapter = goodsListAdapter
    }

    override fun searchFail() {
        loadingDialog.dismiss()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun getPresenter() {
        // Attaches this activity, as a SearchRedPaView, to the presenter that getShopList runs on.
        searchRedPaPresenter = SearchRedPaPresenter()
        searchRedPaPresenter.attachView(this,this)
    }

    override fun initView() {

        t_searchred.setNavigationOnClickListener { finish() }

    }

    override fun initData() {
        // Started with plain startActivity, so the user's answer is not returned to this screen.
        startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))

    }

    override fun onPageSelected(position: Int) {
    }

    override fun initClick() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_searchred
    }

    override fun requestPermissions() {
        super.requestPermissions()
        if (ActivityCompat.checkSelfPermission(this
                        , Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 must match the case in onRequestPermissionsResult.
            ActivityCompat
                    .requestPermissions(this, arrayOf(Manifest.permission.BLUETOOTH), 100)
        } else {
            scanBluetooth()
        }
    }

    private fun scanBluetooth() {
        // A new dialog is built for every scan.
        loadingDialog = com.brilavik.client.utils.DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        bluetoothList = ArrayList()
        leDeviceListAdapter = LeDeviceListAdapter(this)
        BluetoothUtils.getInstance().init(this, 30, 30)
        BluetoothUtils.getInstance().startRanging(leDeviceListAdapter)
        // The callback runs once for each reported beacon, and a null beacon is ignored.
        BluetoothUtils.getInstance().setBlueToothChangeListener (object : BluetoothUtils.OnreturnBeacon { override fun returnBeacon(beacon: iBeaconView?) {
            if (beacon != null){
                val detsailInfo = beacon!!.detailInfo
                // the beacon's major value sits between "Major: " and "Minir" in its detail text
                val bluetoothName = detsailInfo.split("Major: ")[1].split("Minir")[0]
                // Repeated majors are skipped, so the presenter is called only when a new one
                // appears, and it always receives the full list.
                if (!bluetoothList.contains(bluetoothName)){
                    bluetoothList.add(bluetoothName)
                    searchRedPaPresenter.getShopList(bluetoothList)
                }

            }
        } })
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Empty grant results count as a denial, so no scan starts and the toast is shown.
            100 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanBluetooth()
            } else {
                Toast.makeText(applicationContext, "不打蓝牙位权限搜索不到红包哦", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
