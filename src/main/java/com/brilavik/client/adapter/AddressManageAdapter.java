/*
 * Shows a list of saved addresses in a RecyclerView and turns taps on each row into calls on a
 * single OnItemClickListener. A caller passes a model to setData, which replaces the backing list
 * and redraws every row. onBindViewHolder then fills in the name, the phone and a joined address
 * string, and wires the delete, edit, set-default and whole-row handlers. All rows share the one
 * listener field and read it at tap time, so a listener set after binding still takes effect.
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
import com.brilavik.client.mvp.model.AddressMangerModel;

import java.util.ArrayList;
import java.util.List;

public class AddressManageAdapter extends RecyclerView.Adapter<AddressManageAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before setData is called; setData replaces this
     * reference with whatever the model's getList returns.
     */
    private List<AddressMangerModel.ListBean> datas = new ArrayList<>();
    private int x = 0;

    /**
     * Caches only the three text views of a row; the delete, edit and default views are looked up
     * again on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView phone;
        public TextView detail_address;
        public ImageView icon;
        private View itemView;
        public View getView() {
            return itemView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.tv_name);
            phone = itemView.findViewById(R.id.tv_phone);
            detail_address = itemView.findViewById(R.id.tv_address);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_addressmanagelist, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Swaps in the model's list and calls notifyDataSetChanged, so every visible row is rebound;
     * no finer-grained change notifications are sent.
     */
    public void setData(AddressMangerModel addressmangermodel) {
        datas = addressmangermodel.getList();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final View view = holder.getView();
        final AddressMangerModel.ListBean listBean = datas.get(position);
        holder.title.setText(listBean.getUserName());
        holder.phone.setText(listBean.getPhone());
        // Joins province, city, area and street with no separator, so parts A, B, C and D display
        // as ABCD.
        holder.detail_address.setText(listBean.getProvince() + listBean.getCity() + listBean.getArea() + listBean.getAddress());
        View ll_delete = view.findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteClick(v, listBean.getId());
                }
            }
        });
        View ll_edit = view.findViewById(R.id.ll_edit);
        ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes every field of the row's bean in the order the interface declares,
                    // ending with isdefault.
                    mOnItemClickListener.onEditClick(v,listBean.getId(), listBean.getUserName(), listBean.getPhone(),
                            listBean.getProvinceId(), listBean.getProvince(), listBean.getCityId(), listBean.getCity(),
                            listBean.getAreaId(), listBean.getArea(), listBean.getAddress(), listBean.getIsdefault());
                }
            }
        });
        View ib = view.findViewById(R.id.ib);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.setDefault(listBean.getId());
            }
        });
        // Reports the position captured when the row was bound, not the holder's current adapter
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onChooseClick(position);
            }
        });
        // An isdefault of 1 selects the checked drawable and any other value the unchecked one;
        // both branches set the background on every bind, so recycled rows never keep a stale
        // image.
        if (listBean.getIsdefault() == 1) {
            ((ImageButton) view.findViewById(R.id.ib)).setBackgroundResource(R.drawable.address_checked);
        } else {
            ((ImageButton) view.findViewById(R.id.ib)).setBackgroundResource(R.drawable.address_notchecked);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    //define interface
    public static interface OnItemClickListener {
        void onChooseClick(int position);
        void onDeleteClick(View view, int id);
        void onEditClick(View view,int id, String UserName, String Phone, String ProvinceId, String Province, String CityId, String City, String AreaId, String Area, String Address,int isDefault);
        void setDefault(int id);
    }

    /**
     * Read when a tap happens by all four row handlers, not captured at bind time.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
