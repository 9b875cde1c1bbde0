// Stand-in for AnyLayer (per.goweii.anylayer): the entry point. Written from this app's callers.
package per.goweii.anylayer;

import android.content.Context;

public class AnyLayer {
    public static DialogLayer dialog(Context context) {
        return new DialogLayer(context);
    }
}
