// Stand-in for AnyLayer (per.goweii.anylayer): the layer base with its listener types.
// Written from this app's callers.
package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

public abstract class Layer {

    public abstract Layer show();

    public abstract void dismiss(boolean withAnim);

    /** The view with this id inside the layer's content. */
    public abstract <V extends View> V getView(int id);

    /** Runs each time the layer has been shown. */
    public void onShow() {
    }

    public interface AnimatorCreator {
        Animator createInAnimator(View target);

        Animator createOutAnimator(View target);
    }

    public interface DataBinder {
        void bindData(Layer layer);
    }

    public interface OnDismissListener {
        void onDismissing(Layer layer);

        void onDismissed(Layer layer);
    }
}
