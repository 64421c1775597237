package com.telsadex.hexinlvxing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Share helper of the older detail screens: it hands a link to the system share sheet.
 */
public class umengShare {

    private String mSubject;

    /**
     * Takes the app's label from the screen as the subject of later shares.
     */
    public void init(Activity activity) {
        mSubject = String.valueOf(
                activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
    }

    public void share(Activity activity, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (mSubject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        }
        send.putExtra(Intent.EXTRA_TEXT, url);
        try {
            activity.startActivity(Intent.createChooser(send, mSubject));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
