/*
 * Shows up to five images for a service description in a horizontal list, next to a free-text
 * field, and uploads newly picked images. uploadPaths drives the adapter and holds uploaded image
 * URLs plus a "1" entry that acts as the add tile. Tapping that tile checks permissions and opens
 * the picker on the host activity. The picked URIs come back through setUris and go to
 * UploadUtils. Its onSuccess and onFail callbacks edit the list and post refresh and toast
 * messages to MyHandler, and count decides when the add tile returns.
 */
package com.brilavik.client.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.adapter.ImageAdapter;
import com.brilavik.client.utils.GifSizeFilter;
import com.brilavik.client.utils.GlideEngine;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.UploadUtils;
import com.brilavik.client.widget.photoview.PhotoWallActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @content: 上传图片
 */
public class UploadPhotosView extends LinearLayout implements UploadUtils.IUploadListener {


    private Context context;
    /**
     * Must be set with setActivity before the add tile is tapped, because the permission request
     * and the picker are both started from it, not from context.
     */
    private Activity activity;
    private RelativeLayout rl_up_gone;
    /**
     * Expected number of list entries once the current uploads finish. onSuccess and onFail compare
     * it with the upload index to decide when to re-append the "1" add tile.
     */
    private int count = 0;

    private UploadUtils uploadUtils;
    /**
     * Image URLs in upload order, with at most one "1" entry kept last; the code only re-adds "1"
     * while fewer than five entries are present.
     */
    private ArrayList<String> uploadPaths;
    /**
     * Message codes for MyHandler: FAIL carries an error string to toast, SUC carries the adapter
     * to refresh.
     */
    private static int FAIL = 100;
    private static int SUC = 101;

    /**
     * Becomes null after desAdapter; onSuccess and onFail check it before posting anything.
     */
    private MyHandler myHandler;
    private EditText et_des;

