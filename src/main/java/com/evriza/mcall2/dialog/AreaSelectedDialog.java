/*
 * Shows a two-wheel picker dialog in which the province wheel decides what the city wheel holds,
 * and both wheels are filled from AreaDbHelper. Every show path first runs loadProvinces, which
 * rebuilds the province names, preselects index 1 and loads that province's cities. When the
 * province wheel settles, the chosen name is looked up in provinceList, and cityList and the city
 * wheel are reloaded. Both wheels post REFRESH_VIEW through the handler, so the
 * OnSelectingListener is called from a later message rather than inside the wheel callback. After
 * dismissal, callers read getIsConfirm, getProvinceId, getCityId and getAreaTxt, which map the
 * selected wheel text back to ids.
 */
package com.evriza.mcall2.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.dao.AreaDbHelper;
import com.evriza.mcall2.dao.bean.Cityinfo;
import com.evriza.mcall2.dao.bean.Province;
import com.evriza.mcall2.view.ScrollerNumberPicker;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 双级Dialog 设置标题,选择省份
 */
@SuppressLint("HandlerLeak")
public class AreaSelectedDialog extends BaseDialog implements
		android.view.View.OnClickListener {

	/**
	 * Receives REFRESH_VIEW from the wheel callbacks and forwards it as selected(true); if no
	 * listener has been set, the message is dropped.
	 */
	private Handler handler;
	private final int REFRESH_VIEW = 0x3e9;
	private ScrollerNumberPicker provincePicker, cityPicker;
	private TextView txt_title, txt_to;
	private TextView btn_sure;
	/**
	 * provinces and citys hold the display strings given to the wheels, in the same order as
	 * provinceList and cityList, whose entries supply the ids for the name lookups.
	 */
	private ArrayList<String> provinces = new ArrayList<>();
	private ArrayList<String> citys = new ArrayList<>();
	private List<Province> provinceList = new ArrayList<>();
	private List<Cityinfo> cityList = new ArrayList<>();
	private ImageView img_close;
	/**
	 * True only after btn_sure closes the dialog; loadProvinces resets it on every show, and
	 * img_close clears it.
	 */
	private boolean isConfirm = false;
	private OnSelectingListener onSelectingListener;
	private String TAG = AreaSelectedDialog.class.getSimpleName();

	public AreaSelectedDialog(Context context, int wheel) {
		super(context, R.style.DialogStyle, wheel);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == REFRESH_VIEW) {
					if (onSelectingListener != null) {
						onSelectingListener.selected(true);
					}

				}
			}
		};
		this.context = context;
		setContentView(R.layout.double_selected_dialog);
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.downPicker);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.upPicker);
		img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(this);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("");
		txt_to = (TextView) findViewById(R.id.txt_to);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	/***
	 * 获得省份的id
	 */
	private int findProvinceId(String name) {
		// Linear search by exact name where the first match wins; an unknown name returns 0
		// instead of failing.
		for (Province province : provinceList) {
			if (province.getProvinceName().equals(name)) {
				return province.getId();

			}
		}
		return 0;
	}

	private void loadProvinces() {
		txt_to.setVisibility(View.GONE);
		isConfirm = false;
		provinces.clear();
		// provinceList is replaced, not merged; when the result is null, provinces has already
		// been cleared but the wheel is not given new data.
		provinceList = AreaDbHelper.getInstance().getAllProvince();
		if (provinceList == null) {
			return;
		}
		Log.i(TAG, "provinceList = " + provinceList.size());
		for (Province province : provinceList) {
			provinces.add(province.getProvinceName());
		}
		provincePicker.setData(provinces);
		// Index 1 is preselected, and the next call loads cities for the same index so that the
		// city wheel matches the shown province.
		provincePicker.setDefault(1);
		loadCities(provinceList.get(1).getId());
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void selecting(int id, String text) {
			}

			// When the province wheel settles, the chosen name is mapped to its id and the city
			// wheel is refilled; an index past the end is pulled back to the last entry, e.g. with
			// 34 provinces an id of 34 sets the default to 33.
			public void endSelect(int id, String text) {
				if (TextUtils.isEmpty(text))
					return;
				int parentId = findProvinceId(text);
				loadCities(parentId);
				int provinceSize = provincePicker.getListSize();
				if (id >= provinceSize) {
					provincePicker.setDefault(provinceSize - 1);
				}
				handler.sendEmptyMessage(REFRESH_VIEW);

			}
		});
		// Applies the same end-of-list clamping as the province wheel, but only notifies, since no
		// other wheel depends on the city.
		cityPicker.setOnSelectListener( new ScrollerNumberPicker.OnSelectListener() {
			public void selecting(int id, String text) {
			}

			public void endSelect(int id, String text) {
				if (TextUtils.isEmpty(text))
					return;
				int citySize = cityPicker.getListSize();
				if (id >= citySize) {
					cityPicker.setDefault(citySize - 1);
				}
				handler.sendEmptyMessage(REFRESH_VIEW);
			}
		});
	}

	/**
	 * Replaces cityList and citys for the given province id; index 1 is preselected when there are
	 * at least two cities and index 0 otherwise, so a one-city province shows that city selected.
	 */
	private void loadCities(int parentId) {
		citys.clear();
		cityList = AreaDbHelper.getInstance().getCityByParentId(parentId);
		if (cityList == null) {
			return;
		}
		for (Cityinfo city : cityList) {
			citys.add(city.getCity_name());
		}
		cityPicker.setData(citys);
		if (citys.size() < 2) {
			cityPicker.setDefault(0);
		} else {
			cityPicker.setDefault(1);
		}
	}

	/**
	 * Searches only the cities of the province loaded last; returns 0 when no name matches.
	 */
	private int findCityId(String name) {
		for (Cityinfo city : cityList) {
			if (city.getCity_name().equals(name)) {
				return city.getId();

			}
		}
		return 0;

	}

	public String getAreaTxt() {
		// Joins the two names with no separator between them.
		return provincePicker.getSelectedText() + cityPicker.getSelectedText();
	}

	public int getCityId() {
		return findCityId(cityPicker.getSelectedText());
	}

	public boolean getIsConfirm() {
		return isConfirm;
	}

	public int getProvinceId() {
		return findProvinceId(provincePicker.getSelectedText());
	}

	@Override
	public void onClick(View v) {
		// Both branches dismiss, but only btn_sure sets isConfirm, so code that reads getIsConfirm
		// after dismissal can tell confirm apart from close.
		switch (v.getId()) {
		case R.id.img_close:
			isConfirm = false;
			dismiss();
			break;
		case R.id.btn_sure:
			isConfirm = true;
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public void show() {
		// Reloads from the database before each display, so the wheels always start at index 1
		// with current data.
		loadProvinces();
		super.show();
	}

	public void showDialog(String txt) {
		txt_title.setText(txt);
		// The title text is stored, but the view is INVISIBLE, so it keeps its layout space
		// without showing.
		txt_title.setVisibility(View.INVISIBLE);
		loadProvinces();
		super.show();
	}

	public void showDialog(String txt, String province, String city) {
		// province and city are id strings parsed with Integer.valueOf, so non-numeric text throws
		// NumberFormatException; if either is empty, the title-only path is used.
		if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
			showDialog(txt);
			return;
		}
		txt_title.setText(txt);
		txt_title.setVisibility(View.INVISIBLE);
		loadProvinces();
		int provinceSize = provinceList.size();
		for (int i = 0; i < provinceSize; i++) {
			Province province2 = provinceList.get(i);
			// A matching id moves the province wheel and reloads its cities; if no id matches, the
			// defaults set by loadProvinces stay.
			if (province2.getId() == Integer.valueOf(province).intValue()) {
				provincePicker.setDefault(i);
				loadCities(province2.getId());
				break;
			}
		}

		// Searches the cityList left by the loop above, so a city id is found only among the
		// cities of the matched or default province.
		int citySize = cityList.size();
		for (int i = 0; i < citySize; i++) {
			Cityinfo city2 = cityList.get(i);
			if (city2.getId() == Integer.valueOf(city).intValue()) {
				cityPicker.setDefault(i);
				break;
			}
		}
		super.show();
	}

	/**
	 * Fired after either wheel settles; the handler always passes true.
	 */
	public interface OnSelectingListener {
		public void selected(boolean selected);
	}
}
