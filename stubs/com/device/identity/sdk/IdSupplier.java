// Stand-in for the distribution-channel reader (com.device.identity.sdk), plain: the channel answer.
// Written from this app's callers.
package com.device.identity.sdk;

public interface IdSupplier {
    String getId();
}
