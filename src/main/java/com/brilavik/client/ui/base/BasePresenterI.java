/*
 * Presenter contract: a Context-based network check and a no-argument unsubcrible method.
 */
package com.brilavik.client.ui.base;

import android.content.Context;

public interface BasePresenterI {

    boolean checkNetWork(Context context);

    void unsubcrible();
}
