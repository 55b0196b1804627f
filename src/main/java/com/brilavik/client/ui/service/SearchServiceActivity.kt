/*
 * Runs one search screen for either mall goods or service categories, picked by the SEARCH_TAG
 * extra, and keeps each mode's past search terms in its own SQLite table. Non-blank text in the
 * search field swaps the history panel for a result panel. MALL fills the shared list behind
 * search_result with name suggestions, and SERVICE puts matched categories into a new adapter on
 * search_result_service. Picking a suggestion, a history chip or the keyboard's search key stores
 * the term if it is new and then opens the goods list or a category screen. Every database helper
 * branches on SEARCH_TAG, so it must be set before initData reads history.
 */
package com.brilavik.client.ui.service

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.library.flowlayout.FlowLayoutManager
import com.brilavik.client.R
import com.brilavik.client.adapter.SearchServiceAdapter
import com.brilavik.client.application.Config
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.db.SearchSQLiteOpenHelper
import com.brilavik.client.mvp.model.MatchModel
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.me.model.SubscribeBean
import com.brilavik.client.ui.mall.goods.GoodListOfSerachedActivity
import com.brilavik.client.ui.service.classify.DomesticHelpActivity
import com.brilavik.client.ui.service.classify.DriverHelpActivity
import com.brilavik.client.ui.service.classify.FindHelperActivity
import com.brilavik.client.ui.service.classify.LogWorkActivity
import com.brilavik.client.ui.service.classify.RepairHelpActivity
import com.brilavik.client.ui.service.welfare.PublicHelpActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_search_service.*

import java.io.Serializable

/**
 * Acts as its own click, text-change and editor-action listener; initClick attaches these to the
 * back button, the search field and the clear-history icon.
 */
class SearchServiceActivity : BaseActivity(),View.OnClickListener, TextWatcher,TextView.OnEditorActionListener{

    /**
     * Created in initData; insertData, queryData, hasData and deleteData all open their databases
     * through it.
     */
    private lateinit var helper: SQLiteOpenHelper
    /**
     * Backs the search_result adapter. fuzzySearch changes it in place so the adapter and the
     * item-click handler keep reading the same instance by position.
     */
    private val list = ArrayList<String>()
    /**
     * Refilled from the database on every queryData call, which also builds a new adapter over it.
     */
    private val history = ArrayList<String>()
    lateinit var adapter: SearchServiceAdapter
    /**
     * Only "MALL" and "SERVICE" select a branch anywhere in the class; any other value leaves
     * every database cursor null.
     */
    var SEARCH_TAG="" //区分搜索 mall 和 service
    override fun getPresenter() {

    }

    override fun initLayout(): Int {
        // Read here, before the layout is returned, so the later steps see the mode.
        SEARCH_TAG = intent.getStringExtra("SEARCH_TAG")
        return R.layout.activity_search_service
    }

    override fun initData() {
        helper = SearchSQLiteOpenHelper(mContext)
        // An empty filter becomes the pattern "%%", which matches every row, so the whole history
        // shows with the newest first.
        queryData("")
         // query key words from the database
        initSearchResult()
    }

    private fun initSearchResult() {
        // canScrollVertically returns false, so the result list does not scroll vertically on its
        // own.
        val layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        search_result.layoutManager = layoutManager
        adapter = SearchServiceAdapter(mContext,R.layout.item_text,list)
        search_result.adapter = adapter //init the search result list view
    }

    override fun initClick() {
        back.setOnClickListener(this)
        et_search_service.addTextChangedListener(this)
        et_search_service.setOnEditorActionListener(this)
        iv_del_search.setOnClickListener(this)
        // The adapter must already be assigned by initSearchResult, or this lateinit access
        // throws.
        adapter.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val text = list.get(position)
                toJump(text)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
    }

    override fun onClick(v: View?) {
        // With non-blank text, back only empties the field, and afterTextChanged then brings the
        // history panel back. Only a blank field leaves the screen.
        if (v == back) {
            var text = et_search_service.text.toString()
            if (text.trim().isEmpty()) {
                onBackPressed()
            }else{
                et_search_service.setText("")
            }
        }else if(v==iv_del_search){
            // Clearing happens only on confirm; cancel leaves the history untouched.
            DialogUtils.showDialog(mContext, "您确定要清除搜索记录吗?", "取消", "清除", object : DialogUtils.OnDialogClickListener {
                override fun onConfirmClick() {
                    deleteData()
                    // queryData("") redraws the cleared history panel empty, and the result
                    // adapter keeps its click listener.
                    queryData("")
                }

                override fun onCancleClick() {

                }
            })

        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the IME search action is consumed and returns true; other actions return false so
        // default handling runs.
        if (actionId == (EditorInfo.IME_ACTION_SEARCH)) {
            // 隐藏软键盘
            var text = et_search_service.text.toString().trim()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE)as InputMethodManager
            // currentFocus!! requires a focused view, normally the search field while the keyboard
            // is up.
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // The trimmed text goes to toJump as it is, including an empty string.
            toJump(text)
            return true
        }
        return false
    }

