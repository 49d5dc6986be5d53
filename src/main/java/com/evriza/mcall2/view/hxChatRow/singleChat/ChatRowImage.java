/*
 * Displays an image message in one-to-one chat. For received messages it shows a placeholder while
 * the thumbnail is pending or downloading and registers a receive callback. Otherwise it loads the
 * remote URL through Glide. For sent messages it shows a thumbnail from EaseImageCache or decodes
 * one in ImageDecodeTask, which stores the result in that cache, and then hands off to the base
 * class's send handling. A tap opens a one-item media preview, preferring the local file, and
 * sends a read receipt for unacked received one-to-one messages.
 */
package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowFile;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatRowImage extends EaseChatRowFile {


    protected ImageView imageView;
    private RoundedImageView avatarView;

    /**
     * Set in onSetUpView and read again by onBubbleClick, so a click relies on the row having been
     * set up first.
     */
    private EMImageMessageBody imageBody;

    public ChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture,
                this);
        Log.d("EaseChatRowImage",  message.direct() +"");
    }

    @Override
    protected void onFindViewById() {
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);
        avatarView = (RoundedImageView) findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onSetUpView() {
        imageBody = (EMImageMessageBody) message.getBody();
        EaseImageUtils.loadUserAvatar(message, context, avatarView);
        if (message.direct() == EMMessage.Direct.RECEIVE){
            // While the thumbnail is pending or downloading, the row shows the placeholder and
            // relies on the receive callback to report progress.
            if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                    imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                imageView.setImageResource(R.drawable.ease_default_image);
                setMessageReceiveCallback();
            } else {
                progressBar.setVisibility(View.GONE);
                percentageView.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ease_default_image);
                String thumbPath = imageBody.thumbnailLocalPath();
                Log.d(this.getClass().getSimpleName(),"thumbPath="+thumbPath);
                if (!new File(thumbPath).exists()) {
                    Log.d(this.getClass().getSimpleName(),"File not exist");
                    thumbPath = EaseImageUtils.getThumbnailImagePath(imageBody.getLocalUrl());
                }
                Log.d(this.getClass().getSimpleName(),"LocalUrl ="+imageBody.getLocalUrl());
                Log.d(this.getClass().getSimpleName(),"RemoteUrl ="+imageBody.getRemoteUrl());

                // Once the download is no longer in progress, the received image is always fetched
                // from the remote URL, whatever local files exist.
                loadImage(context,imageBody.getRemoteUrl(),imageView);
            }
            // Returning here keeps received messages out of the thumbnail and send handling below.
            return;
        }
        //发送的消息
        String localUrl = imageBody.getLocalUrl();
        // The thumbnail path is derived from the local original. The local original itself goes
        // into showThumbnail's parameter named remoteUrl, which the decode task checks as a
        // fallback file path.
        String fileName = EaseImageUtils.getThumbnailImagePath(imageBody.getLocalUrl());
        showThumbnail(fileName, localUrl, message);
        handleSendMessage();

    }

    private void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(imageView);

    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    protected void onBubbleClick() {
        // Taps are ignored while the thumbnail is pending or downloading.
        if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                || imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
            return;
        }
        // thumbnail download failed, try to download it again

        if (imageBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
            progressBar.setVisibility(View.VISIBLE);
            percentageView.setVisibility(View.VISIBLE);
            EMClient.getInstance().chatManager().downloadThumbnail(message);
        }
        // The local original is used when it exists on disk; otherwise the preview gets the remote
        // URL.
        File file = new File(imageBody.getLocalUrl());
        if(file.exists()){
            // show big image
            openPreview(imageBody.getLocalUrl());
            Logger.d("local url = " + imageBody.getLocalUrl());
        }else{
            // show the remote image
            openPreview(imageBody.getRemoteUrl());
            Logger.d("remote url = " + imageBody.getRemoteUrl());
        }

    }

    /**
     * Builds a one-item list named after the message id, for example id "abc" becomes "abc.jpg",
     * and opens it at index 0. The context must be an Activity for the cast. Any exception from
     * the read receipt is caught and logged.
     */
    private void openPreview(String path) {
        ArrayList<MediaBean> list = new ArrayList<>();
        MediaBean bean = new MediaBean();
        bean.path = path;
        bean.name = message.getMsgId()+".jpg";
        Logger.d("name = " + bean.name);
        list.add(bean);
        MCallHelper.toMediaPreViewActivity((Activity) context,0,list,false,true);
        if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * The cache is keyed by the thumbnail path, and the decode task stores its result under the
     * same key, so the next bind of this message hits the cache.
     */
    private void showThumbnail(String thumbernailPath, String remoteUrl, EMMessage message) {
        // first check if the thumbnail image already loaded into cache
        Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            // thumbnail image is already loaded, reuse the bitmap
            imageView.setImageBitmap(bitmap);

        } else {
            new ImageDecodeTask((Activity) getContext(),thumbernailPath,remoteUrl,message,imageView,imageBody).execute();
        }
    }

    /**
     * A static nested class holding the Activity and ImageView through weak references, so the
     * pending task does not keep them alive.
     */
    static class ImageDecodeTask extends AsyncTask {
        private WeakReference<Activity> activityRef;
        private WeakReference<ImageView> imageRef;
        private String localPath;
        private String remotePath;
        private EMMessage message;
        private EMImageMessageBody imageBody;

        ImageDecodeTask(Activity activity, String path, String remoteUrl, EMMessage message, ImageView iv, EMImageMessageBody body){
            activityRef = new WeakReference<>(activity);
            localPath = path;
            remotePath = remoteUrl;
            this.message = message;
            imageRef = new WeakReference<>(iv);
            imageBody = body;
        }

        /**
         * The file is picked in order: the derived thumbnail, then the SDK's thumbnail file, then
         * for sent messages only the original file. With none available it returns null. The
         * result is scaled to 200 dp, for example 600 by 600 pixels at density 3.
         */
        protected Bitmap decodeBitmap(Object... args) {
            File file = new File(localPath);
            int width=EaseCommonUtils.dip2px(activityRef.get(),200);
            int height=EaseCommonUtils.dip2px(activityRef.get(),200);
            String path = "";
            if (file.exists()) {
                path = localPath;
            } else {
                if(!new File(imageBody.thumbnailLocalPath()).exists()){
                    // no local thumbnail, fall back to the original file of a sent message
                    if (message.direct() == EMMessage.Direct.SEND){
                        if (remotePath != null && new File(remotePath).exists()){
                            path = remotePath;
                        }else {
                            return null;
                        }
                    }else {
                        return null;
                    }
                }else{
                    //there is local thumbnail file, decode it
                    path = imageBody.thumbnailLocalPath();
                }
            }
            return EaseImageUtils.decodeScaleImage(path, width, height);
        }

        protected void displayBitmap(Bitmap bitmap) {
            // Nothing is shown if the Activity was collected or is finishing or destroyed.
            if (activityRef.get() == null){
                return;
            }
            if (activityRef.get().isFinishing()||activityRef.get().isDestroyed()) {
                return;
            }
            if (bitmap != null) {
                ImageView iv = imageRef.get();
                if (iv != null) {
                    iv.setImageBitmap(bitmap);
                }
                // The bitmap is cached under localPath even when it was decoded from a fallback
                // file.
                EaseImageCache.getInstance().put(localPath, bitmap);
            }
        }

        /**
         * Runs off the main thread. onPostExecute then applies the result on the main thread, as
         * AsyncTask defines.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return decodeBitmap(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            displayBitmap((Bitmap) o);
        }
    }
}
