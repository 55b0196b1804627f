/*
 * Main view contract, which is BaseView typed with Any and declares no members of its own.
 */
package com.brilavik.client.mvp.view

import com.brilavik.client.ui.base.BaseView

interface MainView : BaseView<Any> {
}
