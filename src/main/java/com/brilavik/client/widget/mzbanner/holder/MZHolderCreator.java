package com.brilavik.client.widget.mzbanner.holder;

/**
 * used to creator viewHolder
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    /**
     * create viewHolder
     */
    VH createViewHolder();
}
