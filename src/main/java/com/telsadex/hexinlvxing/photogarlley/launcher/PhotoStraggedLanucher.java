/*
 * Builds the launch intent for the photo stragged screen: getLaunchIntent targets
 * PhotoStraggedActivity, copies the caller's extras onto it and tags it with the Travel_Theme
 * style through IntentUtil.
 */
package com.telsadex.hexinlvxing.photogarlley.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTravelLanucher;
import com.telsadex.hexinlvxing.photogarlley.PhotoStraggedActivity;

import elmero.uiframe.util.IntentUtil;

public class PhotoStraggedLanucher extends BaseTravelLanucher {

    public PhotoStraggedLanucher(Context context) {
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String style, String arg1, Bundle extras,
            boolean arg3) {
        Intent intent = new Intent(mContext, PhotoStraggedActivity.class);
        // Every extra the caller passed reaches PhotoStraggedActivity unchanged.
        intent.putExtras(extras);
        IntentUtil.setTheme(intent, R.style.Travel_Theme);
        return intent;
    }


}
