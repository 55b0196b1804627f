/*
 * Callbacks a splash view receives: start the main screen, take a located city, district and
 * coordinates, or learn that location failed.
 */
package com.brilavik.client.mvp.view;

import com.brilavik.client.ui.base.BaseView;

public interface SplashView extends BaseView{
    void startMainActivity();
    void locationSuccess(String city, String cityname,
                         String district,
                         double latitude, double longitude);
    void locationFaile();
}
