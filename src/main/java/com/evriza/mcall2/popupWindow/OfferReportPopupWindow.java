/*
 * Shows a one-entry drop-down menu for reporting a post or a voice offer. Each call to
 * showPopupWindow binds the report click to the given detail. A click dismisses the popup and, for
 * a signed-in user, starts ReportActivity with the content's id, its author's id, nickname and
 * text, and the caller's type. Signed-out users are sent to visitor login instead, and detail
 * objects of any other class are ignored.
 */
package com.evriza.mcall2.popupWindow;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicDetail;
import com.evriza.mcall2.entity.bean.RewardVoiceDetail;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

/**
 * The "more" menu of a post (type 5, a DynamicDetail) or of a voice offer (type 9, a
 * RewardVoiceDetail): reporting it opens the report form for that content and its author.
 */
public class OfferReportPopupWindow extends BasePopupWindow {

    private final Activity activity;

    public OfferReportPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(LayoutInflater.from(activity).inflate(R.layout.offer_report_pop, null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The click listener is replaced on every show, so a reused popup always reports the latest
     * detail; a null detail leaves the popup unshown.
     */
    public void showPopupWindow(View anchor, Object detail, int type) {
        if (detail == null) {
            return;
        }
        getContentView().findViewById(R.id.tv_report).setOnClickListener(v -> {
            dismiss();
            report(detail, type);
        });
        // The x offset equals the anchor's width, so the menu drops down shifted to the right of
        // the anchor instead of under its left edge.
        showAsDropDown(anchor, anchor.getWidth(), 0);
    }

    private void report(Object detail, int type) {
        // Reporting needs an account; visitors go to the login screen with the action label and no
        // form opens.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("举报");
            return;
        }
        String id;
        String userId;
        String name;
        String content;
        if (detail instanceof DynamicDetail.OnlyOneDataBean) {
            DynamicDetail.OnlyOneDataBean dynamic = (DynamicDetail.OnlyOneDataBean) detail;
            id = String.valueOf(dynamic.getAutoID());
            userId = dynamic.getUserID();
            name = dynamic.getNickName();
            content = dynamic.getDynamicContent();
        } else if (detail instanceof RewardVoiceDetail.OnlyOneDataBean) {
            RewardVoiceDetail.OnlyOneDataBean offer = (RewardVoiceDetail.OnlyOneDataBean) detail;
            id = String.valueOf(offer.getAutoID());
            userId = offer.getUserID();
            name = offer.getNickName();
            content = offer.getContent();
        } else {
            return;
        }
        // The type given to showPopupWindow is forwarded unchanged as "fromType", and the numeric
        // id is sent as a string.
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("fromType", type);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra(RequestKeys.SOURCE_ID, id);
        intent.putExtra(RequestKeys.REPORTED_USER_ID_KEY, userId);
        activity.startActivity(intent);
    }
}
