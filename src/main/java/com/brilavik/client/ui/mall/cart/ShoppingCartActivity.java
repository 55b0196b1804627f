/*
 * Shows a shopping cart grouped by shop in an expandable list, loading it through a presenter that
 * calls back into getGoodsList or noGoodsList. Each load rebuilds the groups list and the childs
 * map from the server model, creates a new adapter, and works out the checked cart and goods IDs
 * and the checkout count. User actions such as checkbox taps, quantity changes, collecting and
 * deleting are sent to the presenter. The shop checkbox and pull-to-refresh then ask for the list
 * again, and that reload updates the screen. Local totals and the title count are kept in step
 * through calulate and setCartNum.
 */
package com.brilavik.client.ui.mall.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.adapter.MallCartAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.bean.GoodsInfo;
import com.brilavik.client.bean.StoreInfo;
import com.brilavik.client.mvp.model.MallShopCartModel;
import com.brilavik.client.mvp.presenter.MallCartShopPresenter;
import com.brilavik.client.mvp.view.MallCartShopView;
import com.brilavik.client.ui.me.order.b2corder.B2CSureOrderActivity;
import com.brilavik.client.utils.LogUtils;
import com.brilavik.client.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ShoppingCartActivity extends AppCompatActivity implements View.OnClickListener, MallCartAdapter.CheckInterface, MallCartAdapter.ModifyCountInterface, MallCartAdapter.GroupEditorListener,
        MallCartShopView {
    private LinearLayout llCart;
    Button actionBarEdit;
    private ExpandableListView listView;
    private CheckBox allCheckBox;
    private TextView totalPrice;
    private TextView goPay;
    private LinearLayout orderInfo;
    private TextView shareGoods;
    private TextView collectGoods;
    private TextView delGoods;
    /**
     * Found by the same id as totalPrice, so both fields refer to one view: calulate and
     * getGoodsList both write its text.
     */
    private TextView total_price;
    private TextView go_pay;
    private LinearLayout shareInfo;
    private Context mcontext;
    TextView shoppingcatNum;
    private double mtotalPrice = 0.00;// 购物车总价格
    private int mtotalCount = 0;// 购物车选中商品数量
    private boolean flag = false;// 编辑|完成 切换 false完成 true编辑
    private List<StoreInfo> groups = new ArrayList<>(); // 组元素数据列表
    private Map<String, List<GoodsInfo>> childs = new HashMap<>();// 子元素数据列表
    private LinearLayout ll_bottom;
    private MallCartAdapter adapter;
    private SmartRefreshLayout refresh;
    private MallCartShopPresenter mallCartShopPresenter;
    LinearLayout empty_shopcart;
    private View layout_empty_shopcart;
    /**
     * Raw server model from the last load, kept so the shop checkbox listener can map a shop id to
     * that shop's cart IDs.
     */
    private List<MallShopCartModel.ListBeanX> shopList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        // initActionBar must run before initClick, because findView binds actionBarEdit, which
        // initClick gives a listener.
        initView();
        initPtrFrame();
        initActionBar();

        // The presenter is created here, after the refresh listener is set; the listener only uses
        // it when a pull happens.
        initData();
        initClick();
    }


    private void initView() {
        listView = findViewById(R.id.listView);
        allCheckBox = findViewById(R.id.all_checkBox);
        totalPrice = findViewById(R.id.total_price);
        goPay = findViewById(R.id.go_pay);
        orderInfo = findViewById(R.id.order_info);
        shareGoods = findViewById(R.id.share_goods);
        collectGoods = findViewById(R.id.collect_goods);
        delGoods = findViewById(R.id.del_goods);
        total_price = findViewById(R.id.total_price);
        go_pay = findViewById(R.id.go_pay);
        shareInfo = findViewById(R.id.share_info);
        llCart = findViewById(R.id.ll_cart);
        refresh = findViewById(R.id.refresh_shop_cart);
        ll_bottom = findViewById(R.id.ll_bottom);
        layout_empty_shopcart = findViewById(R.id.layout_empty_shopcart);
    }


    private void initPtrFrame() {
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Asks for the list again; the result comes back through getGoodsList or
                // noGoodsList.
                mallCartShopPresenter.getMallCartShopList(ShoppingCartActivity.this);
                // Ends the refresh animation after a 2000 ms delay, without waiting for the
                // request to finish.
                refreshlayout.finishRefresh(2000);
            }
        });
    }

    /**
     * Runs from getGoodsList on each load, so a new adapter is built over the same groups and
     * childs objects every time and set on the list.
     */
    private void initEvents() {
        actionBarEdit.setOnClickListener(this);
        adapter = new MallCartAdapter(groups, childs, this);
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);

        adapter.setGroupEditorListener(this);
        listView.setGroupIndicator(null);

        listView.setAdapter(adapter);
        // Expands every shop so all goods are visible without tapping the group headers.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                int wom = absListView.getFirstVisiblePosition();
                View v = absListView.getChildAt(i);
                int top = (v == null) ? 0 : v.getTop();
            }
        });

        adapter.setOnCheckBoxListener(new MallCartAdapter.checkBoxListener() {
            @Override
            public void checkboxReturn(GoodsInfo info) {
                //这里对后台传参
                mallCartShopPresenter.changeBoxState(info);
            }
        });
        // A shop checkbox tap sends that shop's cart IDs to the server and reloads the list, so
        // local state is replaced by the server's result.
        adapter.setOnShopCheckBoxListener(new MallCartAdapter.shopCheckBoxListener() {
            @Override
            public void checkboxReturn(Context context, String text, boolean checkOrReject) {
                //这里对后台传参 取消选中和选中
                String cartid = "";
                // Walks all shops and joins the cart IDs of the one whose shopId equals text; for
                // cart IDs 11 and 12 the result is "11,12". If no shop matches, an empty string is
                // sent.
                for (int i = 0; i < shopList.size(); i++) {
                    MallShopCartModel.ListBeanX listBeanX = shopList.get(i);
                    String shopId = listBeanX.getShopId();

                    // 收集该店铺下所有商品的cartId
                    if (Objects.equals(text,shopId)){
                        List<MallShopCartModel.ListBeanX.ListBean> list = listBeanX.getList();
                        for (int j = 0; j < list.size(); j++) {
                            if (Objects.equals(cartid,"")){
                                cartid = list.get(j).getCartId();
                            }else {
                                cartid = cartid + "," + list.get(j).getCartId();
                            }
                        }
                    }
                }


                // Sends the negation of checkOrReject as the new state.
                mallCartShopPresenter.changeShopBoxState(cartid,!checkOrReject);
                Map<String, String> map = new HashMap<String,String>();

                mallCartShopPresenter.getMallCartShopList(context);
            }
        });



    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 设置actionBar 购物车商品数量
     */
    private void setCartNum() {
        // Counts goods entries, not quantities: two shops with 2 and 3 goods give "购物车(5)".
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            // childs is keyed by the group's id, which getGoodsList fills from the shop id.
            List<GoodsInfo> childs = ShoppingCartActivity.this.childs.get(group.getId());
            for (GoodsInfo goods : childs) {
                count++;
            }
        }
        if (count == 0) {
            clearCart();
        } else {
            shoppingcatNum.setText("购物车(" + count + ")");
        }
    }

    /**
     * Hides the edit button and the cart layout and shows the empty-cart view.
     */
    private void clearCart() {
        shoppingcatNum.setText("购物车(0)");
        actionBarEdit.setVisibility(View.GONE);
        llCart.setVisibility(View.GONE);
        empty_shopcart.setVisibility(View.VISIBLE);
    }

    /**
     * Binds this activity to the presenter before the first load, so the load's callbacks can
     * reach it.
     */
    private void initData() {
        mallCartShopPresenter = new MallCartShopPresenter();
        mallCartShopPresenter.attachView(this,ShoppingCartActivity.this);
        mallCartShopPresenter.getMallCartShopList(ShoppingCartActivity.this);
    }

    /**
     * Gathers the chosen groups and chosen children first and removes them after each scan, so no
     * list changes while it is being indexed. It then asks the server for a fresh list.
     */
    private void doDelete() {
        List<StoreInfo> toBeDeleteGroups = new ArrayList<>();// 待删除的组元素
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            if (group.getChoosed()) {
                toBeDeleteGroups.add(group);
            }
            List<GoodsInfo> toBeDeleteChilds = new ArrayList<>();// 待删除的子元素
            List<GoodsInfo> childs = this.childs.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                if (childs.get(j).isChoosed()) {
                    toBeDeleteChilds.add(childs.get(j));
                }
            }
            // removeAll changes the list stored in the map, because childs here is the same object
            // held in this.childs.
            childs.removeAll(toBeDeleteChilds);
        }
        groups.removeAll(toBeDeleteGroups);

        mallCartShopPresenter.getMallCartShopList(mcontext);

        //重新设置购物车
        adapter.notifyDataSetChanged();
    }

    /**
     * shoppingcatNum and actionBarEdit come from the custom action bar view, while empty_shopcart
     * is looked up in the activity layout.
     */
    private void findView(View v) {
        shoppingcatNum = (TextView) v.findViewById(R.id.shoppingcat_num);
        actionBarEdit = (Button) v.findViewById(R.id.actionBar_edit);
        empty_shopcart = (LinearLayout) findViewById(R.id.layout_empty_shopcart);
    }

    /**
     * 初始化头部actionBar
     */
    private void initActionBar() {
        // With no support action bar, findView does not run, so shoppingcatNum, actionBarEdit and
        // empty_shopcart stay null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);// 关闭原标题
            getSupportActionBar().setDisplayShowCustomEnabled(true);// 显示自定义项
            View actionBarView = getLayoutInflater().inflate(R.layout.acitonbar, null);// 自定义头部内容

            findView(actionBarView);

            // 设置横向铺满显示
            getSupportActionBar().setCustomView(actionBarView,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The custom view is set once with MATCH_PARENT parameters and then again with the
            // same parameters plus FILL_HORIZONTAL gravity, so the bar spans the full width.
            ActionBar.LayoutParams layoutParams = (ActionBar.LayoutParams) actionBarView.getLayoutParams();
            layoutParams.gravity = Gravity.FILL_HORIZONTAL;
            getSupportActionBar().setCustomView(actionBarView, layoutParams);
        }
    }

    /**
     * 根据传入的参数，适配组元素checkbox的状态
     *
     * @param groupPosition 组元素的位置
     * @param isChecked     组元素的选中与否
     */
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = this.childs.get(group.getId());
        for (int i = 0; i < childs.size(); i++) {
        }

        // The all checkbox follows isCheckAll, which reads only the shop-level choosed flags.
        if (isCheckAll()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();// 这句代码不可缺，可以及时刷新列表，更新状态
        calulate();// 及时统计价格
    }

    // 判断是否全选
    private boolean isCheckAll() {
        for (StoreInfo group : groups) {
            if (!group.getChoosed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据子元素的checkbox状态，适配父元素的checkbox适配
     *
     * @param groupPosition 组元素的位置
     * @param childPosition 子元素的位置
     * @param isChecked     子元素的选中与否
     */
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = this.childs.get(group.getId());
        int count = 0;
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isChoosed() != isChecked) {
                break;
            } else {
                count++;
            }
        }

        if (isCheckAll()) {
            allCheckBox.setChecked(true);// 全选
        } else {
            allCheckBox.setChecked(false);// 反选
        }
        // Recomputes the total and the title count after the all checkbox is synced.
        calulate();
    }

    /**
     * 增加商品数量
     */
    @Override
    public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // Changes the count on the local GoodsInfo first so calulate uses the new quantity, then
        // sends the same value to the server by cart ID.
        GoodsInfo goods = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = goods.getCount();
        count++;
        goods.setCount(count);
        ((TextView) showCountView).setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();

        mallCartShopPresenter.changeGoodsNum(this, count,goods.getCartId());
    }

    @Override
    public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        GoodsInfo goods = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = goods.getCount();
        // One is the lowest quantity: a decrease at 1 returns without updating the view or calling
        // the server.
        if (count == 1) {
            return;
        }
        count--;
        goods.setCount(count);
        ((TextView) showCountView).setText(count + "");
        adapter.notifyDataSetChanged();
        calulate();

        mallCartShopPresenter.changeGoodsNum(this, count,goods.getCartId());
    }

    @Override
    public void childDelete(int groupPosition, int childPosition) {
        StoreInfo group = groups.get(groupPosition);
        List<GoodsInfo> childs = this.childs.get(group.getId());
        childs.remove(childPosition);
        if (childs.size() == 0) {
            groups.remove(groupPosition);
        }
        adapter.notifyDataSetChanged();
        calulate();
    }

    @Override
    public void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        GoodsInfo goods = (GoodsInfo) adapter.getChild(groupPosition, childPosition);
        int count = goods.getCount();
        // Limits the quantity to stock, e.g. a count of 8 with 5 in stock shows a toast and sends
        // 5. Only the text and the server request use the limited value; the GoodsInfo count is
        // not changed here.
        if (count > goods.getStockNum()) {
            ToastUtils.showToast(this,"库存仅剩" + goods.getStockNum() + "了,欲购从速哦!");
            count = goods.getStockNum();
        }

        ((TextView) showCountView).setText(String.valueOf(count));
        adapter.notifyDataSetChanged();
        calulate();

        mallCartShopPresenter.changeGoodsNum(this, count,goods.getCartId());
    }

    /**
     * Every bottom-bar button and the edit button go to the single onClick below, which switches
     * on the view id.
     */
    private void initClick() {
        allCheckBox.setOnClickListener(this);
        goPay.setOnClickListener(this);
        shareGoods.setOnClickListener(this);
        collectGoods.setOnClickListener(this);
        delGoods.setOnClickListener(this);
        actionBarEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AlertDialog dialog;
        switch (v.getId()) {
            case R.id.actionBar_edit:// 编辑
                // flag true means edit mode: the share, collect and delete bar replaces the price
                // and checkout bar, and each shop's editor flag is flipped.
                flag = !flag;
                setActionBarEditor();
                setVisiable();
                break;
            case R.id.all_checkBox:// 全选
                // doCheckAll runs first, then the checkbox's new state after the tap picks what is
                // sent: 1 for all checked, 0 for none.
                doCheckAll();
                if (allCheckBox.isChecked()){
                    // 1全选 0不全选
                    mallCartShopPresenter.changeAllBoxState(1);
                }else {
                    mallCartShopPresenter.changeAllBoxState(0);
                }

                break;
            case R.id.share_goods:
                // mtotalCount comes from the local choosed flags that calulate reads.
                if (mtotalCount == 0) {
                    ToastUtils.showToast(mcontext,"请选择要分享的商品");
                    return;
                }
                ToastUtils.showToast(mcontext,"分享成功");
                break;
            case R.id.collect_goods:// 移到收藏夹
                // choosedCartID is built from the server's check flags on the last load, so this
                // test uses the server's selection, not unsent local taps.
                if (choosedCartID.isEmpty()) {
                    ToastUtils.showToast(this,"您还没有选中商品");
                    return;
                } else {
                    mallCartShopPresenter.collectionGoods(choosedGoodsID, choosedCartID);//添加到收藏夹
                }
                break;
            case R.id.del_goods:// 删除
                if (choosedCartID.isEmpty()) {
                    ToastUtils.showToast(this,"您还没有选中商品");
                    return;
                }

                // Deletion only happens after the user confirms; the negative button closes the
                // dialog and does nothing else.
                dialog = new AlertDialog.Builder(mcontext).create();
                dialog.setMessage("确认要删除该商品吗?");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mallCartShopPresenter.delGoods(choosedCartID);//从购物车删除
                            }
                        });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
                break;
            case R.id.go_pay:// 结算
                // The presenter checks the order first; toJiesuan is the callback that opens the
                // order screen.
                mallCartShopPresenter.checkInfo(this);
                break;
        }
    }

    /**
     * 设置编辑商品数量状态
     */
    private void setActionBarEditor() {
        // Flips each shop's own editor flag rather than setting all to one value, so shops stay in
        // step only if they started the same.
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            if (group.isActionBarEditor()) {
                group.setActionBarEditor(false);
            } else {
                group.setActionBarEditor(true);
            }
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 全选或反选
     */
    private void doCheckAll() {
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<GoodsInfo> childs = this.childs.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        calulate();
    }

    /**
     * 统计选中商品的总价和总数
     */
    private void calulate() {
        mtotalPrice = 0.00;
        mtotalCount = 0;
        for (int i = 0; i < groups.size(); i++) {
            StoreInfo group = groups.get(i);
            List<GoodsInfo> childs = ShoppingCartActivity.this.childs.get(group.getId());
            for (int j = 0; j < childs.size(); j++) {
                GoodsInfo good = childs.get(j);
                if (good.isChoosed()) {
                    mtotalCount++;
                    mtotalPrice += good.getPrice() * good.getCount();
                }
            }
        }
        // The double is added to the text as it is, e.g. 28.0 shows as "￥28.0".
        totalPrice.setText("￥" + mtotalPrice);
        // With nothing chosen the title falls back to the total number of goods from setCartNum;
        // otherwise it shows the chosen line count.
        if (mtotalCount == 0) {
            setCartNum();
        } else {
            shoppingcatNum.setText("购物车(" + this.mtotalCount + ")");
        }
    }

    /**
     * Follows flag: edit mode shows the share bar and labels the button "完成"; normal mode shows
     * the order bar and "编辑".
     */
    private void setVisiable() {
        if (flag) {
            orderInfo.setVisibility(View.GONE);
            shareInfo.setVisibility(View.VISIBLE);
            actionBarEdit.setText("完成");
        } else {
            orderInfo.setVisibility(View.VISIBLE);
            shareInfo.setVisibility(View.GONE);
            actionBarEdit.setText("编辑");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter and empties the shared lists and totals when the activity ends.
        adapter = null;
        if (childs != null) {
            childs.clear();
        }
        if (groups != null) {
            groups.clear();
        }
        mtotalPrice = 0.00;
        mtotalCount = 0;
    }

    @Override
    public void getGoodsList(@NotNull BaseBean<MallShopCartModel> goodsListBean) {
        // mcontext is first set here, so code that uses it, such as the share and delete handlers,
        // depends on a load having finished.
        mcontext = this;
        // Both collections are cleared and refilled in place, so the adapter built in initEvents
        // reads the same objects.
        groups.clear();
        childs.clear();
        MallShopCartModel goodsList = goodsListBean.getData();

        shopList = goodsList.getList();

        for (int i = 0; i < shopList.size(); i++) {
            MallShopCartModel.ListBeanX listBeanX = shopList.get(i);
            boolean isCheck = false;
            // The server marks a checked shop or item with 1; any other shop value is taken as
            // unchecked.
            if (listBeanX.getIsCheck() == 1){
                isCheck = true;
            }
            // groups gets one entry per shop in order, so groups.get(i) matches shopList.get(i)
            // when the childs entry is added below.
            groups.add(new StoreInfo(listBeanX.getShopId(),listBeanX.getShopName(),isCheck));
            List<GoodsInfo> list = new ArrayList<>();

            List<MallShopCartModel.ListBeanX.ListBean> beanList = listBeanX.getList();
            for (int j = 0; j < beanList.size(); j++) {
                MallShopCartModel.ListBeanX.ListBean listBean = beanList.get(j);
                int isCheckGoods = listBean.getIsCheck();


                // The goods price is passed for both price arguments, and the raw isCheck value
                // goes straight through to GoodsInfo.
                list.add(new GoodsInfo(listBean.getGoodsId(), listBean.getGoodsName(), "",
                        listBean.getGoodsPrice(), listBean.getGoodsPrice(),
                        listBean.getGoodsSpecs(), "", listBean.getGoodsImgMaster(),
                        listBean.getBuyNum(), listBean.getCartId(),listBean.getStockNum(), isCheckGoods));

            }
            childs.put(groups.get(i).getId(),list);
        }



        // These selection fields are rebuilt from zero on each load, so IDs from an earlier load
        // do not carry over.
        choosedCartID = "";//被选中的CartID
        choosedGoodsID = "";//被选中的GoodsId
        allCheckNum = 0;

        //判断商品是否是全选状态
        boolean isallCheck = true;
        for (int i = 0; i < shopList.size(); i++) {
            MallShopCartModel.ListBeanX listBeanX = shopList.get(i);
            List<MallShopCartModel.ListBeanX.ListBean> list = listBeanX.getList();
            for (int j = 0; j < list.size(); j++) {
                MallShopCartModel.ListBeanX.ListBean listBean = list.get(j);

                // Items whose check value is not 0 count as selected and add their cart ID, goods
                // ID and quantity.
                if (listBean.getIsCheck() == 0){
                    //证明有一次没选中
                    isallCheck = false;
                }else {
                    if (choosedCartID.isEmpty()){
                        choosedCartID = listBean.getCartId();
                    }else {
                        // IDs are joined with commas in shop-then-item order, e.g. "11,12,20"; the
                        // first one has no leading comma.
                        choosedCartID = choosedCartID + "," + listBean.getCartId();
                    }


                    // Adds quantities, not lines: items with buyNum 2 and 3 give 5.
                    allCheckNum = allCheckNum + listBean.getBuyNum();

                    if (choosedGoodsID.isEmpty()){
                        choosedGoodsID = listBean.getGoodsId();
                    }else {
                        choosedGoodsID = choosedGoodsID + "," + listBean.getGoodsId();
                    }
                }


            }

        }

        // 选中的商品
        LogUtils.INSTANCE.e("选中的商品","choosedGoodsID***************************" + choosedGoodsID);
        LogUtils.INSTANCE.e("选中的商品","choosedCartID///////////////////////////" + choosedCartID);

        // The adapter is built only after groups and childs are filled, so its first expand loop
        // sees every shop.
        initEvents();
        allCheckBox.setChecked(isallCheck);


        setCartNum();

        // The total shown here is the server's figure; calulate later overwrites the same view
        // with the local sum.
        double totalMoney = goodsList.getTotalMoney();
        total_price.setText("¥"+totalMoney);

        // Quantities above 99 are capped in the label: 60 + 50 = 110 shows "结算(99+)".
        if (allCheckNum > 99){
            go_pay.setText("结算(99+)");
        }else {
            go_pay.setText("结算(" + allCheckNum + ")");
        }

        // With nothing selected, the checkout button is made unclickable and gray; otherwise it is
        // clickable and orange.
        if (allCheckNum == 0){
            go_pay.setClickable(false);
            go_pay.setBackgroundColor(Color.parseColor("#999999"));
        }else {
            go_pay.setClickable(true);
            go_pay.setBackgroundColor(Color.parseColor("#ea8010"));
        }

    }

    /**
     * Filled only by getGoodsList from server flags, and used by the collect and delete handlers.
     */
    private String choosedCartID = "";//被选中的CartID
    private String choosedGoodsID = "";//被选中的GoodsId
    private int allCheckNum = 0;//选中的商品数量


    @Override
    public void noGoodsList() {
        groups.clear();
        childs.clear();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
        ll_bottom.setVisibility(View.GONE);
        layout_empty_shopcart.setVisibility(View.VISIBLE);
        shoppingcatNum.setText("购物车");
    }

    @Override
    public void toJiesuan() {
        // isBuyNow is passed as the string "false", not a boolean, to tell the order screen it
        // comes from the cart.
        Intent intent = new Intent(ShoppingCartActivity.this,B2CSureOrderActivity.class);
        intent.putExtra("isBuyNow","false");
        startActivity(intent);
    }

    @Override
    public void groupEditor(int groupPosition) {
    }
}
