/*
 * Flattens grouped area codes into one list of section headers, each followed by its districts,
 * and draws each row with a title layout or an item layout. It also maps between list positions
 * and the first character of each entry's divide code, so an index bar can jump to a section. The
 * constructor and updateData build the flat list the same way, while updateListView swaps in
 * another list and keeps the collected group names. District taps report the row position and
 * phone code through OnItemClickListener.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.PhoneArea.CodelistBean;
import com.evriza.mcall2.entity.PhoneArea.CodelistBean.DistrictListBean;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class AreaCodeAdapter extends BaseAdapter {

    private Context context;
    private List<CodelistBean> codelist = new ArrayList<>();
    private List<DistrictListBean> displayList = new ArrayList<>();
    private List<String> sectionTitles = new ArrayList<>();

    /**
     * Must be set before any district row is clicked, because the click handler calls it without a
     * null check.
     */
    private OnItemClickListener itemClickListener;

    public AreaCodeAdapter(Context context, List<CodelistBean> codelist) {
        this.context = context;
        this.codelist = codelist;
        for (int i = 0; i < this.codelist.size(); i++) {
            List<DistrictListBean> districtList = this.codelist.get(i).getDistrictList();
            DistrictListBean header = new DistrictListBean();
            header.setAreaname(this.codelist.get(i).getDiviCodeName());
            // The header's divide code is the group name, or "常" for the "常用" group;
            // getPositionForSection matches on its first character.
            header.setDividecode(this.codelist.get(i).getDiviCodeName().equals("常用") ? "常" : this.codelist.get(i).getDiviCodeName());
            displayList.add(header);
            // Districts in the first group get a blank divide code, so a lookup for a letter never
            // stops on them and getSectionForPosition reports 32, the space character, for them.
            if (i == 0) {
                for (DistrictListBean district : districtList) {
                    district.setDividecode(" ");
                }
            }
            displayList.addAll(districtList);
            sectionTitles.add(this.codelist.get(i).getDiviCodeName());
        }
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public Object getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Delegating to the base class gives headers and districts the same view type; getView
     * inflates a fresh view on every call and ignores convertView.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Scans from the top for the first entry whose divide code starts with the given character
     * code. For example, section 'B' (66) returns the index of a header whose group is named "B",
     * or -1 when nothing matches.
     */
    public int getPositionForSection(int section) {
        if (displayList != null && displayList.size() > 0) {
            for (int i = 0; i < displayList.size(); i++) {
                String sortStr = displayList.get(i).getDividecode();
                if (!TextUtils.isEmpty(sortStr) && sortStr.charAt(0) == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first character of the entry's divide code as an int, so position must lie
     * inside the list.
     */
    public int getSectionForPosition(int position) {
        if (displayList != null && displayList.size() > 0) {
            return displayList.get(position).getDividecode().charAt(0);
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mView = null;
        // Any entry whose area name equals a group name is drawn as a header, whatever list is
        // currently displayed.
        if (sectionTitles.contains(displayList.get(position).getAreaname())) {
            AreaTitleHolder holder = new AreaTitleHolder();
            mView = View.inflate(context, R.layout.area_code_title, null);
            holder.titleView = (TextView) mView.findViewById(R.id.tv_title);
            holder.layoutTitle = (LinearLayout) mView.findViewById(R.id.layout_title);
            Log.d("10101010", "getView: " + holder.titleView);
            holder.titleView.setText(displayList.get(position).getAreaname());
            // The "常用" header gets a white background, and every other header gets the default
            // photo background colour.
            if (displayList.get(position).getAreaname().equals("常用")) {
                holder.layoutTitle.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                holder.layoutTitle.setBackgroundColor(context.getResources().getColor(R.color.default_photo_bg));
            }
        } else {
            AreaItemHolder holder = new AreaItemHolder();
            mView = View.inflate(context, R.layout.area_code_item, null);
            mView.setTag(holder);

            holder = (AreaItemHolder) mView.getTag();
            holder.cityNameView = (TextView) mView.findViewById(R.id.tv_city_name);
            holder.codeView = (TextView) mView.findViewById(R.id.tv_code);
            holder.itemView = mView.findViewById(R.id.item_view);

            Log.d("10101010", "getView: " + holder.cityNameView);
            holder.cityNameView.setText(displayList.get(position).getAreaname());
            holder.codeView.setText(displayList.get(position).getAreaphone());

            // The listener captures this row's position, so it reports the index and phone code of
            // the entry at that position when tapped.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(position, displayList.get(position).getAreaphone());
                }
            });
        }

        return mView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebuilds the rows and group names from codelist exactly as the constructor does, then
     * refreshes the list. It clears whatever list displayList currently references, including one
     * passed to updateListView.
     */
    public void updateData(){
        displayList.clear();
        sectionTitles.clear();
        for (int i = 0; i < codelist.size(); i++) {
            List<DistrictListBean> districtList = codelist.get(i).getDistrictList();
            DistrictListBean header = new DistrictListBean();
            header.setAreaname(codelist.get(i).getDiviCodeName());
            header.setDividecode(codelist.get(i).getDiviCodeName().equals("常用") ? "常" : codelist.get(i).getDiviCodeName());
            displayList.add(header);
            if (i == 0) {
                for (DistrictListBean district : districtList) {
                    district.setDividecode(" ");
                }
            }
            displayList.addAll(districtList);
            sectionTitles.add(codelist.get(i).getDiviCodeName());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the displayed rows with the caller's list by reference and leaves sectionTitles
     * untouched, so headers in the new list are still recognised by name.
     */
    public void updateListView(List<CodelistBean.DistrictListBean> displayList) {
        this.displayList = displayList;
        notifyDataSetChanged();
    }

    class AreaItemHolder {
        TextView cityNameView;
        TextView codeView;
        View itemView;
    }

    class AreaTitleHolder {
        TextView titleView;
        LinearLayout layoutTitle;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, String phoneNumber);
    }
}
