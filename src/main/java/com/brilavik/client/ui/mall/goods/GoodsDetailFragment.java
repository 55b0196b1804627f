/*
 * Shows the goods' detail page in a ProgressWebView. The url can arrive before or after the view
 * exists, and mUrl bridges the two cases so the page loads either way.
 */
package com.brilavik.client.ui.mall.goods;

import android.view.View;

import com.brilavik.client.R;
import com.brilavik.client.ui.base.BaseFragment;
import com.brilavik.client.widget.ProgressWebView;

/**
 * 商品详情 tab: shows the goods' H5 detail page that GoodsDetailActivity passes in.
 */
public class GoodsDetailFragment extends BaseFragment {
    private ProgressWebView mWebView;
    /**
     * Keeps the last url asked for, so a view rebuilt later reloads that same page.
     */
    private String mUrl;

    @Override
    protected int initLayout() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_goods_detail);
    }

    @Override
    protected void initData() {
        // A url passed before the view existed is loaded now.
        if (mUrl != null) mWebView.getWebView().loadUrl(mUrl);
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initRefresh() {
    }

    public void showGoodsDerailWeb(String url) {
        mUrl = url;
        // Before initView there is no web view yet, so only mUrl is stored here and initData loads
        // it later.
        if (mWebView != null) mWebView.getWebView().loadUrl(url);
    }
}
