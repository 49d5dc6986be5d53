/*
 * Wires MyBalanceActivity's fields to its layout views, routes clicks on four of them to the
 * activity's onClick, and clears all of this on unbind. Construction must come after the content
 * view is set, because each required lookup throws if its view is missing.
 */
package com.evriza.mcall2.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evriza.mcall2.view.MyNoLineGridView;
import com.evriza.mh.R;

/**
 * Holds the target and the four click views so that unbind can detach their listeners.
 */
public class MyBalanceActivity_ViewBinding implements Unbinder {
	private MyBalanceActivity target;

	/**
	 * Uses the window's decor view as the root for every lookup.
	 */
	public MyBalanceActivity_ViewBinding(MyBalanceActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public MyBalanceActivity_ViewBinding(MyBalanceActivity target, View source) {
		this.target = target;

		// Required lookups throw with the quoted field name in the message when the id is absent
		// or the view has the wrong type.
		target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
		View view;
		// Each view with a click method is found, cast, kept in a field and given a listener that
		// forwards to onClick. The debouncing listener ignores further clicks until its posted
		// reset runs on the main thread.
		view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onClick'");
		target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
		imgLeftView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.txt_right, "field 'tvRight' and method 'onClick'");
		target.tvRight = Utils.castView(view, R.id.txt_right, "field 'tvRight'", TextView.class);
		rightTextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_banner, "field 'ivBanner' and method 'onClick'");
		target.ivBanner = Utils.castView(view, R.id.iv_banner, "field 'ivBanner'", ImageView.class);
		bannerView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tvBalance = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'tvBalance'", TextView.class);
		target.llMyBalance = Utils.findRequiredViewAsType(source, R.id.ll_myBalance, "field 'llMyBalance'", LinearLayout.class);
		target.gvBalance = Utils.findRequiredViewAsType(source, R.id.gv_balance, "field 'gvBalance'", MyNoLineGridView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		target.llPayType = Utils.findRequiredViewAsType(source, R.id.ll_payType, "field 'llPayType'", LinearLayout.class);
		target.tvBuyMoney = Utils.findRequiredViewAsType(source, R.id.tv_buyMoney, "field 'tvBuyMoney'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
		target.btnPay = Utils.castView(view, R.id.btn_pay, "field 'btnPay'", TextView.class);
		payButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.tvCouponNote = Utils.findRequiredViewAsType(source, R.id.tv_coupon_note, "field 'tvCouponNote'", TextView.class);
		target.tvPayNote = Utils.findRequiredViewAsType(source, R.id.tv_pay_note, "field 'tvPayNote'", TextView.class);
		target.rlNote = Utils.findRequiredViewAsType(source, R.id.rl_text_note, "field 'rlNote'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		MyBalanceActivity target = this.target;
		// A second unbind throws, since target is nulled on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.txtTitle = null;
		target.imgLeft = null;
		target.tvRight = null;
		target.ivBanner = null;
		target.tvBalance = null;
		target.llMyBalance = null;
		target.gvBalance = null;
		target.recyclerView = null;
		target.llPayType = null;
		target.tvBuyMoney = null;
		target.btnPay = null;
		target.tvCouponNote = null;
		target.tvPayNote = null;
		target.rlNote = null;

		// Listeners are removed from the kept views so they no longer reference the activity.
		imgLeftView.setOnClickListener(null);
		imgLeftView = null;
		rightTextView.setOnClickListener(null);
		rightTextView = null;
		bannerView.setOnClickListener(null);
		bannerView = null;
		payButtonView.setOnClickListener(null);
		payButtonView = null;
	}
	/**
	 * Click views kept from construction so that unbind can remove their listeners.
	 */
	private View imgLeftView;
	private View rightTextView;
	private View bannerView;
	private View payButtonView;
}
