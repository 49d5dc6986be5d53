package com.evriza.mcall2.fragment;

/**
 * The calls the user answered (the "接听" tab of the call records).
 */
public class MissedCallRecordsFragment extends AllCallRecordsFragment {

    public static MissedCallRecordsFragment newInstance(String name) {
        return withName(new MissedCallRecordsFragment(), name);
    }

    @Override
    protected String listType() {
        return "3003";
    }
}
