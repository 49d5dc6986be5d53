/*
 * Binds views of an EditUserInfoActivity layout into the activity's fields and sends clicks on six
 * views to the activity's single onClick method. The constructor looks each view up by id in the
 * source view and stores typed references in the activity. It keeps its own references to the
 * clickable views so that unbind can detach their listeners. unbind may run only once: a second
 * call throws, because the target has already been cleared.
 */
package com.evriza.mcall2.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mh.R;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
    private EditUserInfoActivity target;
    /**
     * The clickable views are kept here apart from the activity's fields because four of them
     * (back, name, avatar, signature) have no activity field, yet their listeners must still be
     * cleared in unbind.
     */
    private View viewLocation;
    private View viewBirthday;
    private View viewBack;
    private View viewName;
    private View viewAvatar;
    private View viewSignature;

    /**
     * The window's decor view is the search root, so every id is looked up across the whole
     * activity window.
     */
    public EditUserInfoActivity_ViewBinding(EditUserInfoActivity editUserInfoActivity) {
        this(editUserInfoActivity, editUserInfoActivity.getWindow().getDecorView());
    }

    public EditUserInfoActivity_ViewBinding(final EditUserInfoActivity target, View source) {
        this.target = target;
        // Each required lookup throws, naming the quoted field, if the id is missing from the
        // layout or the view has the wrong type. A layout that drops one of these ids therefore
        // fails at construction.
        target.txtUserId = Utils.findRequiredViewAsType(source, R.id.txt_num, "field 'txtUserId'", TextView.class);
        target.txtUserNick = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'txtUserNick'", TextView.class);
        target.txt_userName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txt_userName'", TextView.class);
        target.txtUserSex = Utils.findRequiredViewAsType(source, R.id.txt_sex, "field 'txtUserSex'", TextView.class);
        target.txtUserBirthday = Utils.findRequiredViewAsType(source, R.id.txt_birthday, "field 'txtUserBirthday'", TextView.class);
        target.txtUserAddr = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txtUserAddr'", TextView.class);
        target.txtUserSignature = Utils.findRequiredViewAsType(source, R.id.txt_signature, "field 'txtUserSignature'", TextView.class);
        // The location row is both a field and a click target. It is fetched once, cast into the
        // field, kept for unbind and given a debouncing listener, so rapid repeat taps are not all
        // passed to onClick.
        View view = Utils.findRequiredView(source, R.id.rl_location, "field 'rlLocation' and method 'onClick'");
        target.rlLocation = Utils.castView(view, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
        this.viewLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.rl_birthday, "field 'rlBirthday' and method 'onClick'");
        target.rlBirthday = Utils.castView(view2, R.id.rl_birthday, "field 'rlBirthday'", RelativeLayout.class);
        this.viewBirthday = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Back, name, avatar and signature are bound only for clicks, and the activity's onClick
        // tells them apart by view id.
        View view3 = Utils.findRequiredView(source, R.id.img_left, "method 'onClick'");
        this.viewBack = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.rl_name, "method 'onClick'");
        this.viewName = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.rl_avatar, "method 'onClick'");
        this.viewAvatar = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.rl_signature, "method 'onClick'");
        this.viewSignature = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes any later unbind call throw
        // instead of clearing twice.
        EditUserInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.txtUserId = null;
        target.txtUserNick = null;
        target.txt_userName = null;
        target.txtUserSex = null;
        target.txtUserBirthday = null;
        target.txtUserAddr = null;
        target.txtUserSignature = null;
        target.rlLocation = null;
        target.rlBirthday = null;
        // Listeners are removed before the references are dropped, so the views no longer hold the
        // anonymous listeners, each of which captures the activity.
        this.viewLocation.setOnClickListener(null);
        this.viewLocation = null;
        this.viewBirthday.setOnClickListener(null);
        this.viewBirthday = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
        this.viewName.setOnClickListener(null);
        this.viewName = null;
        this.viewAvatar.setOnClickListener(null);
        this.viewAvatar = null;
        this.viewSignature.setOnClickListener(null);
        this.viewSignature = null;
    }
}
