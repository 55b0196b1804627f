/*
 * View contract with a single callback for a successful certification commit.
 */
package com.brilavik.client.mvp.view

interface CertificationView {
    fun commitSuccess()
}
