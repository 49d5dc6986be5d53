/*
 * Renders a list of EvaluateTagInfo items as tappable text tags and changes their selected flag
 * when a tag is tapped. Each row view keeps one TagClickListener in its tag, which serves both as
 * the view holder and as the click handler; getView points it at the current position on every
 * bind. In multi-select mode a tap toggles one tag, up to maxSelect tags, and selectedCount tracks
 * how many are chosen. In single-select mode a tap clears every tag and selects one. The list
 * comes from notifyData and is stored by reference, so setSelected changes the caller's
 * EvaluateTagInfo objects, and the EventBus events let listeners react.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.EvaluateTagInfo;
import com.evriza.mcall2.entity.event.MyLikeSelectEvent;
import com.evriza.mcall2.entity.event.ResearchLikeEvent;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EvaluateTagAdapter extends InflaterBaseAdapter {
    private Context context;
    private List<EvaluateTagInfo> tags;
    private int layoutType = 0;
    private int maxSelect;
    private boolean multiSelect;
    /**
     * Count of selected tags used for the multi-select cap. It starts from the constructor
     * argument and only clicks change it; it is never recounted from the tags, so the caller must
     * pass a value that matches the list's selected flags.
     */
    private int selectedCount;
    private boolean useColorBackground;

    public EvaluateTagAdapter(Context context, int layoutType, boolean multiSelect, int maxSelect,
                              int selectedCount, boolean useColorBackground) {
        super(context);
        this.context = context;
        this.layoutType = layoutType;
        this.multiSelect = multiSelect;
        this.maxSelect = maxSelect;
        this.selectedCount = selectedCount;
        this.useColorBackground = useColorBackground;
    }

    @Override
    public int getCount() {
        // Stays 0 until notifyData supplies a list, so getView and getItem are not reached while
        // tags is null.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TagClickListener clickListener;
        // First bind of a new row: inflate it, attach the listener to the text view and keep the
        // listener in the view's tag for reuse.
        if (view == null) {
            clickListener = new TagClickListener();
            view = LayoutInflater.from(context).inflate(R.layout.evaluate_tag_item, null);
            clickListener.tagText = (TextView) view.findViewById(R.id.txt_voiceTag);
            clickListener.tagText.setOnClickListener(clickListener);
            view.setTag(clickListener);
        } else {
            clickListener = (TagClickListener) view.getTag();
        }
        // Views are recycled, so the position must be reset on every bind. Otherwise a tap would
        // act on whichever row this view showed before.
        clickListener.setPosition(position);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) clickListener.tagText
                .getLayoutParams();
        // layoutType 1 gives a fixed 70x25 dp centred tag, 2 gives a 257x25 dp left-aligned tag
        // with 7/4 dp padding, and any other value wraps the text width at 25 dp high.
        if (layoutType == 1) {
            params.width = ScreenUtils.dip2px(context, 70);
            params.height = ScreenUtils.dip2px(context, 25);
            clickListener.tagText.setGravity(Gravity.CENTER);
        } else if (layoutType == 2) {
            params.width = ScreenUtils.dip2px(context, 257);
            params.height = ScreenUtils.dip2px(context, 25);
            clickListener.tagText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            clickListener.tagText.setPadding(ScreenUtils.dip2px(context, 7), ScreenUtils.dip2px
                    (context, 4), ScreenUtils.dip2px
                    (context, 7), ScreenUtils.dip2px(context, 4));
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            clickListener.tagText.setPadding(ScreenUtils.dip2px(context, 7), ScreenUtils.dip2px
                    (context, 4), ScreenUtils.dip2px
                    (context, 7), ScreenUtils.dip2px(context, 4));
            params.height = ScreenUtils.dip2px(context, 25);
            clickListener.tagText.setGravity(Gravity.CENTER);
        }
        clickListener.tagText.setLayoutParams(params);
        // The selected flag drives setSelected, which the background selectors below use to draw
        // the chosen and unchosen looks.
        if (tags != null && !tags.isEmpty()) {
            clickListener.tagText.setText(tags.get(position).getItemName());
            if (tags.get(position).isSelected()) {
                clickListener.tagText.setSelected(true);
            } else {
                clickListener.tagText.setSelected(false);
            }
        }
        if (useColorBackground) {
            clickListener.tagText.setBackgroundResource(R.drawable.tag_item_bg_selector);
        } else {
            clickListener.tagText.setBackgroundResource(R.drawable.tag_item_gray_bg_selector);
        }
        return view;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    public void notifyData(List<EvaluateTagInfo> datas) {
        this.tags = datas;
        notifyDataSetChanged();
    }

    private class TagClickListener implements View.OnClickListener {
        private int position;
        private TextView tagText;

        @Override
        public void onClick(View v) {
            com.orhanobut.logger.Logger.d("selectCount =" + maxSelect);
            com.orhanobut.logger.Logger.d("isMultiSelect =" + multiSelect);
            if (multiSelect) {
                if (tags.get(position).isSelected()) {
                    tags.get(position).setSelected(false);
                    selectedCount--;
                    com.orhanobut.logger.Logger.d("hasSelectCount --=" + selectedCount);
                } else {
                    // Cap check. For example, with maxSelect 3 and selectedCount 3, tapping an
                    // unselected tag shows a toast with the limit and changes nothing, so no event
                    // is posted.
                    if (selectedCount == maxSelect) {
                        ToastUtils.showToast("最多可选择" + maxSelect + "项");
                        return;
                    }
                    selectedCount++;
                    com.orhanobut.logger.Logger.d("hasSelectCount ++=" + selectedCount);
                    tags.get(position).setSelected(true);
                }
                EventBus.getDefault().post(new MyLikeSelectEvent());
            } else {
                // In single-select mode, tapping the tag that is already selected does nothing and
                // posts no event.
                if (tags.get(position).isSelected()) {
                    return;
                }
                for (EvaluateTagInfo info : tags) {
                    info.setSelected(false);
                }
                tags.get(position).setSelected(true);
                // Two specific refTags codes post a ResearchLikeEvent with true or false. Every
                // other code only gets the MyLikeSelectEvent below.
                if (tags.get(position).getRefTags().equals("33010")) {
                    EventBus.getDefault().post(new ResearchLikeEvent(true));
                } else if (tags.get(position).getRefTags().equals("33020")) {
                    EventBus.getDefault().post(new ResearchLikeEvent(false));
                }

                EventBus.getDefault().post(new MyLikeSelectEvent());
            }
            // Redraws every row so that the cleared and newly set flags all show.
            notifyDataSetChanged();
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }


}
