/*
 * Maps URLs to files in one cache directory, each file named by FSUtil.genMapKey(url), and
 * downloads through NetHelper when a file is missing or older than an age the caller passes.
 * Freshness rests only on the file's modification time: a file is valid when its age in
 * milliseconds is at most expired. A synchronized, access-ordered map holds url-to-path entries, a
 * list holds the paths found at startup, and totalSize counts bytes that puts and removals adjust.
 * One process-wide instance is created by initInstance, and getInstance returns null until then.
 */
package com.brarator.scene;

import com.VelraNex.FullScene360.Util.FSUtil;
import com.ta.net.NetException;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileCache{
    private File cacheDir = null;
    private String cachePath = "";

    /**
     * accessOrder is true, so each get or put moves that key to the end of iteration order;
     * check-then-act sequences below lock on the map itself, as the synchronized wrapper requires
     * for compound steps.
     */
    private final Map<String, String> memoryIndex = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));;

    /**
     * Filled by the constructor with every cache_ entry, file or directory; removeFromList drops
     * one.
     */
    private final List<String> cachedPaths = new ArrayList<String>();
    /**
     * Byte total kept as an int; the constructor adds only regular files, and puts and removals
     * adjust it.
     */
    private int totalSize = 0;

    private static FileCache instance = null;
    /**
     * Only directory entries whose names start with cache_ are counted or listed; a missing
     * directory makes listFiles return null, which leaves everything empty.
     */
    public FileCache(String path)
    {
        cacheDir = new File(path);
        totalSize = 0;
        cachePath = cacheDir.getAbsolutePath();
        memoryIndex.clear();
        File[] allfiles = cacheDir.listFiles(cacheFileFilter);
        if (allfiles != null) {
            int files = allfiles.length;
            for (int i = 0; i < files; ++i) {
                if (allfiles[i].isFile()) {
                    totalSize += allfiles[i].length();
                }
                cachedPaths.add(allfiles[i].getAbsolutePath());

            }
        }

    }

    /**
     * The first path wins; later calls return the existing instance whatever path they pass.
     */
    public static FileCache initInstance(String path)
    {
        if (instance == null) {
            instance = new FileCache(path);
        }

        return instance;
    }

    public static FileCache getInstance()
    {
        return instance;
    }

    /**
     * Example: with expired 86400000 (24 h), a file modified 3 h ago is 10800000 ms old and is
     * valid. With expired 0, only a file whose age is 0 ms passes, so in practice any cached copy
     * counts as stale.
     */
    public boolean isCacheValid(String key, long expired){
        String path = getCachePath(key);

        File file = new File(path);

        if (file.exists()) {
            long past = file.lastModified();
            if (expired >= (System.currentTimeMillis() - past)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes only the first equal entry; the break matters because removal shifts the later
     * indexes.
     */
    public void removeFromList(String path)
    {
        if (path != null) {
            int length = cachedPaths.size();
            for (int i = 0; i < length; ++i) {
                if (path.equals(cachedPaths.get(i))) {
                    cachedPaths.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * Returns the bytes freed, or 0 when no file exists; the index entry is dropped either way.
     */
    public long removeCache(String key) {
        long deletedSize = 0;
        String path = getCachePath(key);
        File file = new File(path);
        if (file.exists()) {
            deletedSize = file.length();
            file.delete();
        }
        memoryIndex.remove(key);
        totalSize -= deletedSize;
        return deletedSize;
    }

    public long clearAllCache(){
        long deletedSize = 0;
        File[] toDelete = cacheDir.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().startsWith("cache_");
            }
        });

        if (toDelete != null)
        {
            int files = toDelete.length;
            for (int i = 0; i < files; ++i)
            {
                long size = toDelete[i].length();
                // Files that fail to delete are not counted and keep their index entries.
                if (toDelete[i].delete())
                {
                    // removeAll on the values view removes every key that maps to this path, not
                    // just one.
                    memoryIndex.values().removeAll(Collections.singleton(toDelete[i].getAbsolutePath()));
                    totalSize -= size;
                    deletedSize += size;
                }
            }
        }
        return deletedSize;
    }

    /**
     * file.length() is 0 for a missing file, so registering before the file exists adds nothing to
     * the total.
     */
    public void putCache(String key,String path)
    {
        memoryIndex.put(key, path);
        File file = new File(path);
        totalSize += file.length();
    }

    private final static FilenameFilter cacheFileFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {

            return name.startsWith("cache_");
        }
    };


    /**
     * Lookups rely on genMapKey giving the same name each time for the same url.
     */
    public String getCachePath(String url) {
        return cachePath +"/"+ FSUtil.genMapKey(url);
    }

    /**
     * Download and network errors are swallowed, so the result is null whenever the second read
     * also finds no fresh file.
     */
    public byte[] fetchBytes(String url, long expired) {
        byte[] buffer = readCachedBytes(url, expired);
        if (buffer == null) {
            try {
                String cachePath = getCachePath(url);
                NetHelper.downloadFile(url, cachePath);
                putCache(url, cachePath);
            } catch (IOException ioe) {
            } catch (NetException n) {
            }
            buffer = readCachedBytes(url, expired);
        }

        return buffer;

    }

    /**
     * Returns the existing file when fresh; otherwise downloads over it and returns null if the
     * download throws.
     */
    public File getCacheFile(String url,long expired) {
        String cachePath = getCachePath(url);
        File file = new File(cachePath);
        if(!file.exists() || !isCacheValid(url, expired)){
            try {
                NetHelper.downloadFile(url,cachePath);
                putCache(url, cachePath);
                file = new File(cachePath);
            } catch (IOException ioe) {
                file = null;
            } catch (NetException n) {
                file = null;
            }
        }
        return file;

    }

    /**
     * The returned value comes from NetHelper.readText and SceneApi parses it as JSON, so it is
     * the cached content rather than a path; null when nothing can be read or downloaded.
     */
    public String getCachedPath(String url, long expired) {
        String filePath = getCachedFilePath(url,expired);
        if (filePath == null){
            String cachePath = getCachePath(url);
            try {
                NetHelper.downloadText(url,cachePath);
                putCache(url, cachePath);
                filePath = NetHelper.readText(cachePath);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NetException n){}
        }

        return filePath;
    }


    /**
     * Like getCachedPath, the result is read through readText. An index hit is kept only while
     * fresh; on a miss, a fresh file on disk is registered again, taken off the startup list and
     * put in the index. An IOException while reading gives null.
     */
    public String getCachedFilePath(String url, long expired) {
        String path;
                synchronized (memoryIndex) {
                    path = memoryIndex.get(url);
                    if (path != null && !isCacheValid(url, expired)) {
                        path = null;
                    }
                    if (path == null) {
                        if (isCacheValid(url, expired)) {
                            path = getCachePath(url);
                            removeFromList(path);
                            putCache(url, path);
                        }
                    }
                    if (path != null) {
                        try {
                            path = NetHelper.readText(path);
                        }
                        catch (IOException ioe) {
                            return null;
                        }
                    }
                }
        return path;
    }


    /**
     * With isRemove set, a stale or missing entry is deleted from disk and from the index, so the
     * caller downloads again.
     */
    private String getValidPath(String url, long expired, boolean isRemove) {
        String ret;
        if (isCacheValid(url, expired)) {
            ret = getCachePath(url);
            removeFromList(ret);
            putCache(url, ret);
        } else {
            ret = null;
            if (isRemove)
            {
                removeCache(url);
            }
        }
        return ret;
    }


    /**
     * Calls getValidPath with isRemove true, so a stale file is deleted before null is returned.
     */
    public byte[] readCachedBytes(String url, long expired)
    {
        byte[] buffer = null;
        synchronized (memoryIndex) {
            String filePath = memoryIndex.get(url);
            if (filePath == null || !isCacheValid(url, expired)) {
                filePath = getValidPath(url, expired, true);
            }

            if (filePath != null) {
                buffer = FSUtil.readFromFile(filePath);
            }
        }

        return buffer;
    }


    /**
     * Checks only that the file exists; its age is ignored.
     */
    public boolean isCached(String key)
    {
        return FSUtil.IsFileExsit(getCachePath(key));
    }

}
