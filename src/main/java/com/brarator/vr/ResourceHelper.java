/*
 * Turns a scene id and a video flag into one resource path and passes it to the shared cache from
 * SceneConfig.getCache, so every query, download and callback change for a scene uses the same
 * key. A resource counts as ready when a file exists at that path or the cache marks it
 * downloaded.
 */
package com.brarator.vr;

import com.VelraNex.FullScene360.Util.FSUtil;
import com.brarator.scene.SceneApi;
import com.brarator.scene.SceneConfig;
import com.brarator.scene.UrlSigner;

public class ResourceHelper {
	
	public static boolean checkRes(String sceneid, boolean video){
		String resPath = buildResPath(sceneid, video);		
		return checkFileReady(resPath);
	}
		
	public static boolean hasCache(String sceneid, boolean video){
		String resPath = buildResPath(sceneid, video);		
		return SceneConfig.getCache().isDownloading(resPath);
	}
	
	public static boolean startDownload(String sceneid, boolean video, Mgr.DownResCallBack cb){
		String resPath = buildResPath(sceneid, video);		
		return SceneConfig.getCache().addCallback(resPath, cb);
	}
	
	/**
	 * Passes the callback to the cache's removeCallback for the scene's path.
	 */
	public static boolean resumeDownload(String sceneid, boolean video, Mgr.DownResCallBack cb){
		String resPath = buildResPath(sceneid, video);		
		return SceneConfig.getCache().removeCallback(resPath, cb);
	}
	
	public static void downloadRes(String sceneid, boolean video, Mgr.DownResCallBack cb){
		String resPath = buildResPath(sceneid, video);
		enqueueDownload(resPath,cb);
	}
	
	private static boolean checkFileReady(String resPath){
		if(FSUtil.IsFileExsit(resPath)){
			return true;
		}
		return SceneConfig.getCache().isDownloaded(resPath);
	}
	
	private static void enqueueDownload(String resPath, Mgr.DownResCallBack cb) {
		SceneConfig.getCache().download(resPath,cb);
	}	  
	
	private static String buildResPath(String sceneid, boolean video) {
		String resPath;
		// The video kind uses the "4" URL as it is built, while the other kind uses the "3" URL
		// signed with UrlSigner.
		if(video){
			resPath = SceneApi.buildVideoUrl(sceneid, "4");
		}else{
			resPath = UrlSigner.sign(SceneApi.buildVideoUrl(sceneid, "3"), "ak", SceneConfig.getConfig());
		}
		return resPath;
	}
}
