/*
 * Wraps one OSS client and bucket to put local files and report each finish, success or failure,
 * to one listener with a running completion count and the object key. asyncPutImage builds the put
 * request and hands it to the SDK. Both SDK callbacks go through finished, which raises the shared
 * counter under the instance lock before calling the listener, so finishes that land on different
 * threads still get distinct numbers. A finish that arrives before a listener is set only raises
 * the count.
 */
package com.brilavik.client.utils.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.ArrayList;

/**
 * Puts local image files into one bucket and reports each finished put, success or not, with its
 * 1-based completion number and its object key.
 */
public class OssService {
    private final OSS oss;
    private final String bucket;
    private final ArrayList<String> mAlPic;
    private OnUploadFinished onUploadFinished;
    /**
     * Counts finishes over the service's whole life, not per put; e.g. after two puts the second
     * finish reports 2, whichever put it was.
     */
    private int finishNumber = 0;

    public OssService(OSS oss, String bucket, ArrayList<String> mAlPic) {
        this.oss = oss;
        this.bucket = bucket;
        this.mAlPic = mAlPic;
    }

    public void setOnUploadFinished(OnUploadFinished onUploadFinished) {
        this.onUploadFinished = onUploadFinished;
    }

    /** Uploads localFile under the object key; the callback runs on an SDK worker thread. */
    public void asyncPutImage(String object, String localFile) {
        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                finished(true, request.getObjectKey());
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
                finished(false, request.getObjectKey());
            }
        });
    }

    /**
     * Both outcomes count, so finishNumber equals the number of puts answered so far, not the
     * number that succeeded.
     */
    private synchronized void finished(boolean isSuccess, String objectKey) {
        finishNumber++;
        if (onUploadFinished != null) {
            onUploadFinished.result(isSuccess, finishNumber, objectKey);
        }
    }

    public interface OnUploadFinished {
        void result(boolean isSuccess, int finishNumber, String objectKey);
    }
}
