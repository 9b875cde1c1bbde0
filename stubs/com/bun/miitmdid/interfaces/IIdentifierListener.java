// Stand-in for the MSA OAID SDK (com.bun.miitmdid), plain: the answer listener.
// Written from this app's callers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
