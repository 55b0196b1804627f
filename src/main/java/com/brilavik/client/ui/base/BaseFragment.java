/*
 * Gives every fragment a fixed setup order. onAttach keeps the context, onCreateView inflates the
 * layout id a subclass names, and onViewCreated runs the subclass hooks in sequence. Each hook can
 * therefore use the views and data prepared by the hooks before it.
 */
package com.brilavik.client.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for fragments, the counterpart of BaseActivity. onCreateView inflates initLayout() into
 * mView; once the view is attached (so getView() and the synthetic views work) the hooks run in
 * BaseActivity's order: initView, initData, initOnClick, initToolbar, initRefresh.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Not static, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * The host activity, set in onAttach, so it is there from onCreate on.
     */
    protected Context mContext;

    /**
     * The inflated layout, set before any hook runs.
     */
    protected View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching to the fragment manager, while still
        // using container's layout params.
        mView = inflater.inflate(initLayout(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The super call runs first so the framework finishes its own view setup before the hooks
        // touch the views.
        super.onViewCreated(view, savedInstanceState);
        // initData runs after initView, so data loading can fill views that are already bound.
        // Reordering these calls would hand it unbound views.
        initView(view);
        initData();
        initOnClick();
        initToolbar();
        initRefresh();
    }

    /**
     * The fragment's view; throws when it is not created yet or already destroyed.
     */
    public final View requireView() {
        // getView() is null before onCreateView returns and after onDestroyView, which is the case
        // this method turns into an exception.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /**
     * 初始化布局
     *
     * @return layout id
     */
    protected abstract int initLayout();

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化标题栏
     */
    protected abstract void initToolbar();

    /**
     * 初始化刷新模块
     */
    protected abstract void initRefresh();

    /**
     * 初始化所有点击事件
     */
    protected void initOnClick() {
    }
}
