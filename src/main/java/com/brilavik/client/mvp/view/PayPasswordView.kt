/*
 * View contract with a single callback for a successfully set payment password.
 */
package com.brilavik.client.mvp.view

interface PayPasswordView {
    fun setPayPwdSuccess()
}
