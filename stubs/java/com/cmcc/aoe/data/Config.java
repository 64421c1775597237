// Stand-in for the China Mobile push SDK "aoe" (com.cmcc.aoe), which no registry serves: where the push service keeps its files.
package com.cmcc.aoe.data;

import android.os.Environment;

/**
 * Settings of the push service.
 */
public class Config {

    /** Folder of the service's files, ending with a slash. */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getPath() + "/aoe/";
}
