/*
 * Holds small helpers shared by the red packet tests: filling a text field, forcing a RecyclerView
 * to lay out its rows, and entering the pay password into the latest dialog.
 */
package com.brilavik.client.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.brilavik.client.TestSupport;

import org.robolectric.shadows.ShadowDialog;

/** Small shared steps of the red packet tests. */
final class RedPacketSteps {
    private RedPacketSteps() {
    }

    /**
     * Sets an EditText by id; a view of another type throws ClassCastException.
     */
    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Lays the list out and returns row {@code i}'s view. */
    static View row(RecyclerView list, int i) {
        // EXACTLY specs give the list a fixed 1080x4000 size, so it binds rows without a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // findViewByPosition returns null if row i did not fit in the laid-out area.
        return list.getLayoutManager().findViewByPosition(i);
    }

    /** Types the pay password into the latest pay dialog and confirms. */
    static void payPassword(String password) {
        // Uses the most recently shown dialog, so call this right after the click that opens the
        // pay dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(com.brilavik.client.R.id.password)).setText(password);
        d.findViewById(com.brilavik.client.R.id.sure).performClick();
        // Idles after confirming so the payment request and its toast complete before the caller
        // checks them.
        TestSupport.idle(10);
    }
}
