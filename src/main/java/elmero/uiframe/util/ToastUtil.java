/*
 * Shows a short toast for a non-null context and text. On the main thread it shows at once; from
 * any other thread the same call is posted to a Handler on the main looper, created on first use.
 */
package elmero.uiframe.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts from any thread: off the main thread the toast is posted to it.
 */
public class ToastUtil {
    private static Handler sMainHandler;

    public static void showToast(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread. A worker thread
        // without a looper gets null here and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Synchronized so that threads calling at the same time share one Handler, which is kept for
     * the life of the process.
     */
    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
