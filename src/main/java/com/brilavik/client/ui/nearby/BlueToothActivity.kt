/*
 * Screen that opens the QR scanning CaptureActivity once the camera permission is held, asking for
 * the permission first if needed. A tap on back_service runs requestPermission, which either calls
 * jump2Scan straight away or asks the system for CAMERA with request code 4.
 * onRequestPermissionsResult then opens the scanner on a grant or shows a toast on a denial.
 */
package com.brilavik.client.ui.nearby

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.Toast
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.libzxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.activity_boolean.*

class BlueToothActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == back_service) {
            requestPermission()
        }
    }

    override fun initView() {
        t_boolean.setNavigationOnClickListener {
            finish()
        }
        // A view keeps only one click listener, so whichever of initView and initClick runs later
        // decides what back_service does.
        back_service.setOnClickListener(BackServiceClickListener)
        bt_seemycountrp.setOnClickListener(SeeMyCountryClickListener)
    }

    override fun initClick() {
        // Routes back_service taps to onClick above, which starts the permission check.
        back_service.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_boolean
    }

    fun jump2Scan() {
        startActivity(Intent(this@BlueToothActivity, CaptureActivity::class.java))
    }

    fun requestPermission() {
        // Request code 4 must match the case handled in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 4)
        } else {
            jump2Scan()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Empty grant results count as a denial and lead to the toast.
            4 -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                jump2Scan()
            } else {
                Toast.makeText(applicationContext, "请打开相权限", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
