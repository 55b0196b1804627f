/*
 * Builds a tab page that calls lazyLoad only once its view exists and it is visible. Both
 * onViewCreated and setUserVisibleHint funnel into one check, so whichever of the two comes last
 * triggers the load. It also offers helpers for switching between list and empty layouts and for
 * rolling back the page number after a failed fetch.
 */
package com.brilavik.client.ui.mall.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Order page that loads only when shown: lazyLoad runs each time the page becomes visible to the
 * user once its view exists (getView() is set by then), so every return to a tab reloads it.
 */
public abstract class LazyLoadFragment extends OrderMiddleFragment {

    /**
     * True between onViewCreated and onDestroyView.
     */
    private boolean isInit = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Does not call super.onCreateView and inflates setContentView() directly.
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isInit is set before the check, or a page already visible at creation would never load.
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager can call this before the view exists. isInit is then false, the load is
        // skipped, and onViewCreated performs it later.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a visibility change while the view is gone does not call lazyLoad on
        // missing views.
        isInit = false;
    }

    private void isCanLoadData() {
        if (isInit && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    protected <T extends View> T findViewById(int id) {
        // getView() is null outside the view's lifetime, so calling this before onViewCreated or
        // after onDestroyView throws a NullPointerException.
        return getView().findViewById(id);
    }

    /**
     * Shows the empty layout in place of the list (true), or the list in place of it (false).
     */
    protected void changeStatus(boolean isShowEmpty, View view, LinearLayout linearLayout) {
        if (isShowEmpty) {
            view.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the indicator of a request that brought no data and returns the page to keep: a failed
     * later page steps back to the last loaded one, so the next load-more asks for it again.
     */
    protected int finishFailedLoad(SmartRefreshLayout refresh, int page) {
        // Page 1 is a pull-to-refresh, so that indicator is ended and the page stays 1.
        if (page == 1) {
            refresh.finishRefresh(false);
            return page;
        }
        refresh.finishLoadMore(false);
        // A failed page 3 returns 2, so the next load-more asks for 3 again instead of skipping
        // it.
        return page - 1;
    }

    /**
     * @return layout id
     */
    protected abstract int setContentView();

    protected abstract void lazyLoad();
}
