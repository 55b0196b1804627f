/*
 * Creates or edits a delivery address. initView fills the form from intent extras, and a save tap
 * checks the fields and passes them to EditAddPresenter. The presenter answers through
 * changeSuccess or saveSuccess, and each of them closes the screen. The region comes from
 * DialogUtils' picker as display text plus a code kept in adCode. Name and phone can be copied
 * from a contact picked once READ_CONTACTS is granted. getPresenter must run before any save tap,
 * since editAddPresenter is lateinit.
 */
package com.brilavik.client.ui.mall

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.Toast

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.mvp.model.EditAddBean
import com.brilavik.client.mvp.presenter.EditAddPresenter
import com.brilavik.client.mvp.view.EditAddView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_edit_address.*

class EditAddressActivity : BaseActivity(), View.OnClickListener, EditAddView {

    // Called by the presenter after changeAddress succeeds; finishing returns to the screen that
    // opened this one.
    override fun changeSuccess() {
        ToastUtils.showToast(this, "修改成功")
        finish()
    }

    override fun saveSuccess() {
        ToastUtils.showToast(this, "保存成功")
        finish()
    }

    // Assigned in getPresenter; any save tap before that would throw on the uninitialized
    // property.
    private lateinit var editAddPresenter: EditAddPresenter
    override fun getPresenter() {
        editAddPresenter = EditAddPresenter()
        editAddPresenter.attachView(this, this)
    }

    // "0" marks that no region has been chosen yet. The save check refuses it until the region
    // dialog or an edited address's areaCode replaces it.
    private var adCode = "0"
    // Becomes true only after initView has read every extra, and it makes a save call
    // changeAddress instead of saveAddress.
    private var isChangeAddress = false
    // Server id of the edited address, sent only with changeAddress; it stays 0 for a new address.
    private var id = 0
    // 1 means default. It is only used to pre-check the checkbox; saving reads the checkbox
    // itself.
    private var isdefault = 0
    private lateinit var areaCode: String
    private lateinit var province: String
    private lateinit var city: String

    private lateinit var area: String
    private lateinit var address: String

    override fun initClick() {
        choose_contact.setOnClickListener(this)
        save_address.setOnClickListener(this)
        choose_address.setOnClickListener(this)

    }

    // A missing string extra makes its non-null assignment throw, and the catch skips the rest of
    // the block. The fields then stay empty and isChangeAddress stays false, so an intent without
    // extras opens a blank new-address form.
    override fun initView() {
        try {
            username = intent.getStringExtra("userName")
            userphone = intent.getStringExtra("phone")
            areaCode = intent.getStringExtra("areaCode")
            province = intent.getStringExtra("province")
            city = intent.getStringExtra("city")
            area = intent.getStringExtra("area")
            address = intent.getStringExtra("address")
            isdefault = intent.getIntExtra("isdefault", 0)
            id = intent.getIntExtra("id", 0)

            this.name.setText(username)
            this.phone.setText(userphone)
            // The parts are joined with no separator, so province "A", city "B" and area "C"
            // display as "ABC".
            this.choose_address.setText(province + city + area)
            detail_address.setText(address)
            is_default_address.isChecked = isdefault == 1
            adCode = areaCode

            isChangeAddress = true
        } catch (e: Exception) {

        }
    }

    override fun showDataSuccess(datas: EditAddBean?) {

    }

    override fun showDataError(datas: EditAddBean?) {
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_address
    }


    // Holds the name from the extras, but saving reads the text field, so edits typed by the user
    // are what get sent.
    private var username: String = ""
    private lateinit var userphone: String

