/*
 * Shows six address rows, exactly one of which carries the checked drawable on its ib button. The
 * index of that row is kept in x, which starts at 0. Tapping ib stores its row's position in x and
 * redraws every row, so the previously checked row switches back to the unchecked drawable. Delete
 * and edit taps are passed to the OnItemClickListener if one is set. Each bind finds the row's
 * views again through the holder's stored view.
 */
package com.brilavik.client.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;

public class SelectAddressAdapter extends RecyclerView.Adapter<SelectAddressAdapter.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the layout_ attributes from the XML without
        // attaching the view, which RecyclerView does itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selectaddress, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        View view = holder.getView();
        view.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteClick(v, position);
                }
            }
        });

        view.findViewById(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onEditClick(v, position);
                }
            }
        });
        view.findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged is needed because the old checked row also has to be
                // rebound to show the unchecked drawable.
                x = position;
                notifyDataSetChanged();
            }
        });

        // Example: after tapping the ib of row 3, x is 3, so row 3 gets address_checked and rows 0
        // to 2, 4 and 5 get address_notchecked.
        if (x == position) {
            ((ImageButton) view.findViewById(R.id.ib)).setBackgroundResource(R.drawable.address_checked);
        } else {
            ((ImageButton) view.findViewById(R.id.ib)).setBackgroundResource(R.drawable.address_notchecked);
        }
    }

    /**
     * Starts at 0, so the first row shows as checked before any tap.
     */
    private int x = 0;

    @Override
    public int getItemCount() {
        // Always six rows, regardless of any address data.
        return 6;
    }


    /**
     * Keeps its own reference to the row view, which getView returns for the per-bind findViewById
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        public ImageView icon;
        public TextView title;
        public TextView desc;

        public View getView() {
            return itemView;
        }

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
        }
    }

    /**
     * item中控件的点击事件接口
     */
    public interface OnItemClickListener {
        void onDeleteClick(View view, int position);

        void onEditClick(View view, int position);
    }

    /**
     * 使用接口回调的方式暴露item中控件的点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Until this is called, taps on delete and edit are ignored, while tapping ib still moves the
     * check mark.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
