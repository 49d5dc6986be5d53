package com.evriza.mcall2.fragment;

/**
 * The calls the user made (the "拨打" tab of the call records).
 */
public class ReceivedCallRecordsFragment extends AllCallRecordsFragment {

    public static ReceivedCallRecordsFragment newInstance(String name) {
        return withName(new ReceivedCallRecordsFragment(), name);
    }

    @Override
    protected String listType() {
        return "3002";
    }
}
