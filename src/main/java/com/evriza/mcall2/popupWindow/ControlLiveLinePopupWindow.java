/*
 * Bottom menu of actions on a live-room participant. Two showPop variants choose which button
 * group is visible: the line-user group or the audience group. The five-argument form also sets
 * mute and chat-ban labels, while the three-argument form hides those toggles instead. A click
 * stores an action code in dismissType and dismisses, and the caller reads getDismissType
 * afterwards. The codes are 100 or 102 for the speak toggle, 101 info, 103 out of room, 104 stop
 * line, 105 gift, 106 invite, 107 remind and 108 chat ban. Cancel leaves the previous code.
 */
package com.evriza.mcall2.popupWindow;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mh.R;

public class ControlLiveLinePopupWindow extends BasePopupWindow{
 @BindView(R.id.ll_lineUser)             LinearLayout llLineUser;
 @BindView(R.id.line_speakMode)          View lineSpeakMode;
 @BindView(R.id.tv_speakMode)            TextView tvSpeakMode; //设置麦克风mute/unmute
 @BindView(R.id.tv_outRoom)              TextView tvOutRoom;
 @BindView(R.id.line_atTA)               View lineAtTA;
 @BindView(R.id.ll_audience)             LinearLayout llAudience;
 @BindView(R.id.tv_forbiddenIM)          TextView tvForbiddenIM;
 @BindView(R.id.line_forbiddenIM)              View lineForbiddenIM;
 @BindView(R.id.line_outRoom)              View lineOutRoom;
 private int dismissType;
 public int getDismissType(){return dismissType;}

 /**
  * Set only by the five-argument showPop. The three-argument form leaves it unchanged but hides
  * the speak toggle.
  */
 private boolean isMuted;                //当前麦克风是否已关闭

 public ControlLiveLinePopupWindow(Context context){
  super(context);
  View inflate = LayoutInflater.from(context).inflate(R.layout.control_line_pop, null);
  this.setContentView(inflate);
  this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
  this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  this.setAnimationStyle(R.style.PopupWindow);
  this.setBackgroundDrawable(null);
  ButterKnife.bind(this,inflate);
 }
 @OnClick({R.id.tv_speakMode,R.id.tv_invitingLining,R.id.tv_checkInfo,R.id.tv_sendGift,R.id.tv_stopLining,R.id.tv_cancel,R.id.tv_outRoom,R.id.tv_remindTA,R.id.tv_forbiddenIM})
 public void onClick(View view) {
  switch (view.getId()) {
   case R.id.tv_cancel:
    break;
   case R.id.tv_speakMode:
    // When the user is muted the code is 100, otherwise 102, matching the 取消禁言 and 麦上禁言 labels set
    // in showPop.
    dismissType = isMuted?100:102;
    break;
   case R.id.tv_invitingLining:
    dismissType = 106;
    break;
   case R.id.tv_checkInfo:
    dismissType = 101;
    break;
   case R.id.tv_sendGift:
    dismissType = 105;
    break;
   case R.id.tv_stopLining:
    dismissType = 104;
    break;
   case R.id.tv_remindTA:
    dismissType = 107;
    break;
   case R.id.tv_outRoom:
    dismissType = 103;
    break;
   case R.id.tv_forbiddenIM:
    dismissType = 108;
    break;
   default:
    return;
  }
  this.dismiss();
 }

 /**
  * Line users see their group with a mute label; everyone else sees the audience group with a
  * label chosen by isBannedAll. For oneself, the chat-ban and out-of-room rows are hidden as well.
  */
 public void showPop(View view,boolean isMuted,  boolean isLineUser,boolean isSelf,boolean isBannedAll) {
   this.isMuted = isMuted;
   if(isLineUser){
    llLineUser.setVisibility(View.VISIBLE);
    llAudience.setVisibility(View.GONE);
    tvSpeakMode.setText(isMuted?"取消禁言":"麦上禁言");
   }else {//观众或者listener
    llLineUser.setVisibility(View.GONE);
    llAudience.setVisibility(View.VISIBLE);
    tvForbiddenIM.setText(isBannedAll?"取消公屏禁言":"公屏禁言");
   }
    // Hiding here is never reversed by either showPop, so reusing one instance for another user
    // keeps these rows hidden.
    if(isSelf){
     tvForbiddenIM.setVisibility(View.GONE);
     lineForbiddenIM.setVisibility(View.GONE);
     tvOutRoom.setVisibility(View.GONE);
     lineOutRoom.setVisibility(View.GONE);
    }
   int[] arr = new int[2];
   view.getLocationOnScreen(arr);
   this.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -arr[1]);
 }

 /**
  * No labels are set here. The speak toggle is hidden for line users and the chat-ban row for the
  * audience, so codes 100, 102 and 108 cannot be produced.
  */
 public void showPop(View view,boolean isLineUser,boolean isSelf) {
  if(isLineUser){
   llLineUser.setVisibility(View.VISIBLE);
   llAudience.setVisibility(View.GONE);
   tvSpeakMode.setVisibility(View.GONE);
   lineSpeakMode.setVisibility(View.GONE);
  }else {//观众或者listener
   llLineUser.setVisibility(View.GONE);
   llAudience.setVisibility(View.VISIBLE);
   tvForbiddenIM.setVisibility(View.GONE);
   lineForbiddenIM.setVisibility(View.GONE);
  }
  if(isSelf){
   tvOutRoom.setVisibility(View.GONE);
   lineOutRoom.setVisibility(View.GONE);
  }
  int[] arr = new int[2];
  view.getLocationOnScreen(arr);
  this.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -arr[1]);
 }
}
