/*
 * Provides a base DialogFragment whose subclasses supply a layout id and an initView hook.
 * onCreate reads the layout id, and onCreateView inflates it, binds ButterKnife views, calls
 * initView and registers with EventBus. onStart then sizes and positions the window from fields
 * set through the chained setters. The showing flag is shared by show, dismiss, onDismiss and the
 * catch around the add transaction, so repeated show calls do not add the fragment twice. Sticky
 * EventDataBean posts arrive on the main thread and go to the overridable handleEventData hook.
 */
package com.evriza.mcall2.dialog.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evriza.mcall2.entity.bean.EventDataBean;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:dialog基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context context;

    protected int layoutId;
    /**
     * True from a show(FragmentManager) call until dismiss, onDismiss or a failed add transaction
     * clears it. It is set before the transaction commits, so it also covers the time while the
     * add is still pending.
     */
    private boolean showing;
    // 定制DialogFragment属性
    // 宽
    private int dialogWidth;
    // 高
    private int dialogHeight;
    // 左右margin
    private int margin = 0;
    // 背景灰度比例
    private float dimAmount = 0.5f;
    // 对齐方式
    private int gravity = Gravity.CENTER;
    // 动画
    private int animStyle = 0;

    // 是否可以取消dialog（包括点击外部区域）
    private boolean outsideCancelable = true;
    private View rootView;

    private Unbinder unbinder;
    /**
     * Package-visible. onDismiss calls it after clearing showing, so the listener already sees
     * isShowing return false.
     */
    OnDismissListener dismissListener;
    /**
     * 设置布局ID名
     */
    public abstract int setUpLayoutId();

    public abstract void initView();


    /**
     * 设置dialog的一些属性 比如高度,位置,margin,背景灰色比例
     */
    private void applyWindowAttributes() {

        // Called from onStart, when DialogFragment has already created the dialog that getDialog
        // returns.
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            params.gravity = gravity;

            // 当dialogWidth为0时，则默认根据屏幕宽度为margin计算
            // 不为0，在根据屏幕宽度dialogWidth dp值
            params.width = dialogWidth == 0 ? ScreenUtils
                    .getScreenWidth(context)
                    - (ScreenUtils.dip2px(context, margin) * 2)
                    : ScreenUtils.dip2px(context, dialogWidth);

            // 同理高的处理
            if (dialogHeight == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else if (dialogHeight == -1) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;

            } else {
                // 根据高度dp值换算成px值
                params.height = ScreenUtils.dip2px(context, dialogHeight);
            }

            if (animStyle != 0) {
                // 在dialog的window上设置属性对应的动画
                window.setWindowAnimations(animStyle);
            }
            // 设置属性进window
            window.setAttributes(params);

        }

        // Sits outside the null check, so the cancel rule applies even without a window.
        // DialogFragment's setCancelable covers both the back key and taps outside.
        setCancelable(outsideCancelable);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // The id is read once here, before onCreateView inflates it, so setUpLayoutId must not
        // depend on any views.
        layoutId = setUpLayoutId();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the XML root are not applied;
        // applyWindowAttributes sizes the window instead.
        rootView = inflater.inflate(layoutId, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Runs after binding, so subclasses can use their @BindView fields here.
        initView();
        EventBus.getDefault().register(this);/*注册Eventbus对象*/
        return rootView;
    }


    /**
     * Sticky subscription: an EventDataBean posted as sticky earlier is delivered right after the
     * register call in onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void getEventData(EventDataBean messageBean) {
        handleEventData(messageBean);
    }

    /**
     * Empty by default; subclasses override it to react to EventDataBean posts.
     */
    protected void handleEventData(EventDataBean messageBean) {

    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);/*解除注册*/
        super.onDestroy();

    }


    /**
     * 在这里置空 需要每次onCreateView重新调用initView（）
     */
    @Override
    public void onDestroyView() {

        // Unbinding clears the bound view fields. When the view is rebuilt, onCreateView binds
        // again and reruns initView.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowAttributes();
    }

    /**
     * @param animStyle Dialog window设置动画
     * @return BaseDialogFragment
     */
    public BaseDialogFragment setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * @param dimAmount 背景灰色比例 范围0-1之间
     * @return BaseDialogFragment
     */
    public BaseDialogFragment setDimAmout(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    /**
     * @param margin 设置dialog window左右 margin 单位dp
     * @return BaseDialogFragment
     */
    public BaseDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * @param outsideCancelable 是否可以点击灰色区域 自动关闭dialog
     * @return BaseDialogFragment
     */
    public BaseDialogFragment setOutCancel(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        return this;
    }

    /**
     * @param width  dialog宽 单位dp
     * @param height dialog高 单位dp
     * @return BaseDialogFragment
     */
    public BaseDialogFragment setSize(int width, int height) {
        this.dialogWidth = width;
        this.dialogHeight = height;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The tag is the class's simple name. A second call while added or still pending does not add
     * it again, but still marks it showing.
     */
    public BaseDialogFragment show(FragmentManager manager) {
        // Records whether a show was already in progress before marking this one. A second call
        // made before isAdded turns true therefore commits no second add transaction.
        boolean pending = showing;
        showing = true;
        if (!isAdded() && !pending)
            show(manager, this.getClass().getSimpleName());
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //提交事务时捕获IllegalStateException
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Committing with state loss lets show run after the host has saved its state. An
            // IllegalStateException from the manager clears showing, so a later show can try
            // again.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            showing = false;
            e.printStackTrace();
        }
    }

    /** Closes the way show opens: also after the state is saved, e.g. when the screen under it is closing. */
    @Override
    public void dismiss() {
        // Clears showing before dismissing; onDismiss clears it again and then notifies the
        // listener.
        showing = false;
        dismissAllowingStateLoss();
    }

    public BaseDialogFragment showGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public interface OnDismissListener {
        public void dismiss();
    }
}
