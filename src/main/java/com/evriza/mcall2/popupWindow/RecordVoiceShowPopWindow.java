/*
 * Records one microphone clip into a fixed file and plays it back. The first tap on the record
 * button asks for the record permission and starts recording. The next tap, the done button, the
 * 60-second tick or any dismissal stops it. A non-null recorder marks a recording in progress, and
 * milliSeconds holds the kept clip length, 0 when there is none or it was too short. confirm is
 * true only when done closed the window with a clip. cleanContext lets go of the activity
 * afterwards.
 */
package com.evriza.mcall2.popupWindow;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

/**
 * Records the voice of a new post (up to 60 s) into the default record file, with play-back.
 * "完成" closes it as confirmed; {@link #getMilliSeconds()} is the recorded length.
 */
public class RecordVoiceShowPopWindow extends BasePopupWindow {

    /**
     * Cap in milliseconds: the tick stops recording when it is reached, and stopRecording clamps
     * the stored length to it.
     */
    private static final int MAX_MS = 60_000;

    private Activity activity;
    private final TextView txtTime;
    private final TextView btnRecord;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private long startTime;
    private int milliSeconds;
    private boolean confirm;
    private final Handler handler = new Handler();
    /**
     * Runs every 200 ms while recording and shows whole elapsed seconds, e.g. 12 500 ms shows 12".
     * It is posted by startRecording and removed by stopRecording and cleanContext.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            txtTime.setText(elapsed / 1000 + "\"");
            if (elapsed >= MAX_MS) {
                stopRecording();
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    public RecordVoiceShowPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.record_voice_show_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        txtTime = view.findViewById(R.id.txt_time);
        btnRecord = view.findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(v -> {
            if (recorder == null) {
                // The window must be built with a FragmentActivity or this cast throws on the
                // first tap; a denied permission does nothing.
                PermissionUtils.getRecordAudioPermission((android.support.v4.app.FragmentActivity) this.activity,
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                startRecording();
                            }

                            @Override
                            public void onFailed() {
                            }
                        }, "请允许录音权限后再录制");
            } else {
                stopRecording();
            }
        });
        view.findViewById(R.id.btn_play).setOnClickListener(v -> play());
        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            if (recorder != null) {
                stopRecording();
            }
            // A clip under a second was already reset to 0, so done then closes the window
            // unconfirmed.
            confirm = milliSeconds > 0;
            dismiss();
        });
    }

    public void showPop(View anchor) {
        // Reset on each show so that closing without done reads as cancelled; a kept clip's
        // seconds are shown again.
        confirm = false;
        txtTime.setText(milliSeconds > 0 ? milliSeconds / 1000 + "\"" : "点击开始录音，最长60秒");
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void startRecording() {
        // Playback and recording share one file, so any playback is released first.
        stopPlaying();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The same path that play reads, so each new recording replaces the previous clip.
            recorder.setOutputFile(FileUtils.getDefaultRecordFilePath(activity));
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            ToastUtils.showToast("录音失败，请重试");
            return;
        }
        // Reached only after a successful start, so a failed start leaves milliSeconds as it was.
        milliSeconds = 0;
        startTime = System.currentTimeMillis();
        btnRecord.setText("停止");
        handler.post(tick);
    }

    private void stopRecording() {
        handler.removeCallbacks(tick);
        // Length comes from the wall clock, capped at 60 000. Anything under 1000 ms counts as 0,
        // e.g. 800 ms gives 0. stop() throwing, which MediaRecorder does when no valid audio was
        // captured, also gives 0.
        int length = (int) Math.min(System.currentTimeMillis() - startTime, MAX_MS);
        try {
            recorder.stop();
            milliSeconds = length < 1000 ? 0 : length;
        } catch (RuntimeException e) {
            milliSeconds = 0;
        }
        // Nulling the recorder here is what the record button, done and dismiss test to know
        // recording has ended.
        releaseRecorder();
        btnRecord.setText("重录");
        if (milliSeconds == 0) {
            ToastUtils.showToast("录音时间太短");
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void play() {
        stopPlaying();
        // Nothing is played without a kept clip.
        if (milliSeconds <= 0) {
            ToastUtils.showToast("请先录音");
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(FileUtils.getDefaultRecordFilePath(activity));
            // On completion the player is released, so the next play builds a fresh one from the
            // start.
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopPlaying();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isConfirm() {
        return confirm;
    }

    public int getMilliSeconds() {
        return milliSeconds;
    }

    @Override
    public void dismiss() {
        if (recorder != null) {
            stopRecording();
        }
        stopPlaying();
        super.dismiss();
    }

    /** Releases the recorder and player and lets go of the screen. */
    public void cleanContext() {
        // Unlike dismiss, this drops an ongoing recording without stopping it, so milliSeconds
        // keeps its earlier value.
        handler.removeCallbacks(tick);
        releaseRecorder();
        stopPlaying();
        activity = null;
    }
}
