/*
 * Shows a list of discount entries and, from any row, a bottom popup listing who received the
 * share. The list and the popup list are each filled with ten empty strings, so each has ten rows,
 * and their row content is fixed text chosen only by row position. initView must run before
 * initData, because initData writes to mTitle and initAdapter attaches to mList. showPop dims the
 * whole window before showing the popup, and its dismiss listener restores full opacity however
 * the popup closes.
 */
package com.brilavik.client.ui.me;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MineDiscountShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mList;
    /**
     * Holds only empty strings; they fix the row count, and convert never reads the item value.
     */
    private List<String> mData = new ArrayList<>();
    private CommonAdapter<String> mAdapter;
    private LinearLayout mParent;
    /**
     * Replaced on every showPop call; the close button's listener dismisses whatever window this
     * field holds when it is clicked.
     */
    private PopupWindow mPopupWindow;

    @Override
    protected int initLayout() {
        return R.layout.activity_discount_share;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.back_iv);
        mTitle = (TextView) findViewById(R.id.title_tv);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        mList = (RecyclerView) findViewById(R.id.list_rv);
        // Used only as the anchor view for showAtLocation, so it must be attached to the window
        // before a popup is shown.
        mParent = (LinearLayout) findViewById(R.id.con_rel);
        mList.setLayoutManager(new LinearLayoutManager(mContext));
    }
    @Override
    protected void initData() {
        mTitle.setText("分享列表");
        // Ten placeholders give ten rows; they are added before the adapter is attached, so the
        // first layout already shows all of them.
        for (int i = 0; i < 10; i++) {
            mData.add("");
        }
        initAdapter();
    }

    @Override
    protected void initClick() {
        mBack.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<String>(mContext, R.layout.discount_hg_item, mData) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                if (holder != null) {
                    RelativeLayout parent = holder.getView(R.id.parent_con1_rel);
                    // Backgrounds alternate by parity: rows 0, 2 and 4 get discount_hb_com, and
                    // rows 1 and 3 get discount_hb_spe.
                    parent.setBackgroundResource(position % 2 == 0 ? R.mipmap.discount_hb_com : R.mipmap.discount_hb_spe);
                    TextView nameTV = holder.getView(2131297258);
                    nameTV.setText("洁丽雅丫丫毛衣专卖店");
                    //满折

                    TextView manyouTV = holder.getView(R.id.discount_intro_tv);
                    manyouTV.setText("满100元可以使用，仅限此店丫");

                    //time
                    TextView timeTV = holder.getView(R.id.limit_time_tv);
                    timeTV.setText("使用期限：2017.10.16-2018.10.16");

                    TextView seeTV = holder.getView(R.id.see_tv);
                    // Set to visible on every bind, so each row shows the button.
                    seeTV.setVisibility(View.VISIBLE);
                    // A new listener is set on each bind, and every row opens the same popup
                    // whatever its position.
                    seeTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPop();
                        }
                    });
                }
            }
        };
        mList.setAdapter(mAdapter);
    }
    private void showPop() {
        // Inflated with no parent, so the popup's size comes only from the PopupWindow constructor
        // below.
        View view = getLayoutInflater().inflate(R.layout.pop_layout, null);
        RecyclerView list = view.findViewById(R.id.get_list_rv);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            data.add("");
        }
        initPopAdapter(data, list);
        ImageView close = view.findViewById(R.id.close_iv);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);
        // Full width, and 60% of the screen height truncated to int; for example, a 1920 px screen
        // gives 1152 px.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.6));
        mPopupWindow.setOutsideTouchable(true);
        // Dims the window before showing; the dismiss listener puts alpha back to 1 whether the
        // popup closes by the button or by an outside touch.
        setBackgroundAlpha(0.5f);
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here also fires the dismiss listener, which restores window opacity.
                mPopupWindow.dismiss();
            }
        });
    }
    private void initPopAdapter(List<String> list, RecyclerView recyclerView) {
        CommonAdapter<String> adapter = new CommonAdapter<String>(mContext, R.layout.pop_list_item, list) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                ImageView headIv = holder.getView(R.id.img_iv);
                TextView nameTv = holder.getView(R.id.name_tv);
                TextView stateTv = holder.getView(R.id.state_tv);
                headIv.setBackgroundResource(R.mipmap.ic_launcher_round);
                nameTv.setText("追梦人");
                // Even positions read "unused" with the unused background, and odd positions read
                // "used"; for example, row 3 shows the used state.
                stateTv.setText(position % 2 == 0 ? "未使用" : "已使用");
                stateTv.setBackgroundResource(position % 2 == 0 ? R.mipmap.discount_hg_unused : R.mipmap.discount_hg_used);

            }
        };
        recyclerView.setAdapter(adapter);
    }
    /**
     * Changes the alpha of the whole activity window rather than of one view; 0.5 dims it and 1
     * restores it, and the cast needs mContext to be an Activity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
