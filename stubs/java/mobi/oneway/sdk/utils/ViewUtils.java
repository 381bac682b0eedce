/* Stand-in for the Oneway SDK's layout helpers. */
package mobi.oneway.sdk.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {

    public static LinearLayout.LayoutParams linearParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams weightedLinearParams(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    public static RelativeLayout.LayoutParams relativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    /** A background of the first colour, the second while pressed. */
    public static Drawable selectorDrawable(String normal, String pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(pressed)));
        drawable.addState(new int[0], new ColorDrawable(Color.parseColor(normal)));
        return drawable;
    }
}
