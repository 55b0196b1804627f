/*
 * Restyles a TabLayout whose tabs are already built: indicator width through tab margins,
 * indicator height, dividers between tabs, and TextView tab titles. It also dims an activity
 * window.
 */
package com.brilavik.client.utils;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * TabLayout tweaks. They work on the tab strip (the TabLayout's only child), so call them after
 * the tabs exist (after setupWithViewPager).
 */
public class TabUtils {

    /** Dims (alpha < 1) or restores (alpha 1) the activity window behind a popup. */
    public static void setBackgroundAlpha(Context context, float alpha) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // setAttributes must come after lp is changed, because that call is what hands the new
        // alpha back to the window; FLAG_DIM_BEHIND is added whatever alpha is passed.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Narrows the indicator by giving every tab equal width with leftDip / rightDip margins, since
     * the indicator spans the tab view.
     */
    public static void setIndicatorW(Context context, TabLayout tabLayout, int leftDip, int rightDip) {
        // Child 0 is the strip with one view per tab; the cast fails if the TabLayout's first
        // child is not a LinearLayout.
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        int left = DensityUtil.dp2px(context, leftDip);
        int right = DensityUtil.dp2px(context, rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tabView = strip.getChildAt(i);
            // Width 0 with weight 1 splits the strip evenly whatever the title lengths, and the
            // margins then shrink each tab and its indicator; e.g. a 360 px strip with 3 tabs
            // gives each tab 120 px minus its two margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    public static void setTabIndicatorH(TabLayout tabLayout, int heightPx) {
        // heightPx is taken as pixels, so dp values must be converted before calling.
        tabLayout.setSelectedTabIndicatorHeight(heightPx);
    }

    /** Draws the given drawable as a divider between the tabs. */
    public static void setDivider(Context context, TabLayout tabLayout, int drawableRes) {
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        // SHOW_DIVIDER_MIDDLE draws the drawable only between tabs, not before the first or after
        // the last.
        strip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        strip.setDividerDrawable(ContextCompat.getDrawable(context, drawableRes));
        // The 12 dp padding is applied at both the top and the bottom of each divider, so it is 24
        // dp shorter than the strip.
        strip.setDividerPadding(DensityUtil.dp2px(context, 12));
    }

    /**
     * Gives each tab a TextView with its title, coloured by the TabLayout's tab text colours, so
     * the selected one follows the pager's current page.
     */
    public static void setCustomViewTab(Activity activity, ViewPager viewPager, TabLayout tabLayout, List<String> titles) {
        // Stops at the shorter of the tab count and the title list, so extra titles are ignored
        // and extra tabs keep their default view.
        for (int i = 0; i < tabLayout.getTabCount() && i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView tv = new TextView(activity);
            tv.setText(titles.get(i));
            tv.setGravity(Gravity.CENTER);
            // 14 is in sp, the unit TextView.setTextSize(float) uses.
            tv.setTextSize(14);
            // getTabTextColors is a colour state list, so the text takes the selected colour
            // whenever the view is in the selected state.
            tv.setTextColor(tabLayout.getTabTextColors());
            // Marks the current page's tab as selected from the start.
            tv.setSelected(i == viewPager.getCurrentItem());
            tab.setCustomView(tv);
        }
    }
}
