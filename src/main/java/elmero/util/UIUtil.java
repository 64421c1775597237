package elmero.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen helpers.
 */
public class UIUtil {
    /**
     * A copy of the display metrics of the context's resources, so callers may change it freely.
     */
    public static DisplayMetrics getDisplayMetric(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm.setTo(context.getResources().getDisplayMetrics());
        return dm;
    }
}
