/*
 * Uploads a batch of content URIs to an OSS bucket and forwards each completion to a registered
 * listener. The public doUpload resets the key list, builds an OssService with STS credentials and
 * registers this object as its callback. It then starts one worker thread per URI. Each worker
 * resolves its URI to a file path through MediaStore and builds a key from the user id,
 * "android/", the module tag and the current year, week and day. It then posts the put to the UI
 * thread. setOnPicUploadFinished must run before doUpload, because the tag is part of every key
 * and result() calls the listener.
 */
package com.brilavik.client.utils.oss;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.brilavik.client.application.Config;
import com.brilavik.client.application.LiveHelpApplication;
import com.brilavik.client.application.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class OssUtils implements OssService.OnUploadFinished {
    private OnUploadPicFinished onUploadFinished;

    private Activity content;
    private  String mokuaitag;
    private String filedir = "android/";
    private OssService ossService;
    /**
     * Holds the shared instance created by the first getInstance call; that call's Activity is
     * kept, and later calls ignore their argument.
     */
    private static OssUtils single = null;
    public OssUtils(Activity content) {
        this.content = content;
    }
    /**
     * Holds the keys of the current batch; it is replaced by each public doUpload and appended to
     * by concurrent worker threads.
     */
    private ArrayList<String> mPicStr;

    //静态工厂方法
    public static OssUtils getInstance(Activity content) {
        if (single == null) {
            single = new OssUtils(content);
        }
        return single;
    }
    public void doUpload(final ArrayList<String> mAlPic) {
        mPicStr=new ArrayList<>();

        //此处初始化上传服务
        ossService =  initOss(Config.OSS_BUCKET_HOST_ID, Config.OSS_BUCKET, mAlPic);
        //此处传递上传回调
        ossService.setOnUploadFinished(this);
        // Gives each entry its own thread, so the content resolver queries do not run on the
        // calling thread; finalX lets the Runnable capture the loop index.
        for (int x = 0; x < mAlPic.size(); x++) {
            final int finalX = x;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String   mUploadFilePath = mAlPic.get(finalX);
                    doUpload(mUploadFilePath);
                }
            }).start();
        }
    }
   private void doUpload( String   mUploadFilePath) {
       Uri uri = Uri.parse(mUploadFilePath);
       String[] filePathColumn = {MediaStore.Images.Media.DATA};
       // Reads the on-disk path from MediaStore's DATA column on the first row, so the URI must
       // resolve to at least one row.
       Cursor cursor = content.getContentResolver().query(uri, filePathColumn, null, null, null);
       cursor.moveToFirst();

       int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
       String filePath = cursor.getString(columnIndex);
       final File file = new File(filePath);
       // Computes the key on the worker thread, so its date segments reflect when this file is
       // processed.
       final String imgUrl = getImgUrl(filePath);

       final String finalMUploadFilePath = filePath;
       new Thread() {
           @Override
           public void run() {
               super.run();
               // Hands the put call to the Activity's UI thread through runOnUiThread.
               content.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       ossService.asyncPutImage(imgUrl, finalMUploadFilePath);
                   }
               });
           }
       }.start();
       // Locks on this because several workers append to the same list at once.
       synchronized (this) {
           mPicStr.add(imgUrl);
       }
   }
    private String getImgUrl(String fileUrl) {
        String fileDir = getDataStr();
        if (!TextUtils.isEmpty(fileUrl)) {

            String[] split = fileUrl.split("/");
            String substring = split[split.length - 1];

            fileDir += split[split.length - 1];
        } else {
            fileDir = null;
        }
        return fileDir;
    }

    /**
     * Builds the directory prefix without zero padding, and the day segment is the day of the
     * month, not the day of the week. With user 42, tag img, week 10 and day 5 the prefix is
     * "42/android/img/<year>/10/5/".
     */
    private String getDataStr() {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return   UserInfo.getUserInfo(LiveHelpApplication.appContext).getUserId() + "/" + filedir + mokuaitag + "/" + year + "/" + week + "/" + day + "/";
    }

    private OssService initOss(String endpoint, String bucket, ArrayList<String> mAlPic) {

        // Uses Config.BASEURL plus "sts/token/android" when the brilavik.server system property is
        // set, and a fixed local-network token URL otherwise.
        String stsServer = System.getProperty("brilavik.server") != null ? Config.BASEURL + "sts/token/android" : "http://192.168.1.249:4001/sts/token/android";
        OSSCredentialProvider credentialProvider;
        if (stsServer.equals("")) {
            credentialProvider = new STSGetter();
        } else {
            credentialProvider = new STSGetter(stsServer);
        }
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        conf.setIpWithHeader(bucket + "." + Uri.parse(endpoint).getAuthority()); // Host header (the bucket's domain) for an IP endpoint
        OSS oss = new OSSClient(LiveHelpApplication.getContext(), endpoint, credentialProvider, conf);
        return new OssService(oss, bucket, mAlPic);
    }
    @Override
    public void result(boolean isSuccess, int finishNumber, String objectKey) {
        // finishNumber counts finished uploads (1-based); objectKey is the finished upload's own
        // key. The listener must be set before any upload completes.
        onUploadFinished.result(isSuccess, finishNumber, objectKey);
    }



    public interface OnUploadPicFinished {
        void result(boolean isSuccess, int finishNumber, String url);
    }

    /**
     * Call this before doUpload: the string becomes the module segment of every key, and the
     * listener receives each completion.
     */
    public void setOnPicUploadFinished(OnUploadPicFinished onUploadFinished, String string) {
        this.onUploadFinished = onUploadFinished;
        this.mokuaitag=string;
    }
}
