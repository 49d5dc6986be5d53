/*
 * Shows in-app push banners one at a time in a RecyclerView: call invitations (type 1) and gift
 * notices (any other type). setData shows a push at once when none is on screen and otherwise
 * queues it in pendingList. Whenever the shown push is removed, by dismiss, refuse, call tap or
 * the 5-second timeout set in onBindViewHolder, refreshData moves the next queued push in, or
 * hides the PushView if the queue is empty. Gift pushes with a count above 1 run two animation
 * chains: the icon fades and scales in and then snaps back, and the count rolls up from 0, springs
 * and then eases back.
 */
package com.evriza.mcall2.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.PushBean;
import com.evriza.mcall2.entity.PushCallBean;
import com.evriza.mcall2.entity.PushGiftBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.ExtendWaveView;
import com.evriza.mcall2.view.NumberAnimTextView;
import com.evriza.mcall2.view.PushView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class PushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The scale at which both bounce animations start, and the spring's final scale before
     * bounceNumberView eases the number back to 1.0.
     */
    private final float bounceScale = 1.3f;
    private final float minScale = 0.0f;
    private final float peakScale = 1.2f;
    private final float settleScale = 0.95f;
    /**
     * Duration in milliseconds of the gift-icon intro animation.
     */
    private final int animDuration = 3000;
    private final int maxVisibleCount = 10;
    private Context context;
    /**
     * Only setData and refreshData add to this list, and both add only while it is empty, so it
     * holds at most one push. That is why the removal paths always remove index 0.
     */
    private List<PushBean> pushList = new ArrayList<>();
    private long lastActionTime;
    /**
     * Built by buildCallerInfo just before startCall reads it.
     */
    private NetWorkUserInfo userInfo;
    PushView pushView;
    /**
     * The application's current activity, taken once at construction and passed to the call
     * request.
     */
    Activity activity;
    /**
     * FIFO queue of pushes that wait until the shown one is removed.
     */
    private List<PushBean> pendingList;

    @Override
    public int getItemCount() {
        return pushList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to a CallViewHolder. Every other type maps to view type 2 and gets a
        // GiftViewHolder.
        if (pushList.get(position).getType() == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Every bind schedules a removal of index 0 after 5000 ms. It is skipped unless the push
        // bound here is still the one shown.
        final PushBean boundPush = pushList.get(position);
        holder.itemView.postDelayed(() -> {
            // Compares by reference, so the timeout removes the push only if this exact bound
            // object is still first. A push that was dismissed earlier and replaced by the next
            // one is not removed twice.
            if (!pushList.isEmpty() && pushList.get(0) == boundPush) {
                removeCurrentPush(position);
            }
        }, 5000);

        PushBean pushBean = pushList.get(position);
        if (holder instanceof CallViewHolder) {
            CallViewHolder callViewHolder = (CallViewHolder) holder;
            final PushCallBean pushCallBean = pushBean.getPushCallBean();
            if (pushCallBean == null) {
                return;
            }
            ImageLoader.getInstance().loadCircleImage(context, callViewHolder.avatarImage,
                    pushCallBean.getImg());
            String name = pushCallBean.getNickName();
            // Names longer than 5 characters are cut. For example, "ABCDEFG" becomes "ABCDE..."
            // and is then wrapped in quotes before the invitation text.
            name = name.length() > 5 ? name.substring(0, 5) + "..." : name;
            name = "\"" + name + "\"邀请您 ";


            String content;
            // Call type 0 gets the free voice-chat label. startCall passes the same type == 0 test
            // as the free flag.
            if (pushCallBean.getType() == 0) {
                content = "免费语音聊天";
            } else {
                content = "语音聊天";
            }
            // The name is drawn in normal text, followed by the chat label in 15sp pink centred
            // text.
            SimplifySpanBuild spanBuild = new SimplifySpanBuild(context, callViewHolder.nameText).appendNormalText(name)
                    .appendSpecialUnit(new SpecialTextUnit(content).setTextSize(15f).setGravity(SpecialGravity.CENTER)
                            .
                                    setSpecialTextColor(0xFFFF49AD));

            callViewHolder.nameText.setText(spanBuild.build());

            callViewHolder.titleText.setText(pushCallBean.getTitle());
            callViewHolder.waveView.start();
            // Each handler captures the bound position, but the removal paths always remove index
            // 0, the only shown push.
            callViewHolder.dismissButton.setOnClickListener(view -> onDismissClick(position, view));

            callViewHolder.callLayout.setOnClickListener(view -> onCallClick(pushCallBean, position, view));

            callViewHolder.noCallText.setOnClickListener(view -> onCallDismissed(position, view));


        } else if (holder instanceof GiftViewHolder) {
            GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
            final PushGiftBean pushGiftBean = pushBean.getPushGiftBean();
            if (pushGiftBean == null) {
                return;
            }
            ImageLoader.getInstance().loadCircleImage(context, giftViewHolder.avatarImage,
                    pushGiftBean.getToHeaderPath());
            ImageLoader.getInstance().loadImage(context, giftViewHolder.giftImage,
                    pushGiftBean.getGiftNetSmallImage());
            String toUserName = pushGiftBean.getToUserName();
            // The recipient's name is cut after 6 characters, for example "ABCDEFGH" becomes
            // "ABCDEF...".
            if (toUserName.length() > 6) {
                toUserName = toUserName.substring(0, 6) + "...";
            }
            giftViewHolder.nameText.setText("\"" + toUserName + "\"获得了");
            giftViewHolder.infoText.setText(pushGiftBean.getGiftName());
            giftViewHolder.itemView.setOnClickListener(view -> onGiftClick(pushGiftBean, view));

            int giftCount = pushGiftBean.getGiftCount();
            // Only counts above 1 animate. A count of 1 or less is shown at once, as "X 1" for
            // example.
            if (giftCount > 1) {
                playCallIntro(giftViewHolder);
                animateGiftCount(giftViewHolder, giftCount);
            } else {
                giftViewHolder.numberAnimView.setText("X " + giftCount);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_push_call,
                    parent, false));
        } else {
            return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pust_gift, parent,
                    false));
        }
    }

    public PushAdapter(PushView pushView, Context context) {
        this.activity = MCallApplication.getInstance().currentActivity.get();
        this.context = context;
        this.pushView = pushView;
        pendingList = new ArrayList<>();

    }

    /**
     * 从消息池中取消息
     */
    private synchronized void refreshData() {
        Log.e("pushlog", "refreshData");
        // Pulls the next push only while nothing is shown. When the queue is empty the whole
        // PushView is hidden, even if a push is still in pushList.
        if (pendingList != null && pendingList.size() > 0) {
            if (pushList.size() == 0) {
                pushList.add(pushList.size(), pendingList.get(0));
                pendingList.remove(0);
                notifyItemInserted(pushList.size() - 1);
            }
        } else {
            pushView.setVisibility(View.GONE);
        }
    }


    /**
     * The wave is set up once per holder: a 5-second filled pink ripple growing from a 32 dp to a
     * 57 dp radius. onBindViewHolder only starts it.
     */
    private class CallViewHolder extends RecyclerView.ViewHolder {

        ImageView dismissButton;
        LinearLayout callLayout;
        ImageView avatarImage;
        TextView nameText;
        private TextView titleText;
        ExtendWaveView waveView;
        private TextView noCallText;

        CallViewHolder(View itemView) {
            super(itemView);
            dismissButton = (ImageView) itemView.findViewById(R.id.ivDismiss);
            callLayout = (LinearLayout) itemView.findViewById(R.id.llCall);
            avatarImage = (ImageView) itemView.findViewById(R.id.ivPic);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            waveView = (ExtendWaveView) itemView.findViewById(R.id.waveView);
            noCallText = (TextView) itemView.findViewById(R.id.tv_no_call);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            waveView.setDuration(5000);
            waveView.setStyle(Paint.Style.FILL);
            waveView.setColor(ContextCompat.getColor(context, R.color.pink_protocol));
            waveView.setInterpolator(new LinearOutSlowInInterpolator());
            waveView.setInitialRadius(ScreenUtils.dip2px(context, 32));
            waveView.setMaxRadius(ScreenUtils.dip2px(context, 57));
            waveView.setSpeed(1000);


        }
    }

    public void setData(PushBean pushBean) {
        com.orhanobut.logger.Logger.d("3-addPushData");
        // Nothing is shown, so the push is displayed at once. Otherwise it waits in pendingList
        // for refreshData.
        if (pushList.size() == 0) {
            pushList.add(pushList.size(), pushBean);
            notifyItemInserted(pushList.size() - 1);
        } else {
            pendingList.add(pushBean);
        }

    }

    private void startCall(int position) {
        // Does nothing when the user is signed out, or when the shown push carries no call data.
        if (User.getInstance().isSignOut()) return;

        PushCallBean pushCallBean = pushList.get(position).getPushCallBean();
        if (pushCallBean == null) {
            return;
        }
        MCallHelper.requestCalling(activity, pushView, userInfo, pushCallBean.getType() == 0, "用户资料");
    }

    private class GiftViewHolder extends RecyclerView.ViewHolder {

        TextView infoText;
        TextView nameText;
        ImageView avatarImage;
        ImageView giftImage;
        NumberAnimTextView numberAnimView;

        GiftViewHolder(View itemView) {
            super(itemView);
            infoText = (TextView) itemView.findViewById(R.id.tvInfo);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            avatarImage = (ImageView) itemView.findViewById(R.id.ivPic);
            giftImage = (ImageView) itemView.findViewById(R.id.ivPushGift);
            numberAnimView = (NumberAnimTextView) itemView.findViewById(R.id.numberAnimTv);
        }
    }


    private void onCallDismissed(int position, View view) {
        // Refusing a call removes the banner, sets PushView.callRefused and stores the refusal
        // time in epoch seconds under "call_time_key".
        if (position < pushList.size()) {
            pushList.remove(0);
            notifyItemRemoved(0);
            refreshData();
            PushView.callRefused = true;
            long currentTime = System.currentTimeMillis() / 1000;
            SpUtils.putLong(MCallApplication.getInstance().getContext(), "call_time_key", currentTime);
        }
    }

    /**
     * 排场动画
     */
    private void playCallIntro(final GiftViewHolder holder) {
        // The icon scales 0 → 1.2 → 1.14 → 1.2 while fading in, over animDuration. When it ends,
        // bounceGiftIcon snaps it to 1.0.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.giftImage, "scaleX",
                minScale, peakScale, 1.14f, peakScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.giftImage, "scaleY",
                minScale, peakScale, 1.14f, peakScale);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(holder.giftImage, "alpha", 0, 1, 1);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        set.setDuration(animDuration);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                bounceGiftIcon(holder);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * 数字动画
     */
    private void animateGiftCount(GiftViewHolder holder, int giftCount) {
        int space;
        // The roll-up duration is giftCount × space milliseconds. For example, 10 gives 500 ms,
        // 520 gives 10400 ms, and 3 uses the default 80 for 240 ms.
        switch (giftCount) {
            case 5:
                space = 60;
                break;
            case 10:
                space = 50;
                break;
            case 66:
                space = 32;
                break;
            case 520:
                space = 20;
                break;
            default:
                space = 80;
                break;
        }
        long animDuration = giftCount * space;
        holder.numberAnimView.setPrefixString("X ");
        holder.numberAnimView.setDuration(animDuration);
        holder.numberAnimView.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                springNumberView(holder);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        // Starts the count-up from 0 to giftCount with an "X " prefix. Its end listener starts the
        // spring.
        holder.numberAnimView.setNumberString("0", String.valueOf(giftCount));
    }

    /**
     * 图片反弹动画
     */
    private void bounceGiftIcon(GiftViewHolder holder) {
        // Jumps the icon from bounceScale back to 1.0 in 10 ms, leaving it at normal size after
        // the intro's 1.2 peak.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.giftImage, "scaleX",
                bounceScale, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.giftImage, "scaleY",
                bounceScale, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.setDuration(10);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    private void springNumberView(GiftViewHolder holder) {
        // setFinalPosition replaces the 0 given to the constructor, so the number springs toward
        // 1.3. A damping ratio of 0.2 makes it overshoot and oscillate before it settles. Both
        // axes share this force, and only the X animation's end triggers the bounce back.
        android.support.animation.SpringForce spring = new android.support.animation.SpringForce(0);
        spring.setDampingRatio(0.2f);
        spring.setStiffness(50f);
        spring.setFinalPosition(bounceScale);
        android.support.animation.SpringAnimation xAnim = new android.support.animation.SpringAnimation(holder.numberAnimView,
                android.support.animation.DynamicAnimation.SCALE_X);

        xAnim.setSpring(spring);
        xAnim.addEndListener((animation, canceled, value, velocity) -> onSpringEnd(holder, animation, canceled, value,
                velocity));
        android.support.animation.SpringAnimation yAnim = new android.support.animation.SpringAnimation(holder.numberAnimView,
                android.support.animation.DynamicAnimation.SCALE_Y);
        yAnim.setSpring(spring);
        xAnim.start();
        yAnim.start();
    }

    private void onSpringEnd(GiftViewHolder holder, android.support.animation.DynamicAnimation animation,
                             boolean canceled, float
                                     value, float velocity) {
        bounceNumberView(holder);
    }

    private void bounceNumberView(GiftViewHolder holder) {
        // Eases the number from bounceScale to 1.0 over 500 ms, undoing the spring's enlargement.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.numberAnimView, "scaleX",
                bounceScale, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.numberAnimView, "scaleY",
                bounceScale, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnimator).with(scaleYAnimator);
        set.setDuration(500);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    private void onDismissClick(int position, View view) {
        // Removes the shown push and brings in the next queued one. The position check only guards
        // against an empty list.
        if (position < pushList.size()) {
            pushList.remove(0);
            notifyItemRemoved(0);
            refreshData();
        }
    }

    private void buildCallerInfo(PushCallBean pushCallBean) {
        // The caller side comes from the signed-in User and the callee side from the push.
        // startCall passes this object to MCallHelper.requestCalling.
        userInfo = new NetWorkUserInfo();
        userInfo.setFromImg(User.getInstance().getHeadImg());
        userInfo.setFromNick(User.getInstance().getNickName());
        userInfo.setFromNum(User.getInstance().getStringUserId());
        userInfo.setFromAge("" + User.getInstance().getAge());
        userInfo.setFromSex(User.getInstance().getSex());

        userInfo.setToNum(pushCallBean.getNum());
        userInfo.setToAge(String.valueOf(pushCallBean.getAge()));
        userInfo.setToNick(pushCallBean.getNickName());
        userInfo.setToImg(pushCallBean.getImg());
        userInfo.setToRoleId(pushCallBean.getRoleID());
        userInfo.setToSex(pushCallBean.getSex());
    }

    private void onCallClick(PushCallBean pushCallBean, int position, View view) {
        lastActionTime = System.currentTimeMillis() / 1000;
        // Must run before startCall, which reads userInfo. After the call request the banner is
        // removed, the next push is pulled, and a page view is recorded with the seconds elapsed
        // since the top of this method.
        buildCallerInfo(pushCallBean);
        startCall(position);
        pushList.remove(0);
        notifyItemRemoved(0);
        refreshData();
        long currentTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0,
                19, currentTime - lastActionTime, 22, 5,
                "推送点击", "");
        lastActionTime = currentTime;
    }

    private void onGiftClick(PushGiftBean pushGiftBean, View view) {
        lastActionTime = System.currentTimeMillis() / 1000;
        // Opens the recipient's profile and records a page view. Unlike a call tap, the banner
        // stays until its timeout or a dismiss.
        MCallHelper.toUserInfoActivity(context, pushGiftBean.getToNum(), "潜力心声");
        long currentTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0,
                19, currentTime - lastActionTime, 22, 5,
                "推送点击", "");
        lastActionTime = currentTime;

    }

    private void removeCurrentPush(int position) {
        // Removes the shown push at index 0, whatever the position is, and then pulls the next one
        // from the queue.
        if (position < pushList.size()) {
            pushList.remove(0);
            notifyItemRemoved(0);
            refreshData();
        }
    }
}
