// Stand-in for ESSocialSDK (not served): the one otto bus that carries login (SSOBusEvent) and share
// (ShareBusEvent) results.
package com.elbbbird.android.socialsdk.otto;

import com.squareup.otto.Bus;

public class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
