// Stand-in for the MSA device-id SDK (not served): receives the device ids, or "not supported".
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
