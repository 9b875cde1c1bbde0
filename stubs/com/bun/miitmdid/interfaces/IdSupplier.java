// Stand-in for the MSA OAID SDK (com.bun.miitmdid), plain: the id answer.
// Written from this app's callers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
