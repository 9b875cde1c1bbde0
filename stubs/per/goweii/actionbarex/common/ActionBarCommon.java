// Stand-in for ActionBarEx's ActionBarCommon (per.goweii.actionbarex.common): a bar with a left icon
// and a centred title. Reads the layout attributes abc_titleText, abc_titleTextColor,
// abc_leftIconRes and abc_leftIconClickToFinish by name from the app namespace.
// Written from this app's callers.
package per.goweii.actionbarex.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ActionBarCommon extends FrameLayout {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private final ImageView leftIconView;
    private final TextView titleTextView;

    public ActionBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) getResources().getDisplayMetrics().density;
        setMinimumHeight(48 * dp);
        leftIconView = new ImageView(context);
        leftIconView.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        addView(leftIconView, new LayoutParams(48 * dp, 48 * dp, Gravity.START | Gravity.CENTER_VERTICAL));
        titleTextView = new TextView(context);
        titleTextView.setTextSize(18);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (attrs == null) return;
        // Only these four attributes are read, and only as written on the tag, so values from a
        // style or theme are ignored; the library reads them as styled attributes.
        int titleRes = attrs.getAttributeResourceValue(NS, "abc_titleText", 0);
        if (titleRes != 0) titleTextView.setText(titleRes);
        else titleTextView.setText(attrs.getAttributeValue(NS, "abc_titleText"));
        int colorRes = attrs.getAttributeResourceValue(NS, "abc_titleTextColor", 0);
        String color = attrs.getAttributeValue(NS, "abc_titleTextColor");
        if (colorRes != 0) titleTextView.setTextColor(getResources().getColor(colorRes));
        else if (color != null) titleTextView.setTextColor(Color.parseColor(color));
        leftIconView.setImageResource(attrs.getAttributeResourceValue(NS, "abc_leftIconRes", 0));
        if (attrs.getAttributeBooleanValue(NS, "abc_leftIconClickToFinish", false)) {
            leftIconView.setOnClickListener(v -> {
                Context c = getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                if (c instanceof Activity) ((Activity) c).finish();
            });
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getLeftIconView() {
        return leftIconView;
    }

    public void setOnLeftIconClickListener(View.OnClickListener listener) {
        leftIconView.setOnClickListener(listener);
    }
}
