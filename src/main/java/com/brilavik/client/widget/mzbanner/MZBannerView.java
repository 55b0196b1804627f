/*
 * Keeps the data in mData and gives the ViewPager an adapter whose count is the data size times
 * LOOPS. Positions map back to data by modulo, and the pager starts in the middle so it can page
 * both ways. Automatic turning is a runnable that reposts itself on a main-thread handler while
 * mRunning is set. start, pause, touches and detachment cancel or repost it.
 */
package com.brilavik.client.widget.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brilavik.client.widget.mzbanner.holder.MZHolderCreator;
import com.brilavik.client.widget.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager over the pages' data, each page's view made by a fresh MZViewHolder from
 * the creator. With more than one page it loops round, and after start() it turns to the next
 * page every delayed time (3 s by default) until pause() or a touch. Dots at the bottom show the
 * current page.
 */
public class MZBannerView extends FrameLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * Uses the main looper, so the runnable changes the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mData = new ArrayList<>();
    private MZHolderCreator mCreator;
    private BannerPageClickListener mClickListener;
    private int mDelayedTime = 3000;
    private boolean mRunning = false;

    /**
     * Each run turns one page and schedules the next. With one page or none, or after pause, it
     * stops rescheduling itself.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRunning && mData.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mDelayedTime);
            }
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A view saves and restores its state only when it has an id, so the pager gets a
        // generated one.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        // The indicator is added after the pager, so it draws on top of the pages.
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows datas, one page each, using views from holders the creator makes. */
    public void setPages(List<?> datas, MZHolderCreator creator) {
        mData.clear();
        mData.addAll(datas);
        mCreator = creator;
        mIndicator.removeAllViews();
        // Dots are made only when there is more than one page, so a single page shows none.
        for (int i = 0; i < mData.size() && mData.size() > 1; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
            dlp.leftMargin = dlp.rightMargin = dp(3);
            mIndicator.addView(dot, dlp);
        }
        mViewPager.setAdapter(new BannerAdapter());
        // Starts at a multiple of the data size in the middle of the range, so position % size is
        // 0 and the user can also swipe backwards. For example, three pages give a count of 1500
        // and a first position of 750.
        int first = mData.size() > 1 ? mData.size() * (BannerAdapter.LOOPS / 2) : 0;
        mViewPager.setCurrentItem(first, false);
        // Paints the dots for the first page right away instead of waiting for the page-change
        // listener.
        updateIndicator(first);
    }

    private void updateIndicator(int position) {
        if (mData.isEmpty()) {
            return;
        }
        // Maps the pager position back to a data index; when there are no dots, the loop below
        // does nothing.
        int current = position % mData.size();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Every dot gets a new oval: white for the current page and translucent white for the
            // others.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == current ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            mIndicator.getChildAt(i).setBackground(d);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDelayedTime(int delayedTime) {
        mDelayedTime = delayedTime;
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    /** Starts turning the pages automatically (only with more than one page). */
    public void start() {
        mRunning = true;
        mHandler.removeCallbacks(mLoopRunnable);
        // Removing the runnable first stops repeated start calls from queuing several copies,
        // which would turn pages faster.
        mHandler.postDelayed(mLoopRunnable, mDelayedTime);
    }

    public void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    /** A finger on the banner holds the automatic turning until it lifts. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only while running, so a touch never starts a paused banner.
        if (mRunning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mLoopRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mLoopRunnable);
                // Lifting the finger restarts the full delay instead of resuming the time that was
                // left.
                mHandler.postDelayed(mLoopRunnable, mDelayedTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting once the view leaves the window; mRunning keeps its value.
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        static final int LOOPS = 500;

        @Override
        public int getCount() {
            // One page or none gives the plain count, so a single page neither loops nor scrolls.
            return mData.size() > 1 ? mData.size() * LOOPS : mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object instantiateItem returns is the page view itself.
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Each pager position gets a new holder and view from mCreator. real is the data index
            // the page shows, and it is also what the click listener receives.
            final int real = position % mData.size();
            MZViewHolder holder = mCreator.createViewHolder();
            final View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, mData.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onPageClick(v, real);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view this adapter created, since holders are never reused.
            container.removeView((View) object);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
