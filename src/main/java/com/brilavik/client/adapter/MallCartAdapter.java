/*
 * Drives a two-level ExpandableListView: groups is the store list, and childs maps each store id
 * to its goods lines, so child lookups go through the store's id and not its position. Each
 * getGroupView and getChildView call binds the data and re-creates click listeners that capture
 * the current positions and models. Those listeners update choosed or the editor flag on the
 * model, then call whichever callbacks the activity has set. Apart from the count dialog, which
 * writes count itself, the adapter never changes counts or removes lines; it only reports them.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.bean.GoodsInfo;
import com.brilavik.client.bean.StoreInfo;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Mall cart: one group row per store (check box, name, edit button) and one child row per goods
 * line (check box, picture, name, spec, price, stock, count with -/+; in a store's edit mode a
 * long press removes the line). The rows report taps; the activity changes the data and the
 * server state.
 */
public class MallCartAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied, so changes the activity makes to these collections show after
     * notifyDataSetChanged.
     */
    private final List<StoreInfo> groups;
    /**
     * Every store's getId must be a key here, since child counts and children are fetched by that
     * id.
     */
    private final Map<String, List<GoodsInfo>> childs;
    private final Context mContext;
    /**
     * All five callbacks are optional; each call site checks for null and skips the call when one
     * is unset.
     */
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private GroupEditorListener groupEditorListener;
    private checkBoxListener mCheckBoxListener;
    private shopCheckBoxListener mShopCheckBoxListener;

    public MallCartAdapter(List<StoreInfo> groups, Map<String, List<GoodsInfo>> childs, Context context) {
        this.groups = groups;
        this.childs = childs;
        this.mContext = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
        this.groupEditorListener = groupEditorListener;
    }

    public void setOnCheckBoxListener(checkBoxListener listener) {
        mCheckBoxListener = listener;
    }

    public void setOnShopCheckBoxListener(shopCheckBoxListener listener) {
        mShopCheckBoxListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For example, a store with id s1 mapped to a list of 3 goods gives 3 child rows, wherever
        // that store sits in groups.
        return childs.get(groups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, matching hasStableIds false; removing a row shifts the ids of the
        // rows after it.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; every view below is re-bound and every
        // listener re-set because the row may have shown another store.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shopcart_group, parent, false);
        }
        final StoreInfo group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.shop_name)).setText(group.getName());
        final CheckBox checkBox = convertView.findViewById(R.id.box_check);
        // A click listener fires only on taps, so this programmatic setChecked sends no callback.
        checkBox.setChecked(group.getChoosed());
        // The listener gets the store's state from before the tap and asks the server for the
        // opposite for all its goods.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasChecked = group.getChoosed();
                // The model takes the box's new state first; checkInterface then gets the new
                // state and mShopCheckBoxListener the old one. Example: tapping an unchecked store
                // sends true to checkGroup and false as checkOrReject.
                group.setChoosed(checkBox.isChecked());
                if (checkInterface != null) {
                    checkInterface.checkGroup(groupPosition, checkBox.isChecked());
                }
                if (mShopCheckBoxListener != null) {
                    mShopCheckBoxListener.checkboxReturn(mContext, group.getId(), wasChecked);
                }
            }
        });
        TextView edit = convertView.findViewById(R.id.store_edit);
        // The label reads 完成 (done) while the store is in edit mode and 编辑 (edit) otherwise.
        edit.setText(group.isActionBarEditor() ? "完成" : "编辑");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the editor flag, tells the listener, then refreshes all rows so this
                // store's child rows re-bind and gain or lose the long-press delete.
                group.setActionBarEditor(!group.isActionBarEditor());
                if (groupEditorListener != null) {
                    groupEditorListener.groupEditor(groupPosition);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_cart, parent, false);
        }
        // getChild looks up by store id, so both positions must be valid for the current lists.
        final GoodsInfo goods = (GoodsInfo) getChild(groupPosition, childPosition);
        ImageView img = convertView.findViewById(R.id.iv_shopcart);
        GlideUtils.INSTANCE.showImg(goods.getGoodsImg(), mContext, img);
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(goods.getName());
        TextView spec = convertView.findViewById(R.id.tv_spec);
        // TextUtils.isEmpty treats null as empty, so a null size hides the line; its text is set
        // either way.
        spec.setVisibility(TextUtils.isEmpty(goods.getSize()) ? View.GONE : View.VISIBLE);
        spec.setText("规格：" + goods.getSize());
        ((TextView) convertView.findViewById(R.id.tv_shop_price)).setText("￥" + goods.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_shop_savenum)).setText("库存：" + goods.getStockNum());
        final TextView num = convertView.findViewById(R.id.goods_Num);
        // Always shows the model's count, so changes the activity makes to count appear on the
        // next bind.
        num.setText(String.valueOf(goods.getCount()));
        final CheckBox checkBox = convertView.findViewById(R.id.box_check);
        checkBox.setChecked(goods.isChoosed());
        // The listener reads the goods' state from before the tap, so it runs before the update.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckBoxListener != null) {
                    mCheckBoxListener.checkboxReturn(goods);
                }
                // The model is updated, then checkInterface receives the new state with the
                // captured positions.
                goods.setChoosed(checkBox.isChecked());
                if (checkInterface != null) {
                    checkInterface.checkChild(groupPosition, childPosition, checkBox.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.ib_shop_reduce_goodsNum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // The decrease is passed straight on with the row's count view and current box
                    // state; unlike increase, no stock test runs first.
                    modifyCountInterface.doDecrease(groupPosition, childPosition, num, checkBox.isChecked());
                }
            }
        });
        convertView.findViewById(R.id.ib_shop_increase_goods_Num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks an increase at stock: count 5 with stockNum 5 shows the only-5-left toast
                // and skips doIncrease, while count 4 goes through. A line with stockNum 0 can
                // never be increased.
                if (goods.getCount() >= goods.getStockNum()) {
                    ToastUtils.showToast(mContext, "库存仅剩" + goods.getStockNum() + "了,欲购从速哦!");
                } else if (modifyCountInterface != null) {
                    modifyCountInterface.doIncrease(groupPosition, childPosition, num, checkBox.isChecked());
                }
            }
        });
        num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box state is read at the tap and carried into the dialog.
                showCountDialog(goods, groupPosition, childPosition, num, checkBox.isChecked());
            }
        });
        // While the store is in edit mode a long press offers to remove the line.
        final boolean editing = groups.get(groupPosition).isActionBarEditor();
        // Passing null when not editing clears a long-press listener left on a recycled row from a
        // store that was in edit mode.
        convertView.setOnLongClickListener(!editing ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage("确定删除该商品?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only reports the delete with the captured positions; the adapter
                                // removes nothing itself.
                                if (modifyCountInterface != null) {
                                    modifyCountInterface.childDelete(groupPosition, childPosition);
                                }
                            }
                        })
                        .show();
                // Returning true marks the long press as handled, so no normal click follows it.
                return true;
            }
        });
        return convertView;
    }

    /** Typing a count: at least 1; the activity caps it at the stock in doUpdate. */
    private void showCountDialog(final GoodsInfo goods, final int groupPosition, final int childPosition,
                                 final TextView num, final boolean isChecked) {
        final EditText input = new EditText(mContext);
        // Number input without the signed flag, so only digits can be typed and negatives never
        // reach parseInt.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(goods.getCount()));
        // Puts the cursor at the end of the prefilled count.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(mContext)
                .setTitle("修改购买数量")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        // Blank text or a missing listener closes the dialog with count unchanged.
                        if (text.isEmpty() || modifyCountInterface == null) {
                            return;
                        }
                        int count;
                        try {
                            // Digits beyond int range, such as 9999999999, throw here, so the
                            // dialog closes without any change.
                            count = Integer.parseInt(text);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Zero becomes 1 (0 gives 1, 7 stays 7); count is written to the model
                        // before doUpdate, so the callback reads the new value from it.
                        goods.setCount(Math.max(1, count));
                        modifyCountInterface.doUpdate(groupPosition, childPosition, num, isChecked);
                    }
                })
                .show();
    }

    /** Check box changes of a store (group) or a goods line (child). */
    public interface CheckInterface {
        /**
         * Called after the store's choosed has been set, with the new state.
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * Called after the goods' choosed has been set, with the new state.
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /** Count changes of a goods line; showCountView is the row's count TextView. */
    public interface ModifyCountInterface {
        /**
         * Reached only while count is below stockNum; the adapter leaves count unchanged before
         * doIncrease and doDecrease.
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Comes after the dialog has already written a count of at least 1 to the model.
         */
        void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * Runs only after the confirm dialog, and only for stores in edit mode.
         */
        void childDelete(int groupPosition, int childPosition);
    }

    public interface GroupEditorListener {
        /**
         * Called after the store's editor flag is flipped and before the adapter refreshes.
         */
        void groupEditor(int groupPosition);
    }

    public interface checkBoxListener {
        /**
         * Gets the goods before choosed changes, so isChoosed still gives the state from before
         * the tap.
         */
        void checkboxReturn(GoodsInfo info);
    }

    /**
     * Called after checkInterface.checkGroup for the same tap.
     */
    public interface shopCheckBoxListener {
        /** text: the store id; checkOrReject: whether the store was checked before the tap. */
        void checkboxReturn(Context context, String text, boolean checkOrReject);
    }
}
