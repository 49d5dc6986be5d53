/*
 * Low-balance call warning that plays a tone from the app's assets when shown and stops it when
 * dismissed. The button pressed is recorded, so the caller can read isConfirm after the dialog
 * closes. The default text is a styled message that the showDialog overloads can replace with
 * plain text.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.io.IOException;

public class NoMoneyCallDialog extends BaseDialog implements View.OnClickListener {
    // noMoneyCallDialog控件
    private TextView txt_content;
    private Button txt_sure, txt_cancel;
    /**
     * True only after the confirm button; the cancel button sets it back to false.
     */
    private boolean isConfirm;
    private String bg_ring = "tips_tone.mp3";
    private Context context;
    private AssetFileDescriptor fd;
    private AssetManager assetManager;
    private MediaPlayer mediaPlayer;

    public NoMoneyCallDialog(Context context, int type) {
        super(context, R.style.MyDialog, type);
        this.context = context;
        setContentView(R.layout.no_money_call_dialog);
        // An outside touch does not close it.
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    private void setupViews() {
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_sure = (Button) findViewById(R.id.txt_sure);
        txt_cancel = (Button) findViewById(R.id.txt_cancel);
        txt_sure.setOnClickListener(this);
        txt_cancel.setOnClickListener(this);
        // The styled default needs the content view; if the layout lacks it, the message is
        // skipped, but the showDialog overloads would then throw.
        if(txt_content != null) {
            SimplifySpanBuild span = new SimplifySpanBuild(getContext(), txt_content);
            // Only the "3分钟" part is drawn in pink.
            span.appendNormalText("您当前可语聊时长不足").
                    appendSpecialUnit(new SpecialTextUnit("3分钟").setSpecialTextColor(0xFFFF7591)).
                    appendNormalText("，为了保\n证您的通话体验，建议先“充值”后再拨打");
            txt_content.setText(span.build());
        }
    }


    private static void onPlaybackComplete(MediaPlayer mp) {
        Logger.d("重新播放");
    }

    /**
     * Returning false makes MediaPlayer call the completion listener after an error.
     */
    private static boolean onPlayError(MediaPlayer mp, int what, int extra) {
        Logger.d("失败播放");
        return false;
    }

    /**
     * Does nothing to playback unless playRing has created the player first; the tone starts
     * later, in onPrepared.
     */
    public void startPlay() {
        try {
            assetManager = context.getAssets();
            if (assetManager != null) {
                fd = assetManager.openFd(bg_ring);
            }
            if ((mediaPlayer != null) && (fd != null)) {
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this::onPrepared);
                mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayError(mp, what, extra));
                mediaPlayer.setOnCompletionListener((mp) -> onPlaybackComplete(mp));
                // The player no longer needs the descriptor once setDataSource has returned.
                fd.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The player is created lazily here, because releasePlayer discards it on every dismiss.
     */
    private void playRing() {
        if (mediaPlayer == null) {
            Logger.d("创建播放器");
            mediaPlayer = new MediaPlayer();
        }
        startPlay();
    }

    private void onPrepared(MediaPlayer mp) {
        // Skips start if the dialog was dismissed and the player released before preparation
        // finished.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            Logger.d("播放");
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field makes the next show build a new player.
            mediaPlayer = null;
            Logger.d("停止播放");
        }
    }

    @Override
    public void dismiss() {
        // Releasing before super.dismiss stops the tone however the dialog is closed, including
        // from onClick.
        releasePlayer();
        super.dismiss();
    }

    public TextView getTxt_content() {
        return txt_content;
    }

    public boolean isConfirm() {
        return isConfirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sure://充值
                isConfirm = true;
                break;
            case R.id.txt_cancel://取消
                isConfirm = false;
                break;
        }
        // Every button click closes the dialog after isConfirm is recorded.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The tone starts only after the dialog is on screen.
        playRing();
    }


    public void showDialog(String content) {
        // Plain text replaces the styled default, so the pink highlight is lost.
        txt_content.setText(content);
        show();
    }

    public void showDialog(String content, String sure, String cancel) {
        txt_content.setText(content);
        txt_sure.setText(sure);
        txt_cancel.setText(cancel);
        show();
    }

}
