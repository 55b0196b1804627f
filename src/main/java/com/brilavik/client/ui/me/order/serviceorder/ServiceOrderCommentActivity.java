/*
 * Lets the user rate a service order with stars, write text, set an anonymity flag and attach up
 * to five pictures, then posts everything as one comment. Pictures are chosen in Matisse once
 * camera and storage permissions are granted, then uploaded through UploadUtils. Each returned
 * address is appended to mAl, the list behind the horizontal image strip. mAl, count and the
 * upload index together decide when the add slot comes back, and upload callbacks refresh the
 * strip through MyHandler. Submitting sends orderId, star level, text, flag and a comma list of
 * picture addresses, and a success response closes the screen with RESULT_OK.
 */
package com.brilavik.client.ui.me.order.serviceorder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavik.client.R;
import com.brilavik.client.application.Config;
import com.brilavik.client.adapter.ImageAdapter;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.GifSizeFilter;
import com.brilavik.client.utils.GlideEngine;
import com.brilavik.client.utils.GlideUtils;
import com.brilavik.client.utils.ToastUtils;
import com.brilavik.client.utils.UploadUtils;
import com.brilavik.client.widget.StarBar;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceOrderCommentActivity extends BaseActivity implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener
        , ImageAdapter.CancleClick, CompoundButton.OnCheckedChangeListener, StarBar.OnStarChangeListener, UploadUtils.IUploadListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private EditText mServiceContentEt;
    /**
     * Static so the static MyHandler can refresh the strip without holding a strong reference to
     * the activity.
     */
    private static ImageAdapter adapter;
    /**
     * lv starts at 5 to match setStarMark(5) below; isNiMing is 0 or 1 from the checkbox and is
     * sent as "isniming".
     */
    private int lv = 5, isNiMing;
    private UploadUtils mUploadUtils;

    /**
     * Uploaded picture addresses followed by at most one slot entry, which is kept at the end; the
     * checks below hold it to five entries.
     */
    private ArrayList<String> mAl;
    /**
     * Running total of pictures accepted for upload, reduced on each failure; it is compared with
     * mUploadUtils.getIndex() to decide when to restore the add slot.
     */
    private int count = 0;
    private static int FAIL = 100, SUC = 101;
    private MyHandler myHandler;

    private String orderId;

    @Override
    protected void initView() {
        Intent mIntent = getIntent();
        orderId = mIntent.getStringExtra("OrderId");
        String mIcon = mIntent.getStringExtra("img");
        String mName = mIntent.getStringExtra("name");


        myHandler = new MyHandler(this);
        mAl = new ArrayList<>();
        // "1" marks the add-picture slot
        mAl.add("1");

        mUploadUtils = new UploadUtils(ServiceOrderCommentActivity.this);
        mUploadUtils.setUploadListener(this);

        mBackIv = findViewById(R.id.back_iv);
        mTitleTv = findViewById(R.id.title_tv);
        TextView mCommentTv = findViewById(R.id.comment_tv);
        ImageView mHelperIconIv = findViewById(R.id.helper_iv);
        TextView mHelperNameTv = findViewById(R.id.helper_name_tv);
        StarBar mStarRb = findViewById(R.id.rating_bar_rb);
        mServiceContentEt = findViewById(R.id.service_intro_et);
        CheckBox isNimingcb = findViewById(R.id.is_nm_cb);

        // The adapter wraps mAl itself, so every change to mAl shows only after
        // notifyDataSetChanged().
        adapter = new ImageAdapter(ServiceOrderCommentActivity.this, R.layout.item_service_uploadpic, mAl);
        RecyclerView mListCpv = findViewById(R.id.upload_cpv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ServiceOrderCommentActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListCpv.setLayoutManager(linearLayoutManager);
        mListCpv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setCancleClick(this);

        isNimingcb.setOnCheckedChangeListener(this);

        mCommentTv.setOnClickListener(this);
        mStarRb.setStarMark(5);
        GlideUtils.INSTANCE.showRoundImg(mIcon, mContext, mHelperIconIv);

        mHelperNameTv.setText(TextUtils.isEmpty(mName) ? "" : mName);


        mStarRb.setIntegerMark(true);
        // This anonymous listener is the one the star bar gets; it truncates the mark to an int
        // just as the activity's own onStarChange does.
        mStarRb.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                lv = (int) mark;
            }
        });


    }

    private void requestPermission() {
        // The picker opens at once only if all three permissions are already held; otherwise
        // request code 4 is raised and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            getPhoto();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        }
    }


    public void getPhoto() {
        // Up to five JPEG or PNG images per pick, with camera capture stored through the file
        // provider authority; the result comes back to onActivityResult under code 1001, where it
        // is trimmed against pictures already added.
        Matisse.from(ServiceOrderCommentActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.brilavik.client.fileprovider"))
                .maxSelectable(5)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size_matisse))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .rememberChecked(true)
                .forResult(1001);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        isNiMing = isChecked ? 1 : 0;

    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_service_order_layout;
    }

    @Override
    protected void initData() {
        mTitleTv.setText("评价");
    }

    @Override
    protected void initClick() {
        mBackIv.setOnClickListener(ServiceOrderCommentActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;

            case R.id.comment_tv:
                httpComment();
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Only the slot entry opens the picker; tapping an uploaded picture does nothing.
        if ("1".equals(mAl.get(position))) {
            requestPermission();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void cancle(int position) {
        // After removal the upload index is set to the new size and the slot is re-added if
        // missing and under five. Example: five pictures, one removed, leaves four, index 4, slot
        // added, so count becomes 5, because the slot is included.
        mAl.remove(position);
        mUploadUtils.setIndex(mAl.size());
        if (!mAl.contains("1") && mAl.size() < 5) {
            mAl.add(mAl.size(), "1");
        }
        count = mAl.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All three results must be granted for the picker to open.
        if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
            getPhoto();
        } else {
            // Any denial, or a cancelled request that returns no results, only shows the toast.
            ToastUtils.showToast(mContext, "拍照和存储权限不打开，将影响拍照功能正常使用");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {

            List<Uri> uris = Matisse.obtainResult(data);

            // The slot is taken out first so the cap below counts pictures only.
            if (mAl.contains("1")) {
                mAl.remove("1");
            }
            // Example: three pictures held and four picked gives 7, not under 5, so cha = 2 and
            // only the first two URIs are uploaded.
            if (uris.size() + mAl.size() < 5) {
                setUris(uris);
            } else {

                int cha = 5 - mAl.size();
                ArrayList<Uri> arrayList = new ArrayList<>();
                for (int i = 0; i < cha; i++) {
                    arrayList.add(uris.get(i));
                }
                setUris(arrayList);
            }
        }
    }

    @Override
    public void onStarChange(float mark) {

        lv = (int) mark;

    }


    /**
     * The URIs are turned into strings, and count grows before the upload starts so callbacks
     * compare the index against the new total.
     */
    public void setUris(List<Uri> uris) {


        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {

            arrayList.add(uris.get(i).toString());
        }
        count += arrayList.size();
        mUploadUtils.uploadMulti(arrayList, "service");

    }


    private void httpComment() {

        String content = mServiceContentEt.getText().toString();
        // This size includes the slot entry, which the loop skips.
        int contentLength = mAl.size();


        // Picture entries, without the "1" slot, are joined with commas and no trailing comma,
        // e.g. "a,b,c"; an empty list gives "".
        StringBuilder imgs = new StringBuilder();
        if (contentLength > 0) {
            for (int i = 0; i < contentLength; i++) {
                if ("1".equals(mAl.get(i))) {
                    continue;
                }
                if (imgs.length() > 0) {
                    imgs.append(",");
                }
                imgs.append(mAl.get(i));
            }
        }
        Map<String,Object> params=new HashMap<>();
        params.put("orderId",orderId);
        params.put("lv",lv);
        params.put("text",content);
        params.put("isniming",isNiMing);
        params.put("imgs",imgs.toString());

        // The request runs on a new thread and its result is handled on the main thread; onError
        // is left empty, so a network failure shows nothing.
        ApiServiceManager.getInstance().getApiServices(mContext).publishServiceOrderComment(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> response) {
                        // Success needs both result 1 and the message "success"; RESULT_OK then
                        // tells the caller the comment was posted.
                        if(response.getResult()==1&&"success".equals(response.getMessage())){
                            ToastUtils.showToast(mContext,"评论发布成功");
                            ServiceOrderCommentActivity.this.setResult(Activity.RESULT_OK);
                            ServiceOrderCommentActivity.this.finish();
                        }else{
                            ToastUtils.showToast(mContext,"评论发布失败！");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    public void onSuccess(String address) {
        // The returned address gets Config.OSS_IMG_URL as prefix, with a fixed prefix used when
        // that is null.
        mAl.add((Config.OSS_IMG_URL != null ? Config.OSS_IMG_URL : "https://img.shop.example/") + address);
        if (mAl.size() < 5) {
            // The slot returns only while under five entries and when the upload index equals
            // count. Example: two pictures picked from empty gives count 2, and the slot is added
            // on a success once getIndex() reports 2.
            if (mUploadUtils.getIndex() == count) {
                mAl.add(mAl.size(), "1");
            }
        }
        // The strip is refreshed through myHandler, not by touching the adapter here.
        myHandler.sendEmptyMessage(SUC);
    }

    @Override
    public void onFail(String info) {
        // The failed picture leaves the total, so the index-equals-count check can still be met
        // for the rest of the batch.
        count--;
        if (mAl.size() < 5 && !mAl.contains("1") && mUploadUtils.getIndex() == count) {
            mAl.add(mAl.size(), "1");
        }
        // FAIL shows the error text; the SUC message that follows refreshes the strip so a
        // restored slot appears.
        myHandler.obtainMessage(FAIL, info).sendToTarget();
        myHandler.sendEmptyMessage(SUC);
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity alive; once it is
     * collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> weakReference;

        MyHandler(Activity activity) {
            weakReference = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = weakReference.get();
            if (context != null) {
                if (msg.what == FAIL) {
                    ToastUtils.showToast(context, (String) msg.obj);
                }
                if (msg.what == SUC) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


}
