package com.brilavik.client.ui.base;

/**
 * View contract. T is the payload for both success and error.
 */
public interface BaseView<T> {

    /**
     * 显示进度条界面
     */
    void showProgress();

    /**
     * 隐藏进度条界面
     */
    void hideProgress();

    /**
     * 显示请求数据成功
     *
     * @param t
     */
    void showDataSuccess(T t);

    /**
     * 显示数据异常
     *
     * @param t
     */
    void showDataError(T t);
}
