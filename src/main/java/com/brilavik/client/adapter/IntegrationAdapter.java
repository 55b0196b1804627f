/*
 * Shows a fixed five-row list in which each row is one of two layouts, consumption or shopping,
 * chosen only from its position. getItemViewType maps the position to a view type, and
 * onCreateViewHolder inflates the matching layout. Every type other than CONSUMPTION gets the
 * shopping layout. onBindViewHolder writes nothing, so each row shows its layout exactly as
 * inflated.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilavik.client.R;

public class IntegrationAdapter extends RecyclerView.Adapter {
    /**
     * These view type values are what getItemViewType returns and what onCreateViewHolder compares
     * against.
     */
    private static final int CONSUMPTION = 0;
    private static final int SHOPPING = 1;
    private Context context;

    public IntegrationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == CONSUMPTION) {
            View view = View.inflate(parent.getContext(), R.layout.item_integration_consumption, null);
            holder = new CONSUMPTION_holder(view);
        } else  {
            View view = View.inflate(parent.getContext(), R.layout.item_integration_shopping, null);
            holder = new SHOPPING_holder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        /**
         *区分抽取出来的两种条目
         * (正常情况需要,根据position从集合中获取数据做判断)
         */

        int kind = CONSUMPTION;
        // Traced for the five positions: 0 and 1 give CONSUMPTION, 2 gives SHOPPING, 3 gives
        // CONSUMPTION and 4 gives SHOPPING.
        switch (position) {
            case 1:
                kind = CONSUMPTION;
                break;
            case 2:
                kind = SHOPPING;
                break;
            case 3:
                kind = CONSUMPTION;
                break;
            case 4:
                kind = SHOPPING;
                break;
            default:
                kind = CONSUMPTION;
                break;
        }
        return kind;

    }

    @Override
    public int getItemCount() {
        // The row count is fixed, so positions run from 0 to 4 whatever data exists.
        return 5;
    }

    /**
     * Neither holder caches any views, since nothing is bound.
     */
    private class CONSUMPTION_holder extends RecyclerView.ViewHolder {
        public CONSUMPTION_holder(View itemView) {
            super(itemView);
        }
    }

    private class SHOPPING_holder extends RecyclerView.ViewHolder {
        public SHOPPING_holder(View itemView) {
            super(itemView);
        }
    }
}
