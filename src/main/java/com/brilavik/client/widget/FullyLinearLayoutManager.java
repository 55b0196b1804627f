/*
 * Only switches auto-measure on, so the RecyclerView is measured from its laid-out children;
 * everything else comes from LinearLayoutManager.
 */
package com.brilavik.client.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for a RecyclerView nested in a scrolling parent. With auto-measure on, a
 * wrap_content list under an unbounded parent lays out and measures every item, so it takes the
 * full height of its content and the parent does the scrolling.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returns true whatever the orientation or reverse-layout setting.
        return true;
    }
}
