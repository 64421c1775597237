/*
 * Fetches scene lists and preview files off the main thread and manages each scene's packaged
 * resource. That resource lives either as files under FS_ROOT/Theme/<id> or as a cached zip keyed
 * by the scene's zip URL. play checks both places and sends a signed download-stat request. It
 * then starts PhotoPlayerActivity at once when the theme folder has files, or first runs
 * ResourceDownloadTask on the cached zip behind a progress dialog. List results reach callers
 * through DownListCallBack in onPostExecute.
 */
package com.brarator.vr;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.VelraNex.FullScene360.Util.FSUtil;
import com.brarator.scene.DialogHelper;
import com.brarator.scene.Downloader;
import com.brarator.scene.ProgressListener;
import com.brarator.scene.SceneApi;
import com.brarator.scene.SceneConfig;
import com.brarator.scene.UrlSigner;
import com.ta.net.i;
import com.ta.net.n;

import java.util.List;

import org.json.JSONObject;

public class SceneMgr {       
	
	public interface DownListCallBack{
		void onResult(List<SceneBean> data);
	}
	
	/**
	 * type and op travel as execute arguments and are read back in doInBackground, while count and
	 * keyword go through the constructor.
	 */
	public static void downList(int type,int op,int count,String keyword,DownListCallBack cb){
		new SceneListTask(count, keyword, cb).execute(type, op);
	}
	
	private static class SceneListTask 
		extends AsyncTask<Integer, Void, List<SceneBean>>{
		
		private int count = 0;
		private String keyword = null;
		private int listType = 0;
		private int opType = 0;
		
		private DownListCallBack cb = null;
		
		public SceneListTask(int count, String keyword,
				DownListCallBack cb) {
			super();
			this.count = count;
			this.keyword = keyword;
			this.cb = cb;
		}
		
		protected List<SceneBean> doInBackground(Integer... typeAndOp) {
			
			listType = typeAndOp[0];
			opType = typeAndOp[1];
			
			List<SceneBean> sceneList = null;
			
			// For the Newest list, InitData with a null or empty keyword starts from the current
			// time string. InitData and LoadMore fetch with mode 2, and Refresh fetches with mode
			// 1. Search answers only InitData.
			if(listType == Mgr.DownListType.Newest.value()){
				if(opType == Mgr.DownOpType.InitData.value()){
					if(keyword == null || keyword.equalsIgnoreCase("")){
						keyword = SceneConfig.getCurrentTimeString();
					}
					sceneList = SceneApi.fetchSceneList(keyword, count, 2);
				}else if(opType == Mgr.DownOpType.Refresh.value()){
					sceneList = SceneApi.fetchSceneList(keyword, count, 1);
				}else if(opType == Mgr.DownOpType.LoadMore.value()){
					sceneList = SceneApi.fetchSceneList(keyword, count, 2);
				}
			}else if(listType == Mgr.DownListType.Search.value()){
				if(opType == Mgr.DownOpType.InitData.value()){
					sceneList = SceneApi.searchScenes(keyword);
				}
			}
			// Any other pair of type and op returns null, and the callback receives that null.
			return sceneList;
		}
		
        protected void onPostExecute(List<SceneBean> result) {
        	cb.onResult(result);
            super.onPostExecute(result);
        }
		
	}
	
	public static void downPreview(String sceneid,Mgr.DownFileCallBack cb){
		String preview = SceneApi.getThumbUrl(sceneid);		
		new SceneConfig.DownloadTask(cb).execute(sceneid,preview);
	}
	private static String buildResPath(String keySceneid) {
		String resPath;
		resPath = PhotoPlayerActivity.FS_ROOT +
				"/" + "Theme/" + keySceneid;
		return resPath;
	}
	
	private static boolean hasLocalRes(String keySceneid){
		String resPath = buildResPath(keySceneid);
		return FSUtil.IsDirExistFiles(resPath);
	}
	
	/**
	 * True when the theme folder holds files or the cache marks the zip URL downloaded; play
	 * relies on this to decide whether anything starts.
	 */
	public static boolean hasRes(String keySceneid){
		if(hasLocalRes(keySceneid)){
			return true;
		}
		String url = SceneApi.getZipUrl(keySceneid);
		return SceneConfig.getCache().isDownloaded(url);
	}
	