    public UploadPhotosView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public UploadPhotosView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public UploadPhotosView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }


    public UploadPhotosView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initView(Context context) {
        uploadUtils = new UploadUtils(context);
        uploadUtils.setUploadListener(this);
        uploadPaths = new ArrayList<>();
        // The constructor context must be an Activity or this cast throws; the handler is bound to
        // the looper of the thread that builds the view.
        myHandler = new MyHandler((Activity) context);
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.inclube_fuwushuoming, this, true);
        RecyclerView servicedesRcvList = (RecyclerView) contentView.findViewById(R.id.servicedes_rcv_list);
        et_des = (EditText) contentView.findViewById(R.id.et_servicedes);
        rl_up_gone = (RelativeLayout) contentView.findViewById(R.id.rl_up_gone);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        servicedesRcvList.setLayoutManager(layoutManager);
        // Seeds the add tile, so an empty view shows only the "1" entry.
        uploadPaths.add("1");
        adapter = new ImageAdapter(context, R.layout.item_service_uploadpic, uploadPaths);
        servicedesRcvList.setAdapter(adapter);
        adapter.setCancleClick(new ImageAdapter.CancleClick() {
            @Override
            public void cancle(int position) {
                // Removing an image shifts the later ones down; the upload index is reset to the
                // new size before "1" may be re-added.
                uploadPaths.remove(position);
                uploadUtils.setIndex(uploadPaths.size());
                if (!uploadPaths.contains("1")) {
                    if (uploadPaths.size() < 5) {
                        uploadPaths.add(uploadPaths.size(), "1");
                    }
                }
                // Example: five images and no "1", cancel one, so four images plus an appended "1"
                // make size 5 and count 5; with ["a","b","1"], cancelling position 0 leaves
                // ["b","1"] and count 2.
                count = uploadPaths.size();
                adapter.notifyDataSetChanged();
            }

        });
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The "1" entry is treated as the add tile; every other position opens the
                // preview.
                if ("1".equals(uploadPaths.get(position))) {//添加
                    requestTakePhonePermissions();
                } else {
                    previewPhoto(position);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void previewPhoto(int pos) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, PhotoWallActivity.class);
        // The whole list goes to the preview, "1" included; positions still line up because "1" is
        // always last.
        bundle.putInt("position", pos);
        bundle.putSerializable("list", uploadPaths);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 权限申请
     */
    private void requestTakePhonePermissions() {
        // All three permissions must already be granted for the picker to open; otherwise only the
        // request is made, and Android returns its result to the activity under request code 4.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getPhoto();
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(activity, permissions, 4);
        }
    }

    /**
     * 选择照片
     */
    public void getPhoto() {
        // Picked images come back to the activity given to setActivity, under request code 1001,
        // at most as many as still fit in five. The picker is opened from the add tile, so the
        // list holds the images plus "1".
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.brilavik.client.fileprovider"))
                .maxSelectable(5 - (uploadPaths.size() - 1))
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size_matisse))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .rememberChecked(false)
                .forResult(1001);
    }

    /**
     * Runs toasts and adapter refreshes on the view's thread; the weak reference keeps queued
     * messages from holding the activity alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> weakReference;

        MyHandler(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity has been collected, the message is dropped silently.
            Context context = weakReference.get();
            if (context != null) {
                if (msg.what == FAIL) {
                    ToastUtils.showToast(context, (String) msg.obj);
                }
                if (msg.what == SUC) {
                    ((ImageAdapter) msg.obj).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adapter of this view. MyHandler receives it with each refresh message.
     */
    private ImageAdapter adapter;//图片适配器

    public void setUris(List<Uri> uri) {
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < uri.size(); i++) {
            Uri uri1 = uri.get(i);
            String pathstr = uri1.toString();
            path.add(pathstr);
        }
        // Example: two images already counted, three more picked, so count becomes 5.
        count += path.size();//上一次加这次
        uploadUtils.uploadMulti(path, "service");
    }

    //获取图片列表
    public List<String> getPicStr() {
        // Returns the live list, not a copy, and it may still end with the "1" add-tile entry.
        return uploadPaths;
    }

    @Override
    public void onSuccess(String filename) {
        Log.i("MyLog", "UploadPhotosView===========第" + uploadUtils.getIndex() + "张" + filename + "上传成功");
        // Drops the add tile by value before appending, so the new URL lands where the tile was
        // and the tile stays off until the batch's index reaches count.
        uploadPaths.remove("1");
        // A filename is turned into a full image URL by the configured prefix, or by the fixed
        // host when Config.OSS_IMG_URL is null.
        uploadPaths.add((Config.OSS_IMG_URL != null ? Config.OSS_IMG_URL : "https://img.upload-host.example/") + filename);
        if (uploadPaths.size() < 5 && uploadUtils.getIndex() == count) {//如果上传的所有图片索引与 所传总数
            uploadPaths.add(uploadPaths.size(), "1");
        }
        if (myHandler != null) {
            // The list has already changed here, but the adapter is told only through the handler,
            // so after desAdapter the change stays unshown.
            myHandler.obtainMessage(SUC, adapter).sendToTarget();
        }
    }

    @Override
    public void onFail(String errorinfo) {
        Log.i("MyLog", errorinfo);
        if (myHandler == null) {
            return;
        }
        // A failed file never lands, so the expected total drops by one; this lets the index ==
        // count check still fire for the last file of the batch.
        count--;
        if (!uploadPaths.contains("1") && uploadPaths.size() < 5 && uploadUtils.getIndex() == count) {
            uploadPaths.add(uploadPaths.size(), "1");
        }
        // The refresh is queued before the error toast, so the add tile reappears even when the
        // last upload fails.
        myHandler.obtainMessage(SUC, adapter).sendToTarget();
        Message msg = myHandler.obtainMessage();
        msg.what = FAIL;
        msg.obj = errorinfo;
        myHandler.sendMessage(msg);
    }

    public String getServiceEtStr() {
        return et_des.getText().toString();
    }

    public void setGone() {
        rl_up_gone.setVisibility(GONE);
    }

    public EditText getEt_des() {
        return et_des;
    }

    /**
     * Call when the host goes away. It drops queued toasts and refreshes and releases this view's
     * adapter.
     */
    public void desAdapter() {
        if (adapter != null) {
            adapter = null;
        }
        if (myHandler != null) {
            // Passing null clears every pending message of any code; after this, onFail returns
            // early and onSuccess skips the refresh.
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }
}
