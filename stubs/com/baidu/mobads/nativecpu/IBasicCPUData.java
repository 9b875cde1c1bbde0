// Stand-in for the Baidu mobads native content item (com.baidu.mobads.nativecpu), plain: no ad
// content is ever served, so nothing implements it. Written from this app's callers.
package com.baidu.mobads.nativecpu;

import android.view.View;

public interface IBasicCPUData {
    void onImpression(View view);
}
