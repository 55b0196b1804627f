package com.brilavik.client.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.UserInfo;
import com.brilavik.client.utils.oss.OssService;
import com.brilavik.client.utils.oss.OssUtils;
import com.brilavik.client.utils.oss.STSGetter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Uploads pictures to OSS. Gallery pictures (content Uri strings) go through OssUtils; camera
 * shots (file paths) are put directly. The object keys of the latest call are known as soon as
 * the call returns (getmData / getUploadPath); each finished upload reports its key to the
 * listener on a worker thread, and every success advances the index.
 */
public class UploadUtils implements OssUtils.OnUploadPicFinished {
    private final Context mContext;
    private IUploadListener mListener;
    private int index = 0;
    private final List<String> mData = new ArrayList<>();

    public UploadUtils(Context context) {
        mContext = context;
    }

    public void setUploadListener(IUploadListener listener) {
        mListener = listener;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<String> getmData() {
        return mData;
    }

    public List<String> getUploadPath() {
        return mData;
    }

    /** uri: a content Uri string from the picker; tag: the module folder in the object key. */
    public void uploadSingle(String uri, String tag) {
        ArrayList<String> list = new ArrayList<>();
        list.add(uri);
        uploadMulti(list, tag);
    }

    public void uploadMulti(ArrayList<String> uris, String tag) {
        mData.clear();
        for (String uri : uris) {
            mData.add(objectKey(tag, filePath(uri)));
        }
        OssUtils ossUtils = OssUtils.getInstance((Activity) mContext);
        ossUtils.setOnPicUploadFinished(this, tag);
        ossUtils.doUpload(uris);
    }

    public void uploadSingleOne(String filePath) {
        uploadSingleOne(filePath, "mine");
    }

    /** filePath: a local image file, e.g. a camera shot or a compressed copy. */
    public void uploadSingleOne(String filePath, String tag) {
        final String key = objectKey(tag, filePath);
        mData.clear();
        mData.add(key);
        ArrayList<String> list = new ArrayList<>();
        list.add(filePath);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        conf.setIpWithHeader(Config.OSS_BUCKET + "." + Uri.parse(Config.OSS_BUCKET_HOST_ID).getAuthority());
        OssService service = new OssService(new OSSClient(mContext.getApplicationContext(),
                Config.OSS_BUCKET_HOST_ID, new STSGetter(), conf), Config.OSS_BUCKET, list);
        service.setOnUploadFinished(new OssService.OnUploadFinished() {
            @Override
            public void result(boolean isSuccess, int finishNumber, String objectKey) {
                UploadUtils.this.result(isSuccess, finishNumber, key);
            }
        });
        service.asyncPutImage(key, filePath);
    }

    @Override
    public void result(boolean isSuccess, int finishNumber, String url) {
        if (isSuccess) {
            index++;
        }
        if (mListener == null) {
            return;
        }
        if (isSuccess) {
            mListener.onSuccess(url);
        } else {
            mListener.onFail("图片上传失败,请重试");
        }
    }

    /** The file path behind a content Uri string (MediaStore DATA column); other strings as given. */
    private String filePath(String uri) {
        Uri u = Uri.parse(uri);
        if (!"content".equals(u.getScheme())) {
            return uri;
        }
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = mContext.getContentResolver().query(u, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int i = cursor.getColumnIndex(column[0]);
                String path = i >= 0 ? cursor.getString(i) : null;
                if (path != null) {
                    return path;
                }
            }
        }
        return uri;
    }

    /** Same layout as OssUtils: userId/android/tag/year/week of year/day of month/file name. */
    private String objectKey(String tag, String filePath) {
        Calendar cal = Calendar.getInstance();
        return UserInfo.getUserInfo(mContext).getUserId() + "/android/" + tag + "/" + cal.get(Calendar.YEAR) + "/"
                + cal.get(Calendar.WEEK_OF_YEAR) + "/" + cal.get(Calendar.DAY_OF_MONTH) + "/" + new File(filePath).getName();
    }

    public interface IUploadListener {
        void onSuccess(String path);

        void onFail(String error);
    }
}
