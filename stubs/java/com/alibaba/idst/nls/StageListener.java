// Stands for the Alibaba NLS recorder/recognizer stage listener; subclasses override the stages they follow.
package com.alibaba.idst.nls;

public class StageListener {
    public void onStartRecognizing(NlsClient recognizer) {
    }

    public void onStopRecognizing(NlsClient recognizer) {
    }

    public void onStartRecording(NlsClient recognizer) {
    }

    public void onStopRecording(NlsClient recognizer) {
    }

    public void onVoiceVolume(int volume) {
    }
}
