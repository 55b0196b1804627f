/*
 * Records speech and opens ImproveTheSpeechActivity with the recognized text. initView builds the
 * recognition client and starts it at once, along with a pulsing circle animation, so the screen
 * opens in the listening state that isRecognizing = true reflects. The speak button alternates
 * between stopping and restarting the client. Stage callbacks update the prompt text while
 * recording, and the recognition callback turns the JSON result into a match string or a retry
 * prompt. onDestroy stops the client and the animation.
 */
package com.brilavik.client.ui.speak;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.google.gson.Gson;
import com.brilavik.client.R;
import com.brilavik.client.bean.SpeakMatchResultBean;
import com.brilavik.client.ui.base.BaseActivity;
import com.brilavik.client.utils.ToastUtils;

/**
 * 语音识别界面
 */

public class SpeechRecognitionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private ImageView bg_round;
    private ImageView speak;
    /**
     * Starts true because initView already started the client; each tap on the speak button flips
     * it after acting on its current value.
     */
    private boolean isRecognizing=true;
    private NlsClient mNlsClient;
    private TextView speak_state;
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;
    private ObjectAnimator alpha;
    private AnimatorSet animatorSet;

    /**
     * Receives the final recognition status. Each handled status updates the prompt text, and any
     * status not listed is ignored.
     */
    private NlsListener mRecognizeListener = new NlsListener() {
        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            switch (status) {
                case 0:
                    String asr_out = result.asr_out;
                    Intent intent = new Intent(mContext, ImproveTheSpeechActivity.class);
                    // asr_out is JSON that Gson maps into SpeakMatchResultBean; only its result
                    // string is used.
                    String matchResult = new Gson().fromJson(asr_out, SpeakMatchResultBean.class).getResult();
                    // A non-empty match is shown as a toast, passed on under the SPEAK_MATCH extra
                    // and opened in ImproveTheSpeechActivity, and the prompt returns to its start
                    // text. An empty match only asks the user to try again.
                    if (matchResult.length()>0){
                        intent.putExtra("SPEAK_MATCH",matchResult);
                        ToastUtils.showToast(mContext,matchResult);
                        startActivity(intent);
                        speak_state.setText("点击开始识别");
                    }else{
                        ToastUtils.showToast(mContext,"未识别到您说话的内容");
                        speak_state.setText("点击重新识别");
                    }
                    break;
                // Statuses 1, 2 and 4 differ only in their toast text; each one leaves the prompt
                // asking the user to try again.
                case 1:
                    ToastUtils.showToast(mContext,"识别失败");
                    speak_state.setText("点击重新识别");
                    break;
                case 2:
                    ToastUtils.showToast(mContext,"录音失败");
                    speak_state.setText("点击重新识别");
                    break;
                case 4:
                    ToastUtils.showToast(mContext,"小的什么也没听到呢");
                    speak_state.setText("点击重新识别");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the recording start and stop stages change the prompt, first to "tap to end" and then
     * to "recognizing". The other overrides just call the base implementation.
     */
    private StageListener mStageListener = new StageListener() {
        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);

        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
        }

        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);
            speak_state.setText("点击结束识别");

        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);
            speak_state.setText("正在识别...");

        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);

        }
    };
    @Override
    protected int initLayout() {
        return R.layout.activity_speak;
    }

    @Override
    protected void getPresenter() {

    }

    @Override
    protected void initView() {
        back=findViewById(R.id.back);
        bg_round=findViewById(R.id.bg_round);
        speak=findViewById(R.id.speak);
        speak_state=findViewById(R.id.speak_state);
        // Both steps share one try block: if building the client throws, the animation is never
        // set up. That leaves mNlsClient and animatorSet null, which the null checks in onClick
        // and onDestroy allow for.
        try {
            initNlsClient();
            initAnimation();
        } catch (Exception e) {
            Log.i("MyLog", "========================语音识别============"+e.toString());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        speak.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initToolBar() {

        super.initToolBar();
    }
    /**
     * Makes bg_round grow from half to full size while fading from half opacity to invisible,
     * decelerating, over 2000 ms. The duration is set on the set, so it applies to all three
     * animators.
     */
    private void initAnimation() {
        scaleX = ObjectAnimator.ofFloat(bg_round, "scaleX", 0.5f, 1f);
        scaleY = ObjectAnimator.ofFloat(bg_round, "scaleY", 0.5f, 1f);
        alpha = ObjectAnimator.ofFloat(bg_round, "alpha", 0.5f, 0f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(2000);
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        scaleX.setInterpolator(decelerateInterpolator);
        scaleY.setInterpolator(decelerateInterpolator);
        alpha.setInterpolator(decelerateInterpolator);
        // A repeat count of -1 makes each animator repeat without end, so the pulse runs until
        // cancel() is called.
        scaleX.setRepeatCount(-1);
        scaleY.setRepeatCount(-1);
        alpha.setRepeatCount(-1);
        bg_round.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Builds the request, creates the client with both listeners and sets its recording limits
     * before start(), which begins listening as soon as the screen opens.
     */
    private void initNlsClient() {
        NlsRequest mNlsRequest = initNlsRequest();
        mNlsRequest.setApp_key("nls-service-fangyan-opus");
        mNlsRequest.setAsr_sc("opu");
        mNlsRequest.authorize("YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_SECRET");
        mNlsClient = NlsClient.newInstance(mContext, mRecognizeListener, mStageListener, mNlsRequest);
        mNlsClient.setMaxRecordTime(60000);
        mNlsClient.setMaxStallTime(1000);
        mNlsClient.setMinRecordTime(500);
        // With automatic stop disabled, recording is ended by the speak button calling stop().
        mNlsClient.setRecordAutoStop(false);
        mNlsClient.setMinVoiceValueInterval(200);
        mNlsClient.start();
    }

    private NlsRequest initNlsRequest() {
        NlsRequestProto mNlsRequestProto = new NlsRequestProto(mContext);
        mNlsRequestProto.setApp_user_id("xxx");
        return new NlsRequest(mNlsRequestProto);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.speak:
                // Taps are ignored when client setup failed in initView.
                if (mNlsClient == null) {
                    break;
                }
                // Stopping also hides and cancels the pulse; restarting shows it again, so the
                // animation is only visible while the client is listening.
                if (isRecognizing) {
                    mNlsClient.stop();
                    bg_round.setVisibility(View.GONE);
                    animatorSet.cancel();
                }else {
                    mNlsClient.start();
                    bg_round.setVisibility(View.VISIBLE);
                    animatorSet.start();
                }
                isRecognizing=!isRecognizing;
                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where setup in initView threw before these fields were
        // assigned.
        if (mNlsClient != null) {
            mNlsClient.stop();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
