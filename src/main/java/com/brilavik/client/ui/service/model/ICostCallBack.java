/*
 * Single-method callback through which a money value arrives as a string.
 */
package com.brilavik.client.ui.service.model;

public interface ICostCallBack {

    void showMoney(String money);
}
