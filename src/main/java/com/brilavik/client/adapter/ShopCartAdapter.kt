/*
 * Shows each shopping-cart entry as a row with its image, name, optional size line, price, buy
 * count, stock and a checkbox, and reports what the user changes there to outside listeners. The
 * checkbox flips the entry's isCheck flag and calls OnCheckboxClickListener.onClicked. The minus
 * and plus buttons change the count shown in the row, keeping it between 1 and stockNum, and
 * report the new value through onNumChange. Tapping the count opens a dialog with its own counter
 * and text field; confirming writes the result to the row and passes it to OnSureBtnClickListener.
 * The adapter itself never writes the new count back to buyNum.
 */
package com.brilavik.client.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.bean.ShopCartBean
import com.brilavik.client.utils.GlideUtils
import com.brilavik.client.utils.KeyBoardUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ShopCartAdapter(
    mContext: Context,
    item_shop_cart: Int,
    goodsList: ArrayList<ShopCartBean.ListBean>
) : CommonAdapter<ShopCartBean.ListBean>(mContext, item_shop_cart, goodsList) {

    /**
     * Receives checkbox toggles and count changes from the row buttons; the count handlers check
     * it for null, the checkbox handler does not.
     */
    private var mOnChecked: OnCheckboxClickListener? = null
    /**
     * Assigned through setOnSureBtnClickListener and called only from the dialog's confirm button.
     */
    private lateinit var sureListenter: OnSureBtnClickListener
    @SuppressLint("SetTextI18n")
    override fun convert(holder: ViewHolder, t: ShopCartBean.ListBean, position: Int) {
        val ivShopcartLogo = holder.getView<ImageView>(R.id.iv_shopcart)
        // The image loads only when goodsImgMaster is non-empty and the layout has the image view.
        if (!TextUtils.isEmpty(t.goodsImgMaster) && t.goodsImgMaster != null) {
            if (ivShopcartLogo != null) {
                GlideUtils.showImg(t.goodsImgMaster, mContext, ivShopcartLogo)
            }
        }
        val goodName = holder.getView<TextView>(R.id.tv_shop_name)
        goodName.text = t.goodsName
        val goodsSpec = holder.getView<TextView>(R.id.tv_spec)
        val goodsSpecs = t.goodsSpecs
        // An empty spec hides the line: "" gives GONE, and "XL" shows "尺寸：XL".
        val length = goodsSpecs!!.length
        if (length == 0) {
            goodsSpec.visibility = View.GONE
        } else {
            goodsSpec.visibility = View.VISIBLE
            goodsSpec.text = "尺寸：" + t.goodsSpecs
        }


        val price = holder.getView<TextView>(R.id.tv_shop_price)
        price.text = "￥" + t.goodsPrice
        val goodsNum = holder.getView<TextView>(R.id.goods_Num)
        goodsNum.text = t.buyNum.toString()
        val penNum = holder.getView<TextView>(R.id.tv_shop_savenum)
        penNum.text = "库存：" + t.stockNum.toString()
        val boxCheck = holder.getView<CheckBox>(R.id.box_check)
        // isCheck is an int flag where 1 means checked.
        boxCheck.isChecked = t.isCheck == 1
        boxCheck.setOnClickListener {
            // The CheckBox has already toggled itself when its click listener runs, so
            // boxCheck.isChecked below is the new state, matching the flipped flag.
            if (t.isCheck == 0) {
                t.isCheck = 1
            } else {
                t.isCheck = 0
            }
            mOnChecked!!.onClicked(true, position, boxCheck.isChecked)
        }
        val reduce = holder.getView<ImageButton>(R.id.ib_shop_reduce_goodsNum)
        val increase = holder.getView<ImageButton>(R.id.ib_shop_increase_goods_Num)
        reduce.setOnClickListener {
            // The count is read back from the TextView, not from the bean, so repeated taps build
            // on the value shown. At 1 only a toast appears and nothing is reported.
            if (goodsNum.text.toString().toInt() == 1) {
                ToastUtils.showToast(mContext, "商品购买数量最少为1哦")
            } else {
                goodsNum.text = (goodsNum.text.toString().toInt() - 1).toString()
                LogUtils.e("终端店购物车", goodsNum.text.toString())
                if (mOnChecked != null) {
                    mOnChecked!!.onNumChange(position, goodsNum.text.toString().toInt())
                }
            }
        }
        increase.setOnClickListener {
            // At or above stock the count is set to stockNum and still reported. With stock 5 and
            // 5 showing, the row stays 5 and onNumChange(position, 5) fires.
            if (goodsNum.text.toString().toInt() >= t.stockNum) {
                ToastUtils.showToast(mContext, "库存仅剩" + t.stockNum + "了,欲购从速哦!")
                goodsNum.text = t.stockNum.toString()
            } else {
                goodsNum.text = (goodsNum.text.toString().toInt() + 1).toString()
            }
            LogUtils.e("终端店购物车", goodsNum.text.toString())
            if (mOnChecked != null) {
                mOnChecked!!.onNumChange(position, goodsNum.text.toString().toInt())
            }
        }
        // The dialog starts from the count currently displayed in the row.
        goodsNum.setOnClickListener { showChangeBuyNumDialog(t, goodsNum, goodsNum.text.toString().toInt(), position) }
    }

    /**
     * Registers the checkbox and count-change listener.
     */
    fun setOnItemClickListener(listener: OnCheckboxClickListener) {
        mOnChecked = listener
    }

    //选中和销售总价、销售总数改变的接口
    interface OnCheckboxClickListener {
        /**
         * Calls from this adapter always pass true for isFromAdapter.
         */
        fun onClicked(isFromAdapter: Boolean, position: Int, isChecked: Boolean)
        fun onNumChange(position: Int, num: Int)
    }

    private fun showChangeBuyNumDialog(t: ShopCartBean.ListBean, goodsNum: TextView, goodNumber: Int, position: Int) {
        // Local copy that the dialog's +/- lambdas capture and change between taps.
        var goodNumber = goodNumber
        val builder = AlertDialog.Builder(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_num_new, null)
        val dialog: AlertDialog = builder.create()
        dialog.setView(view)
        val tvNum = view.findViewById<EditText>(R.id.dialog_num_new)
        tvNum.setText(goodNumber.toString())
        dialog.setOnShowListener {
            // Passes the row's count view, not the dialog's EditText.
            KeyBoardUtils.showKeyboard(mContext, goodsNum)
        }

        val increaseNum = view.findViewById<View>(R.id.dialog_increaseNum) as TextView
        val reduceNum = view.findViewById<View>(R.id.dialog_reduceNum) as TextView
        val pButton = view.findViewById<View>(R.id.dialog_Pbutton) as TextView
        val nButton = view.findViewById<View>(R.id.dialog_Nbutton) as TextView
        // The +/- buttons change goodNumber and overwrite any text typed into the field.
        reduceNum.setOnClickListener {
            if (goodNumber == 1) {
                ToastUtils.showToast(mContext, "商品购买数量最小为1哦")
            } else {
                goodNumber--
            }
            tvNum.setText(goodNumber.toString())
        }
        increaseNum.setOnClickListener {
            // The value is raised first and lowered again if it passes stock. With stock 3 and 3
            // showing, it goes to 4, back to 3, and a toast appears.
            goodNumber++
            if (goodNumber > t.stockNum) {
                ToastUtils.showToast(mContext, "库存仅剩" + t.stockNum + "了,欲购从速哦!")
                goodNumber--
            }
            tvNum.setText(goodNumber.toString())
        }
        nButton.setOnClickListener { dialog.dismiss() }
        pButton.setOnClickListener {
            // An empty field closes the dialog with no update and no callback.
            val length = tvNum.text.toString().length
            if (length == 0) {
                dialog.dismiss()
                return@setOnClickListener
            }
            // A typed value above stock becomes stockNum and 0 becomes 1; anything else is used as
            // typed. With stock 10, typing 25 gives 10.
            if (tvNum.text.toString().toInt() > t.stockNum) {
                goodNumber = t.stockNum
                ToastUtils.showToast(mContext, "库存仅剩" + t.stockNum + "了,欲购从速哦!")
            } else {
                if (tvNum.text.toString().toInt() == 0) {
                    goodNumber = 1
                    ToastUtils.showToast(mContext, "商品购买数量最小为1哦")
                } else {
                    goodNumber = tvNum.text.toString().toInt()
                }
            }

            // The row is updated before the listener gets the final value.
            goodsNum.text = goodNumber.toString()
            dialog.dismiss()
            sureListenter.onClicked(goodNumber, position)
        }
        dialog.show()
    }

    //确认购买数量的接口
    interface OnSureBtnClickListener {
        fun onClicked(buyNumber: Int, position: Int)
    }

    fun setOnSureBtnClickListener(listener: OnSureBtnClickListener) {
        sureListenter = listener
    }
}
