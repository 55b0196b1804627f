/*
 * Shows a full-screen, swipeable pager of zoomable images, starting at a given page. It reads the
 * "position" and "list" extras from the intent, builds one PhotoView per list entry up front and
 * keys it by index in a SparseArray. String entries load through Glide with a placeholder on load
 * and on error, and Integer entries are set as a background resource. The pager adapter never
 * creates views: it attaches and detaches these prebuilt ones.
 */
package com.brilavik.client.widget.photoview;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilavik.client.R;

import java.util.ArrayList;

@SuppressLint("Registered")
public class PhotoWallActivity extends AppCompatActivity {
    public PhotoWallActivity() {
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which initView calls; Android rejects window features
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.initView();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initView() {
        ViewPager viewPager = new ViewPager(this);
        // -1 is MATCH_PARENT, so the pager fills the window.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        viewPager.setLayoutParams(layoutParams);
        this.setContentView(viewPager);
        // Expects both extras; started without extras, getExtras returns null and this dereference
        // fails.
        Bundle bundle = this.getIntent().getExtras();
        int position = bundle.getInt("position", 0);
        ArrayList imageList = (ArrayList)bundle.getSerializable("list");
        SparseArray ph = new SparseArray();
        this.addImg(imageList, ph);
        ImageVpAdapter vpAdapter = new ImageVpAdapter(imageList, ph);
        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(position);
    }

    /**
     * Every page is built eagerly, so memory grows with the list; an entry that is neither String
     * nor Integer gets a blank dark page.
     */
    private void addImg(ArrayList<?> o, SparseArray<PhotoView> views) {
        int size = o.size();

        for(int i = 0; i < size; ++i) {
            PhotoView photoView = new PhotoView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            photoView.setLayoutParams(layoutParams);
            Object obj = o.get(i);
            photoView.setBackgroundResource(android.R.color.background_dark);
            if(obj instanceof String) {
                // The application context ties the Glide load to the app lifecycle rather than
                // this activity's.
                Glide.with(this.getApplicationContext()).load(obj).apply(RequestOptions.errorOf(R.mipmap.placeholder_goods).placeholder(R.mipmap.placeholder_goods)).into(photoView);
            } else if(obj instanceof Integer) {
                photoView.setBackgroundResource((Integer)obj);
            }

            // Keyed by list index so the adapter can fetch a page by its position.
            views.put(i, photoView);
        }

    }

    private class ImageVpAdapter extends PagerAdapter {
        private ArrayList<?> data;
        private SparseArray<PhotoView> views;

        ImageVpAdapter(ArrayList<?> data, SparseArray<PhotoView> views) {
            this.data = data;
            this.views = views;
        }

        public int getCount() {
            return this.data.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the prebuilt view, so instantiateItem can add the same instance again when
         * the page returns.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView view = this.views.get(position);
            container.removeView(view);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = this.views.get(position);
            container.addView(view);
            return view;
        }
    }
}
