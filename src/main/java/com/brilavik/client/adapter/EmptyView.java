/*
 * Adds an empty-state view to a LinearLayout and switches between it and the list. The constructor
 * inflates empty_view, sets its image and tip, and appends its RelativeLayout to the parent so it
 * fills the parent. showEmpty(size) then walks the parent's children, hiding SmartRefreshLayout
 * children and showing RelativeLayout children when size is 0, and doing the reverse otherwise.
 */
package com.brilavik.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavik.client.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 管理空布局
 * </p>
 */

public class EmptyView {
    private LinearLayout mParent;
    /**
     * The RelativeLayout is added as the parent's last child with MATCH_PARENT in both directions,
     * so when it is visible it takes the parent's whole area.
     */
    public EmptyView(Context context, LinearLayout parent, int drawRes,String tip) {
        mParent = parent;
        //把空界面的布局填充到布局中
        View v = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        RelativeLayout rel= (RelativeLayout) v.findViewById(R.id.empty_ll);
        ImageView iv= (ImageView) v.findViewById(R.id.empty_iv);
        TextView tv= (TextView) v.findViewById(R.id.tv);
        iv.setBackgroundResource(drawRes);
        tv.setText(tip);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rel.setLayoutParams(lp);
        parent.addView(rel);
    }
    /**
     * Example: showEmpty(0) hides the refresh layout and shows the tip, while showEmpty(3) shows
     * the refresh layout and hides the tip.
     */
    public void showEmpty(int size) {
        int len = mParent.getChildCount();
        for(int i=0; i<len; i++) {
            // Each child is cast to ViewGroup, so every child of the parent must be a ViewGroup or
            // this throws ClassCastException.
            ViewGroup vg = (ViewGroup) mParent.getChildAt(i);
            if (vg instanceof SmartRefreshLayout) {
                vg.setVisibility((size == 0 ? View.GONE : View.VISIBLE));
            }else if(vg instanceof RelativeLayout){
                vg.setVisibility((size == 0 ? View.VISIBLE : View.GONE));

            }
        }
    }
}
