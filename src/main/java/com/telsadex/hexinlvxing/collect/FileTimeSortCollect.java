/*
 * Sorts files oldest first by last-modified time; the longs are compared, not subtracted, so no
 * int overflow arises.
 */
package com.telsadex.hexinlvxing.collect;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间排序文件, 旧的在前.
 */
public class FileTimeSortCollect implements Comparator<File> {

    @Override
    public int compare(File lhs, File rhs) {
        long l = lhs.lastModified();
        long r = rhs.lastModified();
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
