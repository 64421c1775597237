/*
 * Builds the launch intent for the photo wall screen: getLaunchIntent targets PhotoWallActivity,
 * copies the caller's extras onto it and tags it with the Travel_TitlebGDark style through
 * IntentUtil.
 */
package com.telsadex.hexinlvxing.photogarlley.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.BaseTravelLanucher;
import com.telsadex.hexinlvxing.photogarlley.PhotoWallActivity;

import elmero.uiframe.util.IntentUtil;

public class PhotoWallLanucher extends BaseTravelLanucher {

    public PhotoWallLanucher(Context context) {
        super(context);
    }

    @Override
    public Intent getLaunchIntent(String style, String arg1, Bundle extras,
            boolean arg3) {
        Intent intent = new Intent(mContext, PhotoWallActivity.class);
        // Every extra the caller passed reaches PhotoWallActivity unchanged.
        intent.putExtras(extras);
        IntentUtil.setTheme(intent, R.style.Travel_TitlebGDark);
        return intent;
    }


}
