/*
 * Shows a letter-grouped list of area codes loaded from the API, with a letter index bar for
 * jumping and a search box for filtering. Once a successful response arrives, the adapter is
 * created, the groups are flattened into one district list for searching, and only then are the
 * scroll, index, click and text listeners attached, so none of them runs before data exists.
 * Picking a code posts a "select_code" MessageEvent on EventBus and closes the screen. A touch
 * outside a focused text field hides the soft keyboard.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mh.R;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.AreaCodeAdapter;
import com.evriza.mcall2.entity.PhoneArea;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.api.ApiSubscriber;
import com.evriza.mcall2.api.ApiResponse;
import com.evriza.mcall2.api.ApiClient;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LetterIndexView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectAreaCodeActivity extends MCallFragmentActivity {

    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.lv)
    ListView mListView;
    @BindView(R.id.show_letter_in_center)
    TextView mShowLetterInCenter;
    @BindView(R.id.letter_index_view)
    LetterIndexView mLetterIndexView;
    @BindView(R.id.et_search)
    EditText mEtSearch;

    private AreaCodeAdapter areaAdapter;
    private List<PhoneArea.CodelistBean> codeList = new ArrayList<>();
    /**
     * Buffer of filter matches, reused and cleared at the start of every filterAreas call.
     */
    private List<PhoneArea.CodelistBean.DistrictListBean> searchResults = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area_code);
        ButterKnife.bind(this);

        initViews();//view初始化
    }

    /**
     * view初始化
     */
    private void initViews() {
        mTxtTitle.setText("选择分区号");
        mImgLeft.setVisibility(View.VISIBLE);
        loadAreaCodes();//加载分区号数据
        mLetterIndexView.setTextViewDialog(mShowLetterInCenter);//设置参数指示TextView

        immersionBar.statusBarDarkFont(true).init();
    }

    @OnClick(R.id.img_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }


    /**
     * 加载分区号数据
     */
    private void loadAreaCodes() {
        showLoadingDialog(true);
        HashMap<String, String> paramsMap = new HashMap<>();
        ApiClient.getInstance().getAreaCodeList(paramsMap, new ApiSubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.d(TAG, "onError: " + e.getMessage());
                ToastUtils.showToast(getString(R.string.network_error));
            }

            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                Log.d(TAG, "onNext:  " + value.toString());
                // Only a success value of 1 builds the list; in any other case, and on error, the
                // listeners are never attached.
                if (value.getSuccess() == 1) {
                    PhoneArea phoneArea = (PhoneArea) value.getData();
                    codeList = phoneArea.getCodelist();
                    areaAdapter = new AreaCodeAdapter(context, codeList);
                    mListView.setAdapter(areaAdapter);
                    // Appends to allDistricts without clearing it, once per successful load.
                    flattenDistricts(codeList);
                    setupListeners();
                }
            }
        });
    }

    /**
     * Flat search source: for each group after the first, one entry named after the group,
     * followed by that group's districts.
     */
    private List<PhoneArea.CodelistBean.DistrictListBean> allDistricts = new ArrayList<>();

    /**
     * 设置监听
     */
    private void setupListeners() {
        //listview滚动事件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d(TAG, "onScroll: " + firstVisibleItem);
                // The section of the top visible row decides which letter the index bar
                // highlights.
                int section = areaAdapter.getSectionForPosition(firstVisibleItem);
                Log.d(TAG, "onScroll: " + section);
                mLetterIndexView.updateLetterIndexView(section);
            }
        });
        //LetterIndexView滑动事件
        mLetterIndexView.setUpdateListView(letter -> {
            //LetterIndexView滑动的时候,listview也跟着滑动
            scrollToLetter(letter);
        });
        areaAdapter.setItemClickListener((position, code) -> {
            // The chosen code travels by EventBus under "select_code", then the screen closes.
            EventBus.getDefault().post(new MessageEvent("select_code", code));
            finish();
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, so each keystroke rebuilds the result list.
                filterAreas(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, and the event is still dispatched afterwards, so the touch
        // still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEdit(view, ev)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 过滤搜索内容
     */
    private void filterAreas(String s) {
        searchResults.clear();
        // Returns early if no adapter has been created yet.
        if (areaAdapter == null)
            return;
        // Empty text restores the full grouped list and the letter bar; any other text swaps in
        // the flat matches and hides the bar, since letter sections no longer apply.
        if (TextUtils.isEmpty(s)) {
            areaAdapter.updateData();
            mLetterIndexView.setVisibility(View.VISIBLE);
            return;
        } else {
            for (PhoneArea.CodelistBean.DistrictListBean district : allDistricts) {
                // A district matches when its name contains the text or its code equals the text
                // ignoring case, e.g. "ab" matches code "AB" but not "ABC" unless the name
                // contains "ab".
                if (district.getAreaname().contains(s) || district.getDividecode().equals(s) || district.getDividecode().equalsIgnoreCase(s)) {
                    searchResults.add(district);
                }
            }
            mLetterIndexView.setVisibility(View.GONE);
        }
        areaAdapter.updateListView(searchResults);
    }

    /**
     * 重组分区号列表数据
     */
    private void flattenDistricts(List<PhoneArea.CodelistBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // The first group is left out of the search list.
            if (i == 0)
                continue;
            List<PhoneArea.CodelistBean.DistrictListBean> listBeans = list.get(i).getDistrictList();
            PhoneArea.CodelistBean.DistrictListBean bean = new PhoneArea.CodelistBean.DistrictListBean();
            // The group name is used as both name and code, so typing a group name exactly finds
            // this entry; a group with three districts adds four entries.
            bean.setAreaname(list.get(i).getDiviCodeName());
            bean.setDividecode(list.get(i).getDiviCodeName());
            allDistricts.add(bean);
            allDistricts.addAll(listBeans);
        }
    }

    private boolean isTouchOutsideEdit(View v, MotionEvent event) {
        // Only a focused EditText qualifies; any other focus, or none, returns false and leaves
        // the keyboard alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds come from the view's window position plus its size; a touch counts as inside
            // only when strictly between the edges, so a touch exactly on an edge counts as
            // outside.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = v.getWidth() + left;
            /*
             * 点击位置不在输入框内部
             */
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * listview滚动到某个字母
     */
    private void scrollToLetter(String letter) {
        // The letter's first character is the section key, which the adapter maps to a list
        // position.
        int index = areaAdapter.getPositionForSection(letter.charAt(0));
        mListView.setSelection(index);
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard(IBinder token) {
        // A null window token means there is no window to hide the keyboard from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
