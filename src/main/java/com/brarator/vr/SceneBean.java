package com.brarator.vr;

import java.io.Serializable;

/**
 * One VR scene of the vendor's scene list.
 */
public class SceneBean implements Serializable {
    private static final long serialVersionUID = 4725583402194410637L;

    /** Scene id ("jqid"). */
    public String publishPanoId;
    public String title;
    /** Play count. */
    public String playNm;
    public String description;
    /** Size of the scene archive, as the server writes it. */
    public String zipsize;
    public String publishTime;
}
