/*
 * Binds a list of plain strings to a RecyclerView through CommonAdapter, putting each string into
 * the one label view of the given item layout.
 */
package com.brilavik.client.adapter;

import android.content.Context;

import com.brilavik.client.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Shop activity labels (e.g. full-reduction names) shown as small tags in a grid.
 */
public class ActivityLabelAdapter extends CommonAdapter<String> {

    public ActivityLabelAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    /**
     * The layout passed to the constructor must contain tv_activity_label; position is not used.
     */
    @Override
    protected void convert(ViewHolder holder, String name, int position) {
        holder.setText(R.id.tv_activity_label, name);
    }
}