    private fun toJump(text: String) {
        // The duplicate check keeps each term once per table. The re-query redraws history so the
        // new term shows first, since rows are sorted by id descending.
        if (!hasData(text)) {
            insertData(text)
            queryData("")
        }
        // For MALL the term opens the goods list under the key SEARCH_KEY.
        when(SEARCH_TAG){
            "MALL"->{ //查看商品列表
                val intent = Intent(mContext, GoodListOfSerachedActivity::class.java)
                intent.putExtra("SEARCH_KEY", text)
                startActivity(intent)
            }
            "SERVICE"->{

            }

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Reads the field itself and trims it: "  tea " becomes "tea", which shows the result panel
     * and starts a search, while "   " becomes empty and shows history again.
     */
    override fun afterTextChanged(s: Editable?) {
        val charSequence = et_search_service.text
        val text = charSequence.trim()

        if (text.isNotEmpty()) {
            ll_history.visibility = View.GONE
            ll_search_result.visibility = View.VISIBLE
           when(SEARCH_TAG){
               "MALL"->{
                   fuzzySearch(text)
               }
               "SERVICE"->{
                   searchService(text)
               }
           }
        } else {
            ll_history.visibility = View.VISIBLE
            ll_search_result.visibility = View.GONE
        }
    }

    /**
     * Sends the raw text as scName. The list is drawn only when message equals "success"; any
     * other reply toasts the server message, and a failed request toasts a generic retry message.
     */
    private fun searchService(text: CharSequence) {
        val map = HashMap<String,Any>()
        map.put("scName",text.toString())
        ApiServiceManager.getInstance().getApiServices(this).matchInfo(map).
            subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
            subscribe(object :Consumer<MatchModel>{
                override fun accept(baseBean: MatchModel) {
                    if(baseBean.message.equals("success")){
                        setServiceList(baseBean.data)
                    }else{
                        ToastUtils.showToast(mContext,baseBean.message)
                    }
                }

            },object :Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext,"请求数据失败,请重试")
                }

            })
    }

    /**
     * Each call makes a new layout manager and adapter over data, so the previous result rows are
     * replaced rather than merged.
     */
    private fun setServiceList(data: List<MatchModel.DataBean>) {
        search_result_service.visibility = View.VISIBLE
        search_result_service.layoutManager = LinearLayoutManager(this)
        val commonAdapter = object :CommonAdapter<MatchModel.DataBean>(this, R.layout.item_text, data){
            override fun convert(holder: ViewHolder, t: MatchModel.DataBean, position: Int) {
                holder.setText(R.id.tv_opened_address,t.serveCatyName)
                holder.getView<TextView>(R.id.tv_opened_address).setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Stores the category name in history without re-querying, so the history
                        // panel shows it only after the next queryData call.
                        if (!hasData(t.serveCatyName)) {
                            insertData(t.serveCatyName)
                        }
                        // Carries the category id and name to the target screen as the
                        // Serializable extra "bean".
                        var bean = SubscribeBean()
                        bean.serviceProjectId = t.serveCatyId
                        bean.serviceProjectName = t.serveCatyName
                        // Types 1 to 5 pass the bean, type 6 opens PublicHelpActivity without
                        // extras, and any other type does nothing.
                        when(t.type){
                            1 -> {//日志工作
                                val intent = Intent(this@SearchServiceActivity, LogWorkActivity::class.java)
                                intent.putExtra("bean",bean as Serializable)
                                startActivity(intent)
                            }
                            2 -> {// 1家政保洁服务
                                intent = Intent(this@SearchServiceActivity, DomesticHelpActivity::class.java)
                                intent.putExtra("bean",bean as Serializable)
                                startActivity(intent)
                            }
                            3 -> {// 1维修保养服务
                                val intent = Intent(this@SearchServiceActivity, RepairHelpActivity::class.java)
                                intent.putExtra("bean",bean as Serializable)
                                startActivity(intent)
                            }
                            4 -> {// 1司机求助服务
                                val intent = Intent(this@SearchServiceActivity, DriverHelpActivity::class.java)
                                intent.putExtra("bean",bean as Serializable)
                                startActivity(intent)
                            }
                            5 -> {// 1寻找服务
                                val intent = Intent(this@SearchServiceActivity, FindHelperActivity::class.java)
                            intent.putExtra("bean",bean as Serializable)
                            startActivity(intent)
                        }
                            6 -> { // 4 政府公共服务
                                val intent = Intent(this@SearchServiceActivity, PublicHelpActivity::class.java)
                                startActivity(intent)
                            }
                        }

                    }

                })
            }

        }
        search_result_service.adapter = commonAdapter

    }

    /**
     * The request carries goodsName plus Config.ADCODE and is tied to the activity lifecycle
     * through bindToLifecycle().
     */
    private fun fuzzySearch(text:CharSequence) {
        search_result.visibility = View.VISIBLE
        val map = HashMap<String, String>()
        map.put("goodsName", text.toString())
        map.put("adcode", Config.ADCODE)
        val apiServicesPro = ApiServiceManager.getInstance().getApiServicesPro(this)
        apiServicesPro.getMetionNameStrs(map).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (object :Consumer<BaseBean<List<String>>> {
                    override fun accept(bean: BaseBean<List<String>>) {
                        // Clearing and then adding keeps the same list instance that the adapter
                        // and the click handler hold, so notifyDataSetChanged redraws it.
                        list.clear()
                        list.addAll(bean.data)
                        adapter.notifyDataSetChanged()
                    }
                },object :Consumer<Throwable>{
                    override fun accept(t: Throwable?) {
                        ToastUtils.showToast(mContext,"请求数据失败,请重试")
                    }
                })
    }

    override fun initView() {

    }

    override fun onResume() {
        super.onResume()
        requestPermissions()
    }

    /**
     * The term is bound through a ? placeholder, so quotes in it cannot change the statement; the
     * database is closed after the write.
     */
    fun insertData(tempName: String) {
        val db = helper.getWritableDatabase()
        when(SEARCH_TAG){
            "MALL" ->{
                db.execSQL("insert into mall(name) values(?)", arrayOf<Any>(tempName))
            }
            "SERVICE" ->{
                db.execSQL("insert into service(name) values(?)", arrayOf<Any>(tempName))
            }
        }

        db.close()
    }

    /**
     * query data from the database
     */
    private fun queryData(tempName: String) {
        // The filter is wrapped as a LIKE substring: "ab" becomes "%ab%" and matches "cabd". Rows
        // come newest first, ordered by id descending.
        var cursor: Cursor? = null
        when(SEARCH_TAG){
            "MALL" ->{
                cursor = helper.readableDatabase.rawQuery(
                        "select id as _id,name from mall where name like ? order by id desc ", arrayOf("%$tempName%"))
            }
            "SERVICE" ->{
                cursor = helper.readableDatabase.rawQuery(
                        "select id as _id,name from service where name like ? order by id desc ", arrayOf("%$tempName%"))
            }
        }

        history.clear()
        // The !! requires SEARCH_TAG to be MALL or SERVICE; otherwise no query ran and this
        // throws.
        while (cursor!!.moveToNext()) {
            val name = cursor.getString(cursor.getColumnIndex("name"))
            history.add(name)
        }
        // A new layout manager and adapter are installed on every call, so redrawing replaces the
        // whole history panel.
        val manager = FlowLayoutManager()
        list_search_history.layoutManager=manager


        val adapter = object :CommonAdapter<String>(mContext, R.layout.item_search_history, history){
            override fun convert(holder: ViewHolder, t: String, position: Int) {
                holder.setText(R.id.tv_history,t)
                holder.getView<TextView>(R.id.tv_history).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // A MALL chip opens the goods list directly. A SERVICE chip only fills the
                        // field, and afterTextChanged then runs searchService on that text.
                        when(SEARCH_TAG){
                            "MALL" ->{ //查看商品列表
                                val intent = Intent(mContext, GoodListOfSerachedActivity::class.java)
                                intent.putExtra("SEARCH_KEY", t)
                                startActivity(intent)
                            }
                            "SERVICE" ->{ //查看服务
                                et_search_service.setText(t)
                            }
                        }

                    }

                })
            }

        }
        list_search_history.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Exact name match in the current mode's table; returns true if at least one row exists.
     */
    fun hasData(tempName: String): Boolean {
        var cursor: Cursor? = null
        when(SEARCH_TAG){
            "MALL" ->{
                cursor = helper.readableDatabase.rawQuery(
                        "select id as _id,name from mall where name =?", arrayOf(tempName))
            }
            "SERVICE" ->{
                cursor = helper.readableDatabase.rawQuery(
                        "select id as _id,name from service where name =?", arrayOf(tempName))
            }
        }
        return cursor!!.moveToNext()
    }

    /**
     * Deletes every row of the current mode's table only; the other mode's history is kept.
     */
    private fun deleteData() {
        val db = helper.getWritableDatabase()
        when(SEARCH_TAG){
            "MALL" ->{
                db.execSQL("delete from mall")
            }
            "SERVICE" ->{
                db.execSQL("delete from service")
            }
        }

        db.close()
    }

}
