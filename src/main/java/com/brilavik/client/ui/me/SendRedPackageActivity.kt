/*
 * Collects the settings for a red packet from three text fields and a spinner, checks them, and
 * passes them with the location values held in Config to SendPackagePresenter. When the presenter
 * reports success through sendSuccessFul, the returned order id is handed to NewPayActivity for
 * payment. Every view is looked up by id when it is needed, and no view is kept in a field. The
 * presenter is a lateinit field, so getPresenter must have run before the send button is pressed.
 * Typing in the total money field copies the raw text into a label.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.application.Config
import com.brilavik.client.mvp.model.RedPackageOderID
import com.brilavik.client.mvp.presenter.SendPackagePresenter
import com.brilavik.client.mvp.view.SendPackageView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.mall.cart.NewPayActivity
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils

import org.jetbrains.anko.find

class SendRedPackageActivity : BaseActivity(), View.OnClickListener,SendPackageView,TextWatcher {
    private lateinit var sendPackagePresenter: SendPackagePresenter
    override fun afterTextChanged(s: Editable?) {
        val showTotalMoney: TextView = find(R.id.show_total_money)
        // Copies the text exactly as typed, with no number formatting; a null Editable would show
        // as "null", because Kotlin's toString on a nullable value gives that.
        showTotalMoney.text = s.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun sendSuccessFul(baseBean: RedPackageOderID) {

        LogUtils.e("发红包",baseBean.data.orderId)
        // The payment screen gets the order id together with Config.PAY_REDPACKAGE as its TYPE
        // extra.
        val intent = Intent(this, NewPayActivity::class.java)
        intent.putExtra("OrderId",baseBean.data.orderId)
        intent.putExtra("TYPE", Config.PAY_REDPACKAGE)
        startActivity(intent)
    }


    /**
     * Set to 1 when the spinner shows 手气红包 and to 0 for any other entry; it is set again on each
     * send before the request goes out.
     */
    private var type: Int= 1
    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a fresh find by id, so a view that is not
        // listed here does nothing.
        if (v == find<ImageView>(R.id.iv_choose_red_package_type)){
            showRedPackageType()
        }else if (v==find<ImageView>(R.id.back)){
            finish()
        }else if (v==find<Button>(R.id.send_red_package)){
            //发送发包请求
            if (Config.ADCODE==""){
                ToastUtils.showToast(this,"定位失败或您未打开定位权限")
            }else{
                // This branch runs only when a location area code is stored in Config.
                val intervalTime:EditText = find(R.id.package_time)
                val totalMoney:EditText = find(R.id.total_money)
                val numbers:EditText = find(R.id.package_number)
                val time:String = intervalTime.text.toString().trim()
                val totalMoneyInt:String = totalMoney.text.toString().trim()
                val packageNumberInt:String = numbers.text.toString().trim()

                // The checks run in order and only the first empty field is reported.
                if (time.length==0){
                    ToastUtils.showToast(this,"您还没有间隔时间")
                }else if (totalMoneyInt.length==0){
                    ToastUtils.showToast(this,"您还没有输入红包金额")
                }else if(packageNumberInt.length==0){
                    ToastUtils.showToast(this,"您还没有输入红包个数")
                }else{

                    // Each OrNull parse turns input that is not a number into null, which the next
                    // check catches before any arithmetic.
                    val totalMoneys = totalMoneyInt.toDoubleOrNull()
                    val packageNumbers =  packageNumberInt.toIntOrNull()
                    val timeInt:Int? = time.toIntOrNull()
                    //地址用户定位的Config里面存着

                    if (totalMoneys==null||packageNumbers==null||timeInt==null){
                        ToastUtils.showToast(this,"请输入正确的数字")
                    }else if (packageNumbers<=0){
                        ToastUtils.showToast(this,"亲，您发的红包太少了")
                    }else if (totalMoneys/packageNumbers<1){
                        ToastUtils.showToast(this,"单个红包的金额最少为1元哦！")
                    }else{
                        val tvType:Spinner = find(R.id.tv_choose_red_package_type)
                        // Type is chosen by comparing the spinner's display text, so renaming that
                        // entry in the resources changes the result.
                        if (tvType.selectedItem.toString()=="手气红包"){
                            type= 1
                        }else{
                            type=0
                        }



                        // The interval is multiplied by 60, so an entry of 5 is sent as 300.
                        sendPackagePresenter.sendPackage(Config.ADCODE,
                                Config.LONGITUDE,Config.LATITUDE,
                                totalMoneys,packageNumbers,timeInt*60,type)

                    }



                }
            }
        }
    }

    private fun showRedPackageType() {
        //点击选择红包类型

    }

    override fun getPresenter() {
        // Attaching this activity as the view is what lets the presenter call sendSuccessFul.
        sendPackagePresenter = SendPackagePresenter()
        sendPackagePresenter.attachView(this,this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_send_red_package
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initClick() {
        find<ImageView> (R.id.iv_choose_red_package_type) .setOnClickListener(this)
        find<Button>(R.id.send_red_package).setOnClickListener(this)
        // Only the total money field has a watcher, so only that field is copied into
        // show_total_money.
        find<EditText>(R.id.total_money).addTextChangedListener(this)
    }

    override fun initToolBar() {
        super.initToolBar()
        find<ImageView>(R.id.back).setOnClickListener(this)
        find<TextView>(R.id.title_toolbar).text = "发红包"
    }
}
