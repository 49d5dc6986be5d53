/*
 * Records a voice clip from the microphone into a cache file, plays it back and uploads it. One
 * button toggles recording: start builds a MediaRecorder and starts a one-second tick that counts
 * seconds and stops on its own at 60. Stop rejects clips under 5 seconds by zeroing the count. The
 * seconds count is the shared state: play uses the new file only when it is above zero and falls
 * back to the url extra otherwise, and upload refuses until it reaches 5. Subclasses can replace
 * the title, the intro text, the upload request and the after-upload hook.
 */
package com.evriza.mcall2.activity;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the profile's voice show (5 to 60 seconds), plays it back and uploads it. Extras: time
 * (length in seconds of the current voice show, 0 for none) and url (its address). Other voice
 * uploads reuse the recorder through {@link #recordTitle()}, {@link #intro()} and
 * {@link #upload(String, int, ResultObserver)}.
 */
public class RecorderActivity extends MCallFragmentActivity {

    /**
     * Bounds on the clip length: stopping under 5 seconds discards the clip, and reaching 60 stops
     * the recording.
     */
    private static final int MIN_SECONDS = 5;
    private static final int MAX_SECONDS = 60;

    private TextView txtTime;
    private TextView btnRecord;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recordFile;
    /**
     * Length of the kept recording in whole seconds; 0 means no usable clip.
     */
    private int seconds;
    private final Handler handler = new Handler();
    /**
     * Runs every second while recording, counting up and showing the length; it stops the
     * recording once the count reaches 60 instead of posting itself again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            txtTime.setText(seconds + "\"");
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorder_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(recordTitle());
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        txtTime = findViewById(R.id.txt_time);
        txtTime.setText(intro());
        btnRecord = findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(v -> {
            // A live recorder means the tap stops it; otherwise recording starts after the call
            // and permission checks.
            if (recorder == null) {
                startRecordingChecked();
            } else {
                stopRecording();
            }
        });
        findViewById(R.id.btn_play).setOnClickListener(v -> play());
        findViewById(R.id.btn_upload).setOnClickListener(v -> upload());
        // Every recording is written to this same file, so a new take overwrites the last.
        recordFile = new File(FileUtils.getCacheDirectory(this), "voice_show.m4a");
    }

    protected String recordTitle() {
        return "声音秀";
    }

    /** What is shown before recording. */
    protected String intro() {
        // The time extra is shown as the current clip's length; 0 or missing shows the no-clip
        // prompt.
        int time = getIntent().getIntExtra("time", 0);
        return time > 0 ? "当前声音秀 " + time + "\"" : "还没有声音秀，录一段吧";
    }

    private void startRecordingChecked() {
        // Recording is refused while a call is in progress.
        if (CallManager.getInstance().isCalling()) {
            ToastUtils.showToast("正在通话中，无法录音");
            return;
        }
        PermissionUtils.getRecordAudioPermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                startRecording();
            }

            @Override
            public void onFailed() {
            }
        }, "请允许录音权限后再录制声音秀");
    }

    private void startRecording() {
        // Playback is stopped first so the player is not holding the file being recorded over.
        stopPlaying();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            ToastUtils.showToast("录音失败，请重试");
            return;
        }
        // The count restarts only after recording has really begun, and the first tick runs one
        // second later.
        seconds = 0;
        txtTime.setText("0\"");
        btnRecord.setText("停止");
        handler.postDelayed(tick, 1000);
    }

    private void stopRecording() {
        handler.removeCallbacks(tick);
        try {
            // stop throws when no valid audio was captured; the length is then zeroed so that clip
            // cannot be played or uploaded.
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = 0;
        }
        releaseRecorder();
        btnRecord.setText("重录");
        // A clip under 5 seconds is dropped by zeroing the count; for example, a 3-second take
        // sets seconds to 0.
        if (seconds < MIN_SECONDS) {
            seconds = 0;
            ToastUtils.showToast("录音时间太短，至少" + MIN_SECONDS + "秒");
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
        // With no usable new clip, play falls back to the address in the url extra; with neither,
        // it only shows a prompt.
        String source = seconds > 0 ? recordFile.getAbsolutePath() : getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(source)) {
            ToastUtils.showToast("请先录制声音秀");
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(source);
            // The player is released as soon as playback ends.
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
        } catch (Exception e) {
            stopPlaying();
            ToastUtils.showToast("播放失败");
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void upload() {
        // Refused while still recording or when the kept clip is under 5 seconds.
        if (recorder != null || seconds < MIN_SECONDS) {
            ToastUtils.showToast("请先录制一段" + MIN_SECONDS + "秒以上的录音");
            return;
        }
        showLoadingDialog("正在上传，请稍后...", false);
        upload(recordFile.getAbsolutePath(), seconds, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                if (!isFinishing() && response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "上传成功" : response.getMessageCN());
                    // The subclass hook runs only after a successful reply, and then the screen
                    // closes.
                    onUploaded();
                    finish();
                }
            }
        });
    }

    /** Called once the recording was accepted, before the screen closes. */
    protected void onUploaded() {
    }

    /** Sends the recording (path, length in seconds); here as the profile's voice show. */
    protected void upload(String path, int length, ResultObserver observer) {
        // Sends the file under the "voice" part with file type "2" and the length in seconds, for
        // the current user, via the "SetUserFile" method.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "SetUserFile");
        params.put(RequestKeys.FILE_TYPE, "2");
        params.put("VoiceLength", String.valueOf(length));
        Map<String, String> files = new HashMap<>();
        files.put("voice", path);
        ApiClient.getInstance().upLoadFile(params, files, observer);
    }

    @Override
    protected void onDestroy() {
        // The tick is removed first so it cannot touch a released recorder; a recorder still
        // running is stopped and released, and any player is released.
        handler.removeCallbacks(tick);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // Nothing usable was recorded.
            }
            releaseRecorder();
        }
        stopPlaying();
        super.onDestroy();
    }
}
