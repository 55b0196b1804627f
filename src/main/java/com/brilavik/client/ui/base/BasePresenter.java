/*
 * Holds what every presenter shares: the view contract and context passed in by attachView, a
 * parameter map for requests, a network check, and unsubcrible, which releases both references.
 * attachView must come before any call that uses mView or mContext, and after unsubcrible both are
 * null.
 */
package com.brilavik.client.ui.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

/**
 * Base for presenters. attachView hands over the view and the context that requests and toasts
 * use; V is the screen's view contract.
 */
public class BasePresenter<V> implements BasePresenterI {

    protected V mView;
    protected Context mContext;
    /** Request parameters the presenters fill before a call. */
    protected HashMap<String, Object> params = new HashMap<>();

    public void attachView(V mView, Context mContext) {
        this.mView = mView;
        this.mContext = mContext;
    }

    /**
     * True while the device has a connected network.
     */
    @Override
    public boolean checkNetWork(Context context) {
        // Uses the context passed in, not mContext, so the check works before attachView and after
        // unsubcrible.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Drops the view and context, so a finished screen is not kept alive by its presenter.
     */
    @Override
    public void unsubcrible() {
        // Any response that arrives after this sees a null view, so callbacks must check mView
        // before using it.
        mView = null;
        mContext = null;
    }
}
