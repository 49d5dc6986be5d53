// Stand-in for the EaseUI chat kit: the press-to-speak recorder. Pressing starts a MediaRecorder into the chat
// voice folder, sliding up arms cancel, releasing stops it and hands the file and its length in seconds to the
// callback (recordings under a second are dropped with a hint).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.PathUtil;

import java.io.File;

public class EaseVoiceRecorderView extends FrameLayout {
    private final TextView hint;
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    public EaseVoiceRecorderView(Context context) {
        this(context, null);
    }

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows only a text hint, where the kit's recorder view also shows a microphone image that
        // follows the input level while recording.
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(32, 32, 32, 32);
        hint.setBackgroundColor(0xAA000000);
        hint.setTextColor(0xFFFFFFFF);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(INVISIBLE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                hint.setText(event.getY() < 0 ? "松开手指，取消发送" : "手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                int seconds = stopRecording();
                if (event.getY() < 0 || file == null) {
                    discard();
                } else if (seconds < 1) {
                    discard();
                    Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                } else if (callback != null) {
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                }
                return true;
            default:
                v.setPressed(false);
                stopRecording();
                discard();
                return false;
        }
    }

    public boolean isRecording() {
        return recorder != null;
    }

    private void startRecording() {
        stopRecording();
        file = new File(PathUtil.getInstance().getVoicePath(), "voice" + System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            hint.setText("手指上滑，取消发送");
            setVisibility(VISIBLE);
        } catch (Exception e) {
            recorder = null;
            file = null;
            Toast.makeText(getContext(), "录音失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    /** Stops and returns the length in whole seconds (0 when nothing was recording). */
    private int stopRecording() {
        setVisibility(INVISIBLE);
        if (recorder == null) return 0;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stop() throws when nothing was captured yet
        }
        recorder.release();
        recorder = null;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void discard() {
        if (file != null) file.delete();
        file = null;
    }
}