	public static void downRes(String keySceneid,Mgr.DownResCallBack cb){
		
		String url = SceneApi.getZipUrl(keySceneid);
		
		SceneConfig.getCache().download(url,cb);		
	}

	public static boolean ClearResCache(String keySceneid){
		String url = SceneApi.getZipUrl(keySceneid);
		
		String resPath = buildResPath(keySceneid);
		if(FSUtil.IsDirExistFiles(resPath)){
			FSUtil.DeleteFolder(resPath);
		}
			
		// The local folder is removed when it has files, but only the cache decides the result:
		// true when clearCache reports more than zero.
		return 0l < SceneConfig.getCache().clearCache(url);
	}
	
	/**
	 * Returns false and does nothing when neither the folder nor the cached zip exists. Otherwise
	 * it returns true, even when the player opens only after the task finishes.
	 */
	public static boolean play(final String keySceneid,Context ctx){
		boolean hasRes = hasRes(keySceneid);
		if(hasRes){
			
			new com.ta.net.a().a(
					UrlSigner.sign(SceneApi.getDownloadStatUrl(keySceneid),
							"ak", SceneConfig.getConfig()),
					new i() {
						@Override
						public void a(JSONObject response) {
							n.a("SceneMgr",
									"onSuccess Scene:" + response.toString());
						}
					});
			
			if(hasLocalRes(keySceneid)){
				launchPlayer(ctx, keySceneid);
			}else{
				String zipPath = getCachedPath(keySceneid);
				// The cached zip path and a Download folder inside the theme folder go to the
				// task, which opens the player only on success.
				new ResourceDownloadTask(ctx,zipPath,buildResPath(keySceneid) + "/Download",keySceneid).execute();
			}						
		}
		return hasRes;
	}
	
	private static void launchPlayer(Context ctx,String keySceneid){
		String resPath = buildResPath(keySceneid);
		if(FSUtil.IsDirExistFiles(resPath)){
			Intent i = new Intent(ctx,PhotoPlayerActivity.class);
			i.putExtra("firPath", PhotoPlayerActivity.FS_ROOT);
			i.putExtra("secPath", "Theme/" + keySceneid);
			i.putExtra("fstype", "0");
			ctx.startActivity(i);
		}
	}
	
	private static String getCachedPath(String keySceneid){
		
		String url = SceneApi.getZipUrl(keySceneid);
		
		String dest =  SceneConfig.getCache().getFilePath(url);
				
		return dest;
	}
	
	private static class ResourceDownloadTask 
	extends AsyncTask<Integer, Integer, String>{
		
		Context context;
		String url , targetDir,sceneid;
		DialogHelper dialog;
		
		public ResourceDownloadTask(Context context,String url, String targetDir,
				String sceneid) {
			super();
			this.context = context;
			dialog = new DialogHelper(context);
			this.url = url;
			this.targetDir = targetDir;
			this.sceneid = sceneid;
			
			//check destination
			if(!FSUtil.IsDirExist(targetDir)){
				FSUtil.CreateDir(targetDir);
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.showProgressDialog();
			// The listener is created here, before doInBackground reads it. It stores the percent
			// in a field and publishes only the total size, and onProgressUpdate then reads both.
			progressListener = new ProgressListener(){
				 @Override
				 public void onProgress(int precent, int totalSize) {
					 progress = precent;
					 publishProgress(totalSize);
				 }	
			};					
		}
		private int progress = 0;
		private ProgressListener progressListener = null;
		@Override
		protected String doInBackground(Integer... values) {

			int code = Downloader.download(url, targetDir, progressListener);
			if(code == Downloader.SUCCESS){
				return "OK";
			}else{
				return "null";
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... params) {	// 这里也是主线程
		   
			dialog.updateProgress(progress, params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// doInBackground returns the text "OK" or "null", so a failed download only closes the
			// dialog and never starts the player.
			if(result.equalsIgnoreCase("OK")){
				launchPlayer(context, sceneid);
			}
		}
		
	}

	
	
}
