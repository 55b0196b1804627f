/*
 * View contract that reports sending a code, a failed send, and a successful check.
 */
package com.brilavik.client.mvp.view

interface SendCodeView {
    fun sendCodeSuccess()
    fun sendCodeFail()
    fun checkSuccess()
}
