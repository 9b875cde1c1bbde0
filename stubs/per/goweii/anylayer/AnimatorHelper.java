// Stand-in for AnyLayer (per.goweii.anylayer): stock animators. Written from this app's callers.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorHelper {
    /** Slides the target up from below the screen into place. */
    public static Animator createBottomInAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.getResources().getDisplayMetrics().heightPixels, 0);
    }

    /** Slides the target down out of the screen. */
    public static Animator createBottomOutAnim(View target) {
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, target.getResources().getDisplayMetrics().heightPixels);
    }
}
