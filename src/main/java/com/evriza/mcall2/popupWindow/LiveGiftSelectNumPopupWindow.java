package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evriza.mcall2.adapter.GiftNumAdapter;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;

import java.util.List;

/**
 * The numbers a gift can be sent in, listed above the number button; picking one closes the
 * list, and {@link #getSelectNum()} gives the number (1 until one is picked for this gift type).
 */
public class LiveGiftSelectNumPopupWindow extends BasePopupWindow {

    private final GiftNumAdapter adapter;
    private List<String> numbers;
    private int giftType = -1;
    private int selectNum = 1;

    public LiveGiftSelectNumPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.live_gift_select_num_pop, null);
        setContentView(view);
        setWidth(ScreenUtils.dip2px(context, 100));
        ListView listView = view.findViewById(R.id.list_num);
        adapter = new GiftNumAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            try {
                selectNum = Integer.parseInt(numbers.get(position));
            } catch (NumberFormatException e) {
                selectNum = 1;
            }
            dismiss();
        });
    }

    public void showGiftSelectNumPopupWindow(View anchor, int giftType, List<String> numbers) {
        if (this.giftType != giftType) {
            // Another kind of gift offers other numbers, so the choice starts again at 1.
            this.giftType = giftType;
            selectNum = 1;
        }
        this.numbers = numbers;
        adapter.notifyData(numbers);
        // Rows are about 40dp high; the list opens upwards from the number button.
        setHeight(ScreenUtils.dip2px(getContext(), 40) * numbers.size());
        showAsDropDown(anchor, 0, -(anchor.getHeight() + getHeight()));
    }

    public int getSelectNum() {
        return selectNum;
    }
}
