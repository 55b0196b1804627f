/*
 * Callback contract with two no-argument handlers, one per side.
 */
package com.brilavik.client.utils;

public interface ActionBarClickListener {
    void onLeftClick();

    void onRightClick();
}