    override fun onClick(v: View) {
        if (v == choose_contact) {
            // The picker is started here only when the permission is already granted; otherwise
            // the tap asks for it with request code 0 and the picker is started from that answer.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                startActivityForResult(intent, 0)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), 0)
            }

        } else if (v == save_address) {
            // The checks run in order, and the first failing one shows its toast and returns, so a
            // tap shows at most one message.
            val username = name.text.toString().trim()
            val phone = this.phone.text.toString().trim()
            val detailAddress = detail_address.text.toString().trim()
            if (username.isEmpty()) {
                ToastUtils.showToast(this, "请填写姓名");
                return
            }
            // trim only removes outer spaces, so a typed "138 0000 0000" counts 13 characters and
            // is refused.
            if (phone.length != 11) {
                ToastUtils.showToast(this, "请填写11位的手机号");
                return
            }
            if (detailAddress.isEmpty()) {
                ToastUtils.showToast(this, "请填写详细地址");
                return
            }
            if (adCode == "0") {
                ToastUtils.showToast(this, "请选择收货地址");
                return
            }

            // The checkbox is turned into 1 or 0 for both calls; only changeAddress also carries
            // id.
            if (isChangeAddress) {
                if (is_default_address.isChecked) {
                    editAddPresenter.changeAddress(username, phone, adCode, detailAddress, 1, id)
                } else {
                    editAddPresenter.changeAddress(username, phone, adCode, detailAddress, 0, id)
                }
            } else {
                if (is_default_address.isChecked) {
                    editAddPresenter.saveAddress(username, phone, adCode, detailAddress, 1)
                } else {
                    editAddPresenter.saveAddress(username, phone, adCode, detailAddress, 0)
                }
            }
        } else if (v == choose_address) {
            DialogUtils.showAddressDialog(this, object : DialogUtils.OnAddressSecletClickListener {
                // Text and code arrive together, so the shown region and the saved adCode stay in
                // step; onCancel leaves both as they were.
                override fun onAddressChoosed(address: String, code: String) {
                    adCode = code
                    choose_address.text = address
                }

                override fun onCancel() {
                }

            })
        }
    }

    // Any RESULT_OK result is treated as a contact pick, because requestCode is not checked here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            data?.let {
                val uri = it.getData()
                val arrayOfNulls = getPhoneContacts(uri)
                if (arrayOfNulls != null) {
                    name.setText(arrayOfNulls[0])
                    // Spaces are removed, so a stored "138 0000 0000" becomes the 11-digit form
                    // that the save check accepts.
                    val phone = arrayOfNulls[1].toString().replace(" ", "")
                    this.phone.setText(phone)

                } else {
                    ToastUtils.showToast(mContext, "解析联系人失败!!!");
                }
            } ?: ToastUtils.showToast(mContext, "获取联系人失败!!!");
        }

    }

    // Returns the display name and first phone number of the picked contact, or null when the
    // query gives no cursor. It reads the contact's _ID from the picked row, then queries the
    // phone table filtered by that CONTACT_ID. The second slot stays null when the contact has no
    // number.
    private fun getPhoneContacts(uri: Uri): Array<String?>? {
        //得到ContentResolver对象
        val contentResolver = this.contentResolver
        //取得电话本中开始一项的光标
        var cursor: Cursor? = contentResolver.query(uri, null, null, null, null)
        if (cursor != null) {
            // Only the first row is read, since a pick result points at a single contact.
            cursor.moveToFirst()
            //取得联系人ID
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            //取得电话号码
            val phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(contactId), null)
            val contact = arrayOfNulls<String>(2)
            contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME))

            if (phoneCursor != null) {
                if (phoneCursor.moveToFirst()) {
                    contact[1] = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                } else {
                    ToastUtils.showToast(this, "获取联系人信息失败!")
                }
            }
            phoneCursor!!.close()
            cursor.close()
            return contact
        }
        return null
    }

    // Uses Config.READ_CONTACTS_CODE, while onRequestPermissionsResult acts only on code 0. The
    // answer to this request starts the picker only if those values match.
    override fun requestPermissions() {
        super.requestPermissions()
        // Asks only when READ_CONTACTS is not already granted, so reopening the screen does not
        // prompt again once it is allowed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), Config.READ_CONTACTS_CODE)
        }

    }

    // Only the request made by the contact button uses code 0. A grant there starts the picker,
    // and a denial or empty result shows a toast instead.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                startActivityForResult(intent, 0)
            } else {
                Toast.makeText(applicationContext, "无法获取到联系人信息哦!!!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Sets the title and makes the back button simply finish, leaving any unsaved input unsent.
    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "编辑收货地址"
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

}
