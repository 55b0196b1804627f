// Stands for the Alibaba NLS speech recognizer client. No recognizer service is reachable from this build,
// so each start() reports status 1 (recognition failed) with an empty result to the listener.
package com.alibaba.idst.nls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

public class NlsClient {
    public static final int ERROR_NO_SERVICE = 1;
    private final NlsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxRecordTime, maxStallTime, minRecordTime, minVoiceValueInterval;
    private boolean recordAutoStop = true;

    private NlsClient(NlsListener listener) {
        this.listener = listener;
    }

    /**
     * Context, stage listener and request are ignored here, so no StageListener stage ever fires,
     * unlike the NLS SDK, which reports recording and recognizing stages.
     */
    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener, NlsRequest request) {
        return new NlsClient(listener);
    }

    public boolean start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecognizingResult(ERROR_NO_SERVICE, new NlsListener.RecognizedResult());
            }
        });
        return false;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void setMaxRecordTime(int ms) {
        maxRecordTime = ms;
    }

    public void setMaxStallTime(int ms) {
        maxStallTime = ms;
    }

    public void setMinRecordTime(int ms) {
        minRecordTime = ms;
    }

    public void setRecordAutoStop(boolean autoStop) {
        recordAutoStop = autoStop;
    }

    public void setMinVoiceValueInterval(int ms) {
        minVoiceValueInterval = ms;
    }
}
