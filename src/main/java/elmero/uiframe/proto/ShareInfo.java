/*
 * Holds the four values of a share (link, title, icon link and description), fixed when it is
 * built and read through getters. Being Serializable lets it travel as an intent extra.
 */
package elmero.uiframe.proto;

import java.io.Serializable;

/**
 * What a share sends: travels as the "share.info" extra to ShareActivity.
 */
public class ShareInfo implements Serializable {
    /**
     * A fixed serialVersionUID stops serialization from deriving one from the class's members.
     */
    private static final long serialVersionUID = 1L;

    private final String mUrl;
    private final String mTitle;
    private final String mIconUrl;
    private final String mDescription;

    /**
     * No argument is checked, so any getter may return null.
     */
    public ShareInfo(String url, String title, String iconUrl, String description) {
        mUrl = url;
        mTitle = title;
        mIconUrl = iconUrl;
        mDescription = description;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getDescription() {
        return mDescription;
    }
}
