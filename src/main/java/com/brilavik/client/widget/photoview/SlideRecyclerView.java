/*
 * Shows a list of images as a horizontal row of square thumbnails and tracks which one is
 * selected. Any of the three constructors sizes the view and attaches a horizontal
 * LinearLayoutManager; showPhoto then builds an adapter over the given list. Each bound item
 * records its ImageView in a shared array so that a tap can repaint all the backgrounds when the
 * selection moves. When the flag passed to showPhoto is true, a tap opens PhotoWallActivity
 * instead of changing the selection.
 */
package com.brilavik.client.widget.photoview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilavik.client.R;

import java.util.ArrayList;

public class SlideRecyclerView extends RecyclerView {
    /**
     * Taken from the runtime class name and used by the log call in showPhoto.
     */
    private String TAG = this.getClass().getSimpleName();
    //全局上下文环境
    private Context mContext;

    //当前选择的小图标
    private int curIndex = 0;

    //list_size_count小图标背景
    private ImageView[] imageViews;

    //颜色值
    private String[] clx = {"#ffffff", "#f66e26"};

    /**
     * 构造
     */
    public SlideRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * list_size_count显示
     */
    public void showPhoto(ArrayList<?> data, boolean b) {
        // This must be allocated before setAdapter, because binding writes each item's view into
        // it by position.
        imageViews = new ImageView[data.size()];

        try {
            ImageAdapter adapter = new ImageAdapter(data, b);
            setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "==Exception=" + e.toString());

        }
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        int height;

        //全局上下文赋值
        mContext = context;

        //获取view高宽
        int[] dim = getScreenWidthHeight(mContext);
        // The width keeps a 20dp margin, and the height is one fifth of the screen width minus
        // 50dp; for example, a 1080px screen at density 3 gives 1020 x 186 px.
        int width = dim[0] - dp2px(mContext, 20);
        height = (dim[0] - dp2px(mContext, 50))/5;

        //重新设置控件宽高
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width, height);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setHasFixedSize(true);
        setLayoutParams(p);
        setLayoutManager(layoutManager);
    }

    /**
     * 适配器
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
        private ArrayList<?> data; //paths　集合
        private boolean b;

        ImageAdapter(ArrayList<?> data, boolean b) {
            this.data = data;
            this.b = b;
        }

        @NonNull
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.iv_rv_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageHolder holder, final int position) {
            ImageView imageView = holder.imageView;

            //初始化item大小、宽高
            int w = getScreenWidthHeight(mContext)[0] - dp2px(mContext, 54);
            // Items split the screen width minus 54dp equally and are square; for example, 1080px
            // at density 3 with 5 items gives (1080 - 162) / 5 = 183 px per side.
            int width = w / data.size();
            int height = width;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            //加载图片
            Object obj = data.get(position);
            // A String is loaded as a path, and empty strings are skipped; an Integer is loaded as
            // a resource id, and any other type loads nothing. In both cases the launcher icon
            // shows while loading and on error.
            if (obj instanceof String) {
                String path = (String) data.get(position);
                if(!TextUtils.isEmpty(path))
                    Glide.with(mContext).load(path).apply(RequestOptions.errorOf(R.mipmap.ic_launcher)
                            .placeholder(R.mipmap.ic_launcher).centerCrop()).into(imageView);
            }
            if (obj instanceof Integer) {
                int id = (int) obj;
                Glide.with(mContext).load(id).apply(RequestOptions.errorOf(R.mipmap.ic_launcher)
                        .placeholder(R.mipmap.ic_launcher).centerCrop()).into(imageView);
            }

            //将小圆球添加到list中
            imageViews[position] = imageView;

            // The background marks the selection: the yellow shape for curIndex and the white
            // shape for every other item.
            if(position == curIndex){
                imageView.setBackgroundResource(R.drawable.shape_yellow_round_5);
            }else {
                imageView.setBackgroundResource(R.drawable.shape_white_round_5);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When b is true, a tap opens the photo wall at the tapped adapter position
                    // and passes the whole list as a Serializable. Otherwise, the tapped position
                    // becomes curIndex and every cached view is repainted.
                    if(b){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(mContext, PhotoWallActivity.class);
                        bundle.putInt("position", holder.getAdapterPosition());
                        bundle.putSerializable("list", data);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }else {
                        curIndex = position;
                        for (int i = 0; i < imageViews.length; i++) {
                            imageViews[i].setBackgroundResource(
                                    curIndex == i ? R.drawable.shape_yellow_round_5 : R.drawable.shape_white_round_5);
                        }
                    }
                }
            });
        }

        //获取图片数量
        @Override
        public int getItemCount() {
            return data.size();
        }

        //convert item's_view
        class ImageHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            ImageHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.item_iv);
            }
        }
    }

    //静态 dip to pixel方法
    public static int dp2px(Context context, int dipValue) {
        // Converts dp to px with the display density, and the cast truncates; for example, 20dp at
        // density 2.75 gives 55 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 获取screen's_w_h
     */
    public static int[] getScreenWidthHeight(Context context){
        // Fills the metrics from the default display and returns them as {widthPixels,
        // heightPixels}.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 当前选择的小图标位置
     */
    public int getCurIndex(){
        return curIndex;
    }
}
