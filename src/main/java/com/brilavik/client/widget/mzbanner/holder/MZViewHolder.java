package com.brilavik.client.widget.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * implements this class to create and bind an item view
 */
public interface MZViewHolder<T> {
    /**
     * create View for data
     */
    View createView(Context context);

    /**
     * bind data to UI Component
     */
    void onBind(Context context, int position, T data);
}
