/*
 * View contract that reports whether sending a comment succeeded or failed.
 */
package com.brilavik.client.mvp.view

interface SendCommentView {
    fun sendCommentSuccess()
    fun sendCommentFail()
}
