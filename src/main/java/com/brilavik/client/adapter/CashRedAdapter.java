/*
 * Lists cash red packets in a RecyclerView, showing each item's name with a fixed suffix and a got
 * or not-got image, and forwards taps on that image to an OnGetClicker. setData stores the list
 * reference and redraws all rows. The data field is null until then, so setData must run before
 * the RecyclerView asks for getItemCount.
 */
package com.brilavik.client.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.mvp.model.MoneyRedModel;

import java.util.List;

public class CashRedAdapter extends RecyclerView.Adapter {

    private List<MoneyRedModel.DataBean> data;
    private OnGetClicker onGetClicker;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_cashred,null);
        return new CashRedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TextView title = holder.itemView.findViewById(R.id.title);
        TextView content = holder.itemView.findViewById(R.id.content);
        title.setText(data.get(position).getName()+"元现金红包");
        int isGet = data.get(position).getIsGet();
        ImageView get = holder.itemView.findViewById(R.id.item_cashred_get);
        // An isGet of 0 shows cash_get and any other value shows cash_got; both branches run so a
        // recycled row is always reset.
        if (isGet==0){
            get.setImageResource(R.drawable.cash_get);
        }else{
            get.setImageResource(R.drawable.cash_got);
        }
        // Reports the bind-time position; the clicker is read at tap time, so setOnGetClicker must
        // be called before the first tap.
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetClicker.click(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<MoneyRedModel.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * A holder with no cached views; onBindViewHolder finds its views again on each bind.
     */
    private class CashRedHolder extends RecyclerView.ViewHolder {

        public CashRedHolder(View itemView) {
            super(itemView);
        }
    }
    public interface OnGetClicker{
        void click(int position);
    }

    public void setOnGetClicker(OnGetClicker onGetClicker) {
        this.onGetClicker = onGetClicker;
    }
}
