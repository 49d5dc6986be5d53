/*
 * Previews a list of media items in a swipeable pager, with optional selection toggles. onCreate
 * binds the views, attaches the page listener, saves a statistics record and registers on
 * EventBus. The sticky MediaPreViewEvent then fills mediaList, the start position, the selection
 * state and the adapter. Toggling flips the current item's flag, updates selectedList and posts a
 * SelectPhotoEvent. The confirm controls post a MessageEvent carrying either the selected list or
 * the current item, then finish. The first item's mediaType decides which controls are visible.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MediaPreViewPageAdapter;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.event.MediaPreViewEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.SelectPhotoEvent;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.PreviewViewPager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class  MediaPreViewActivity extends MCallFragmentActivity {
    /**
     * mediaList stays null until the event arrives. selectedList is created only when the first
     * item's mediaType is 1, so toggleSelect and sendSelectedImages do nothing otherwise.
     */
    List<MediaBean> mediaList;
    List<MediaBean> selectedList;

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.viewPager)
    PreviewViewPager viewPager;
    @BindView(R.id.iv_photoSelect)
    ImageView ivPhotoSelect;
    @BindView(R.id.rl_selectCount)
    RelativeLayout rlSelectCount;
    @BindView(R.id.tv_selectCount)
    TextView tvSelectCount;
    @BindView(R.id.txt_right)
    TextView txtRight;

    MediaPreViewPageAdapter pageAdapter;
    /**
     * Used only in the count text, such as "2/9完成".
     */
    int maxSelect;

    private int currentPosition;
    /**
     * In seconds. It is reset in onResume and by initPager after each statistics record.
     */
    private long lastResumeTime = System.currentTimeMillis()/1000;
    /**
     * Replaced by the event's isShowEditView before any visibility is decided.
     */
    boolean showEditView = true;

    private void initPager() {
        immersionBar.statusBarDarkFont(false).init();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 2 of 5 items shows "3/5".
                txtTitle.setText((position+1) + "/" + mediaList.size());
                currentPosition = position;

                ivPhotoSelect.setSelected(mediaList.get(position).isSelected == 1);

                com.orhanobut.logger.Logger.d("currentPosition =" + currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs in onCreate before onResume resets the field, so the interval is measured from
        // when the field was initialised, usually 0 seconds.
        long now = System.currentTimeMillis()/1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),"",0,0,19,now-lastResumeTime,10,2,"查看照片","");
        lastResumeTime = now;
    }

    /**
     * isSelected is an int flag where 1 means selected. Removal matches on path rather than on
     * identity, because entries that came from event.selectList may be different objects from
     * those in mediaList; only the first match is removed.
     */
    private void toggleSelect(){
        if(selectedList == null) return;
        if(mediaList.get(currentPosition).isSelected == 1){//已选中，变成不选中
            mediaList.get(currentPosition).isSelected = 0;
            ivPhotoSelect.setSelected(false);
            int index = -1;
            for(int i=0;i<selectedList.size();i++){
                if(mediaList.get(currentPosition).path.equals(selectedList.get(i).path)){
                    index = i;
                    break;
                }
            }
            // An index of -1 means no entry had the same path, so selectedList is left unchanged.
            if(index>=0) selectedList.remove(index);

            EventBus.getDefault().post(new SelectPhotoEvent(false,mediaList.get(currentPosition)));
        }else{//未选中，变成选中
            mediaList.get(currentPosition).isSelected = 1;
            ivPhotoSelect.setSelected(true);
            selectedList.add(mediaList.get(currentPosition));
            EventBus.getDefault().post(new SelectPhotoEvent(true,mediaList.get(currentPosition)));
        }
        updateSelectCount();
    }

    /**
     * With nothing selected the button is disabled; for example, 2 selected with maxSelect 9 shows
     * "2/9完成" and is enabled.
     */
    private void updateSelectCount(){
        if(selectedList == null || selectedList.isEmpty()){
            tvSelectCount.setText("完成");
            tvSelectCount.setEnabled(false);
        }else{
            tvSelectCount.setText(selectedList.size()+"/"+maxSelect+"完成");
            tvSelectCount.setEnabled(true);
        }
    }

    /**
     * Posts the item currently shown in the pager and closes the preview.
     */
    private void previewVideo(){
        if(mediaList == null || mediaList.isEmpty())return;
        MediaBean tempMedia = mediaList.get(currentPosition);
        com.orhanobut.logger.Logger.d("mediaBean img =" + tempMedia.thumbnails);
        EventBus.getDefault().post(new MessageEvent("media_preview_data_video",tempMedia));
        finish();
    }

    private void sendSelectedImages(){
        if(selectedList ==null || selectedList.isEmpty()) return;
        EventBus.getDefault().post(new MessageEvent("media_preview_data_img",selectedList));
        finish();
    }

    /**
     * Reads mediaList.get(0), so the list must be non-empty. There are three outcomes: editing
     * with first mediaType 3 hides the selection controls and shows txtRight; editing with any
     * other type shows the controls and hides txtRight; not editing hides all three.
     */
    private void updateEditVisibility(){
        if(showEditView){
            if(mediaList.get(0).mediaType == 3){
                rlSelectCount.setVisibility(View.GONE);
                ivPhotoSelect.setVisibility(View.GONE);
                txtRight.setVisibility(View.VISIBLE);
                return;
            }else {
                rlSelectCount.setVisibility(View.VISIBLE);
                ivPhotoSelect.setVisibility(View.VISIBLE);
            }
        }else{
            rlSelectCount.setVisibility(View.GONE);
            ivPhotoSelect.setVisibility(View.GONE);
        }
        txtRight.setVisibility(View.GONE);
    }

    @OnClick({R.id.img_left, R.id.iv_photoSelect, R.id.tv_selectCount,R.id.txt_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.iv_photoSelect://照片选择
                toggleSelect();
                break;
            case R.id.tv_selectCount://确认选择
                sendSelectedImages();
                break;
            case R.id.txt_right://确认预览视频
                previewVideo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_preview_activity);
        // Binding must run before initPager, because initPager uses viewPager.
        ButterKnife.bind(this);
        initPager();
        // Registration comes last, because the sticky event is delivered on registration and its
        // handler needs the views and listener already set up.
        EventBus.getDefault().register(this);
    }



    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        pageAdapter = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEventMainThread(MediaPreViewEvent event) {
        // Items are appended, so a second event adds to the existing list instead of replacing it.
        if (mediaList == null) mediaList = new ArrayList<>();
        mediaList.addAll(event.mediaBeanList);
        currentPosition = event.initPosition;
        com.orhanobut.logger.Logger.d("initPosition =" + currentPosition);

        txtTitle.setText((currentPosition+1) + "/" + mediaList.size());
        showEditView = event.isShowEditView;
        updateEditVisibility();


        // Selection state and maxSelect are loaded only when the first item's mediaType is 1.
        if(mediaList.get(0).mediaType == 1){
            maxSelect = event.maxSelect;
            if(selectedList == null) selectedList = new ArrayList<>();
            if(event.selectList!=null) selectedList.addAll(event.selectList);
            updateSelectCount();
        }


        // The adapter is created after mediaList is filled, and the initial position is applied
        // only once the adapter is set.
        pageAdapter =
                new MediaPreViewPageAdapter(
                        getSupportFragmentManager(),
                        mediaList,
                        event.isShowSaveBtn);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(currentPosition);

        // Set directly because onPageSelected may not fire when the initial item is already the
        // current one, for example position 0.
        if(mediaList.get(currentPosition).isSelected == 1){
            ivPhotoSelect.setSelected(true);
        }else{
            ivPhotoSelect.setSelected(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the interval that the next statistics record measures.
        lastResumeTime = System.currentTimeMillis()/1000;
    }
}
