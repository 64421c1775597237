/*
 * Wraps a MusicListEntity with area and nation option lists. toString prints all three, using the
 * wrapped entity's own toString.
 */
package com.telsadex.hexinlvxing.entity;

import java.util.ArrayList;

public class NationMusicListEntity extends ImModel {
    private static final long serialVersionUID = -2715415091626531426L;

    
    public MusicListEntity entities;
    
    public ArrayList<String> areaParams;
    
    public ArrayList<String> nationParams;

    @Override
    public String toString() {
        return "NationMusicListEntity [entities=" + entities + ", areaParams=" + areaParams + ", nationParams=" + nationParams + "]";
    }

}
