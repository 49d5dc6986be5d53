/*
 * Collects an applicant's name, ID card number, location, specialties and a reason, checks the
 * required fields, and uploads them together with two ID card photo paths in one call. The ID
 * number and photo paths come from FillUseridcardActivity: onResume reads its static getters, and
 * IDCardImgEvent posts can also set them while the EventBus registration from onCreate is active.
 * The location comes back through DialogDismissListener from an AreaSelectedDialog, and
 * specialties come from a server list shown in SelectSpecialDialog. After a successful upload the
 * ID card data is cleared, AngelApplyFinishActivity is started, and two earlier activities are
 * finished through ActivityStack.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.AreaSelectedDialog;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.BirthdayDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.SelectSpecialDialog;
import com.evriza.mcall2.entity.bean.SetSpecialBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.IDCardImgEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FillInformationActivity extends MCallFragmentActivity implements View.OnClickListener{
    private Button btn_submissions;
    private TextView edit_user_idcard;
    private TextView edit_user_addr;
    private TextView edit_specialty;
    private EditText edit_user_name;
    private EditText edit_apply_reason;
    private RelativeLayout ll_user_idcard;
    private RelativeLayout ll_user_addr;
    private RelativeLayout ll_specialty;

    private Context context;

    /**
     * These ids tie a dialog or an activity result back to the field it fills.
     * DialogDismissListener switches on a dialog's request id, and onActivityResult switches on
     * the request code.
     */
    private final int birthday = 103;
    private final int area = 104;
    private final int specialty = 106;

    private final int frontCardImg = 1004;  //证件正面照
    private final int handCardImg = 1005;   //手持证件照

    private DialogDismissListener dismissListener;
    //选中的特长
    private String selectedSpecialtyName = "";
    /**
     * This is the tag string sent as the specialty parameter. Only the SelectSpecialDialog
     * listener in loadSpecialtyList sets it, while the specialty text box is filled through the
     * SET_SPECIAL event or onActivityResult.
     */
    private String selectedSpecialtyText = "";
    private String frontCardImgUrl = "";
    private String handCardImgUrl = "";
    private String userIdcard = "";
    /**
     * -1 means no location has been chosen yet. showAreaDialog preselects only when both ids are
     * positive, and submitApplication sends the ids as text, for example "-1" when nothing was
     * chosen.
     */
    private int selectedCityId = -1;
    private int selectedProvinceId = -1;
    private String selectedAreaTxt = "";
    private String selectedBirthdayTxt = "";
    //已勾选的特长标识
    private List<Integer> checkedSpecialtyIndexs = new ArrayList<>();

    /**
     * Must run after setContentView, because every findViewById here searches that layout. Each
     * row and its inner text view share this listener, so a tap on either opens the same picker.
     */
    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        btn_submissions = (Button) findViewById(R.id.btn_submissions);
        edit_user_idcard = (TextView) findViewById(R.id.edit_user_idcard);
        edit_user_addr = (TextView) findViewById(R.id.edit_user_addr);
        edit_specialty = (TextView) findViewById(R.id.edit_specialty);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        edit_apply_reason = (EditText) findViewById(R.id.edit_apply_reason);
        ll_user_idcard = (RelativeLayout) findViewById(R.id.rl_user_idcard);
        ll_user_addr = (RelativeLayout) findViewById(R.id.rl_user_addr);
        ll_specialty = (RelativeLayout) findViewById(R.id.rl_specialty);

        btn_submissions.setOnClickListener(this);
        ll_user_idcard.setOnClickListener(this);
        ll_user_addr.setOnClickListener(this);
        ll_specialty.setOnClickListener(this);
        edit_user_idcard.setOnClickListener(this);
        edit_user_addr.setOnClickListener(this);
        edit_specialty.setOnClickListener(this);
    }

    /**
     * The message and button are set after show(). The single button only dismisses the dialog.
     */
    private void showMessageDialog(String message) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setSingleBtn(true);
        dialog.show();
        dialog.setMessage(message);
        dialog.setYesOnclickListener("知道了", dialog::dismiss);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the activity itself, reused for dialogs, SpUtils reads and intents.
        context = this;
        // Pairs with the unregister in onDestroy. Until then this activity receives IDCardImgEvent
        // and MessageEvent posts.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fill_information);
        dismissListener = new DialogDismissListener();
        initViews();
    }

    /**
     * Stores one value chosen by event type: 0 is the front photo path, 1 the hand-held photo
     * path, 2 the ID number; any other type is ignored. An empty msg falls back to the SpUtils
     * value under the matching key, so type 1 with "" takes makeupPhotos. Only type 2 updates the
     * screen.
     */
    @Subscribe
    public void onEventMainThread(IDCardImgEvent event) {
        Log.i(TAG, "event.msg=" + event.msg);
        if (event.type == 0) { //身份证正面
            frontCardImgUrl = event.msg;
            if (TextUtils.isEmpty(frontCardImgUrl)) {
                frontCardImgUrl = SpUtils.getString(context, "positiveImg");
            }
        } else if (event.type == 1) { //手持证件照
            handCardImgUrl = event.msg;
            if (TextUtils.isEmpty(handCardImgUrl)) {
                handCardImgUrl = SpUtils.getString(context, "makeupPhotos");
            }
        } else if (event.type == 2) { //身份证号码
            userIdcard = event.msg;
            if (TextUtils.isEmpty(event.msg)) {
                userIdcard = SpUtils.getString(context, "userIDCard");
            }
            edit_user_idcard.setText(userIdcard);
        }
    }

    /**
     * Only SET_SPECIAL is handled. Its code carries the specialty text, which is shown in the text
     * box but does not change selectedSpecialtyName.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String eventMessage = event.getMessage();
        switch (eventMessage) {
            case "SET_SPECIAL":
                String moreSpecial = event.getCode();
                edit_specialty.setText(moreSpecial);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.fill_info);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // While User.getInstance().isSignOut() returns true, every click except back is ignored,
        // so no picker and no upload starts.
        if (viewId != R.id.img_left) {
            if (User.getInstance().isSignOut())
                return;
        }
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.rl_user_idcard:
            case R.id.edit_user_idcard:
                openIdCardActivity();
                break;
            case R.id.rl_user_addr:
            case R.id.edit_user_addr:
                showAreaDialog();
                break;
            case R.id.rl_specialty:
            case R.id.edit_specialty:
                loadSpecialtyList();
                break;
            case R.id.btn_submissions:
                // checkFillInfo shows its own toast for the first missing field, so a failed check
                // needs no message here.
                if (checkFillInfo())
                    submitApplication();
                break;
        }
    }

    /**
     * Checks name, ID number, location and specialty in that order and reports only the first
     * empty one. msg stays empty exactly when all four have text. The apply reason is optional.
     */
    private boolean checkFillInfo() {
        String msg = "";
        if (TextUtils.isEmpty(edit_user_name.getText().toString())) {
            msg = "姓名不可为空";
        } else if (TextUtils.isEmpty(edit_user_idcard.getText().toString())) {
            msg = "身份证号码不可为空";
        } else if (TextUtils.isEmpty(edit_user_addr.getText().toString())) {
            msg = "所在地不可为空";
        } else if (TextUtils.isEmpty(edit_specialty.getText().toString())) {
            msg = "专长不可为空";
        }
        if (TextUtils.isEmpty(msg)) {
            return true;
        }
        ToastUtils.showToast(msg);
        return false;
    }

    private void submitApplication() {
        // Both onError and onNext hide this loading dialog, so it is cleared on each outcome.
        showLoadingDialog("正在上传，请稍后...", false);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("realname", edit_user_name.getText().toString());   //用户姓名
        parameters.put("cardid", edit_user_idcard.getText().toString()); //身份证号
        parameters.put("provinceid", selectedProvinceId + "");  //省份Id
        parameters.put("cityid  ", selectedCityId + "");    //城市Id
        parameters.put("specialty", selectedSpecialtyName);    //专长
        parameters.put("reason", edit_apply_reason.getText().toString());   //申请理由
        // The request always marks the application as not special.
        parameters.put("isspecial", "0");    //是否特殊天使
        parameters.put(RequestKeys.K, "UploadApplyAngelInfo");

        Map<String, String> filePath = new HashMap<>();
        // checkFillInfo does not test the photo paths. However, restoreIdCardData blanks the ID
        // number whenever either path is empty, so after onResume a missing photo makes validation
        // fail on the ID number.
        filePath.put("frontcard", frontCardImgUrl);//身份证正面照
        filePath.put("handlecard", handCardImgUrl);//手持证件照

        ApiClient.getInstance().uploadApplyAngelInfo(parameters, filePath, new ResultObserver(false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse r) {
                super.onNext(r);
                Logger.d("立即申请 --- " + r.toString());
                // A response that arrives after the activity has begun finishing is dropped
                // without touching the UI.
                if (isFinishing()) return;
                if (r.isReturnStatus()) {
                    // Clears the ID card data held by FillUseridcardActivity before leaving, so
                    // later reads of its getters start empty.
                    FillUseridcardActivity.clearUserData();
                    ToastUtils.showToast(r.getMessageCN());
                    Intent intent = new Intent(context, AngelApplyFinishActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ActivityStack.getInstance().finish(AngelIntroductionActivity.class.getSimpleName());
                    ActivityStack.getInstance().finish(SpecialAngelDataActivity.class.getSimpleName());
                    finish();
                } else if (r.getMessageID() == -10475) {
                    showMessageDialog(r.getMessageCN());
                } else {
                    ToastUtils.showToast(r.getMessageCN());
                }
                hideLoadingDialog();
            }
        });
    }

    private void showAreaDialog() {
        Log.i(TAG, "showAreaDialog");
        AreaSelectedDialog areaSelectedDialog = new AreaSelectedDialog(context, area);
        areaSelectedDialog.setOnDismissListener(dismissListener);
        // Both ids must be positive to preselect the earlier choice. The initial -1 values open
        // the dialog with no preselection.
        if (selectedCityId > 0 && selectedProvinceId > 0) {
            areaSelectedDialog.showDialog("所在地", String.valueOf(selectedProvinceId), String.valueOf(selectedCityId));
        } else {
            areaSelectedDialog.showDialog("所在地");
        }
    }

    /**
     * The ID card screen is started without expecting a result. Its data returns through
     * IDCardImgEvent and through the static getters read in onResume.
     */
    private void openIdCardActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, FillUseridcardActivity.class);
        startActivity(intent);
    }

    /**
     * Requests page 1 of the specialty list. On success the server list is shown in
     * SelectSpecialDialog, with the earlier choices marked.
     */
    private void loadSpecialtyList() {
        showLoadingDialog(false);
        Map<String, String> parameter = new HashMap<>();
        parameter.put(RequestKeys.K, "GetUserSpecialtyList");
        parameter.put(RequestKeys.p, "1");
        ApiClient.getInstance().getUserSpecialtyList(parameter, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse r) {
                super.onNext(r);
                Logger.d("获取个人特长 ---- " + r.toString());
                if (r.isReturnStatus()) {
                    SetSpecialBean setSpeacial = (SetSpecialBean) r.getData();
                    List<SetSpecialBean.OnlyOneDataBean> onlyOneData = setSpeacial.getOnlyOneData();
                    // Positions are re-marked only when a tag string was already chosen and
                    // positions were saved, so the first opening shows the list as the server
                    // returned it.
                    if (!TextUtils.isEmpty(selectedSpecialtyName) && !checkedSpecialtyIndexs.isEmpty()) {
                        for (int checkIndex : checkedSpecialtyIndexs) {
                            // Each saved index is a position in the list returned by this call,
                            // and setIsSelect(1) marks that entry as checked.
                            onlyOneData.get(checkIndex).setIsSelect(1);
                        }
                    }
                    final SelectSpecialDialog dialog = new SelectSpecialDialog(context, onlyOneData, 300, true);
                    dialog.show();
                    // The listener keeps both the tag string to submit and the positions to
                    // re-check next time. Its own body does not touch the specialty text box.
                    dialog.setListener((specialTags, selectSpecialIndex) -> {//特长
                        selectedSpecialtyName = specialTags;
                        checkedSpecialtyIndexs = selectSpecialIndex;
                    });
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Accepts the ID number and both photo paths from FillUseridcardActivity only as a complete
     * set. If any of the three is empty, all three and the shown ID number are blanked and the
     * stored data is cleared. For example, a number with no hand-held photo leaves the field
     * empty.
     */
    private void restoreIdCardData() {
        //如果完成身份证信息填写，返回时显示身份证号码
        userIdcard = FillUseridcardActivity.getUserIdcard();
        frontCardImgUrl = FillUseridcardActivity.getPositiveImg();
        handCardImgUrl = FillUseridcardActivity.getMakeupPhotos();
        if (TextUtils.isEmpty(userIdcard) || TextUtils.isEmpty(frontCardImgUrl) || TextUtils.isEmpty(handCardImgUrl)) {
            userIdcard = "";
            frontCardImgUrl = "";
            handCardImgUrl = "";
            edit_user_idcard.setText("");
            FillUseridcardActivity.clearUserData();
        } else if (!TextUtils.isEmpty(userIdcard)) {
            edit_user_idcard.setText(userIdcard);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled screen, changes nothing.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case specialty:
                // The "tags" extra holds the specialty text that is shown in the field.
                selectedSpecialtyText = data.getStringExtra("tags");
                edit_specialty.setText(selectedSpecialtyText);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity resumes, including on return from the ID card screen, so its
        // latest data replaces what was shown.
        restoreIdCardData();
    }

    /**
     * 对话框消失时,判断对话框id,并根据id值处理对话框消失逻辑
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // The dialog is cast to BaseDialog to read its request id, then to the concrete class
            // chosen by that id, so each id must be given only to the matching dialog type.
            if (null == dialog)
                return;
            BaseDialog baseDialog = (BaseDialog) dialog;
            Log.i(TAG, "getRequestId" + baseDialog.getRequestId());
            switch (baseDialog.getRequestId()) {
                case birthday:
                    BirthdayDialog birthdayDialog = (BirthdayDialog) dialog;
                    if (birthdayDialog.getIsConfirm()) {
                        String birthDay = birthdayDialog.getBirthDay();
                        edit_user_idcard.setText(birthDay);
                    }
                    break;
                case area:
                    AreaSelectedDialog areaSelectedDialog = (AreaSelectedDialog) dialog;
                    // Only a confirmed choice updates the text and both ids. Closing the dialog
                    // without confirming keeps the previous location.
                    if (areaSelectedDialog.getIsConfirm()) {
                        String areaTxt = areaSelectedDialog.getAreaTxt();
                        edit_user_addr.setText(areaTxt);
                        selectedCityId = areaSelectedDialog.getCityId();
                        selectedProvinceId = areaSelectedDialog.getProvinceId();
                    }
                    break;
            }
        }
    }
}
