package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The rolling line of everyone's recent treasure draws: who put in how much. Records are read by
 * their server field names, whatever class they were parsed into.
 */
public class ConsumeRecordAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private static final Gson GSON = new Gson();

    public ConsumeRecordAdapter(Context context, List<Object> records) {
        super(R.layout.item_consume_record, records);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        helper.setText(R.id.tv_content, field(item, "NickName") + " 投入了" + field(item, "MB", "Money") + "声币");
    }

    /** The first present field of a record, as text ("" when none is). */
    static String field(Object record, String... names) {
        JsonElement tree = GSON.toJsonTree(record);
        if (!tree.isJsonObject()) return "";
        JsonObject fields = tree.getAsJsonObject();
        for (String name : names) {
            JsonElement value = fields.get(name);
            if (value != null && !value.isJsonNull()) return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return "";
    }
}
