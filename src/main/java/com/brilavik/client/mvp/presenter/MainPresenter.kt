/*
 * Presenter for MainView that adds nothing to BasePresenter.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.MainView
import com.brilavik.client.ui.base.BasePresenter

class MainPresenter : BasePresenter<MainView>(){
}
