/*
 * Bottom menu for one's own co-host line, with a microphone toggle, stop-line and cancel. showPop
 * stores speakOn and sets the toggle label. A click stores a code and dismisses, and the caller
 * reads getDismissType.
 */
package com.evriza.mcall2.popupWindow;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mh.R;

public class ControlLineSelfPopupWindow extends BasePopupWindow{
 @BindView(R.id.tv_silentSelf)    TextView tvSpeakMode;          //设置麦克风静音mute/unmute
 private int dismissType;
 public int getDismissType(){return dismissType;}
 private boolean speakOn;

 public ControlLineSelfPopupWindow(Context context){
  super(context);
  View inflate = LayoutInflater.from(context).inflate(R.layout.control_line_listener_pop, null);
  this.setContentView(inflate);
  this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
  this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  this.setAnimationStyle(R.style.PopupWindow);
  ButterKnife.bind(this,inflate);
 }
 @OnClick({R.id.tv_silentSelf,R.id.tv_stopLining,R.id.tv_cancel})
 public void onClick(View view) {
  switch (view.getId()) {
   case R.id.tv_cancel:
    break;
   case R.id.tv_silentSelf:
    // The code depends on the state passed to showPop: 100 when speakOn is true, 101 when false.
    // Stopping the line is 102.
    dismissType = speakOn?100:101;
    break;
   case R.id.tv_stopLining:
    dismissType = 102;
    break;
   default:
    return;
  }
  this.dismiss();
 }

 public void showPop(View view,boolean speakOn) {
   this.speakOn = speakOn;
   // Both this label and the click code derive from speakOn, so showPop must run before any click.
   tvSpeakMode.setText(!speakOn?"关闭麦克风":"打开麦克风");
   int[] arr = new int[2];
   view.getLocationOnScreen(arr);
   this.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -arr[1]);
 }
}
