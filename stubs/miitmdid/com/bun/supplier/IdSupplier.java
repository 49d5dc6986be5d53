// Stand-in for the MSA device-id SDK (not served): the device ids.
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
