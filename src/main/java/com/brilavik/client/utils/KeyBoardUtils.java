/*
 * Opens the soft keyboard on a given view.
 */
package com.brilavik.client.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    /** Focuses view and shows the soft keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        // Focus comes first because the input method attaches to the focused view; SHOW_IMPLICIT
        // lets the system decline the request.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
