/*
 * Handles AOE push SDK callbacks and turns each successfully received downstream message into a
 * system notification. onNotifyData decodes the bytes to text, parseData maps that text with Gson
 * onto a PushEntity kept in the pushEntity field, and then picks the notification's target from
 * its type and openStyle. initNotification builds the notification from that stored field. The
 * other callbacks only return.
 */
package com.telsadex.hexinlvxing.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.cmcc.aoe.push.aoeSDK.AoiCallback;
import com.google.gson.Gson;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.base.DetailWebViewActivity;
import com.telsadex.hexinlvxing.entity.PushEntity;

public class PushCallback implements AoiCallback
{
    private Context mContext;
    /**
     * Every notification posted here uses this ID, so a new push replaces the one already shown.
     */
    final static int NOTIFICATION_ID = 0x123;
	private NotificationManager nm;
	private PushEntity pushEntity; 

    public PushCallback(Context context)
    {
        mContext = context;
        // Obtained once and reused for every notify call.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onInit(int error, String subId)
    {
        return;
    }

    @Override
    public void onPostData(int error, byte[] key)
    {
        return;
    }

    @Override
    public void onUnregister(int error)
    {
        return;
    }

    @Override
    public void onSetPushState(int error)
    {
        return;
    }

    @Override
    public void onSetTags(int error)
    {
        return;
    }

    @Override
    public void onNotifyData(int error, byte[] data)
    {
    	// The bytes become text with the platform default charset; on success this string is what
    	// parseData reads as JSON.
    	String strBuf=new String(data);
    	// Any code other than AOE_ERROR_NONE (0), for example AOE_ERROR_TIME_OUT (-6), shows a
    	// long toast instead of a notification.
    	if (error != AOEError.AOE_ERROR_NONE)
		{
			 Toast.makeText(mContext, "服务器发送的下行数据接收失败", Toast.LENGTH_LONG).show();
		}
		else
		{
			 parseData(strBuf);
		}
	}
    
    /**
     * Parse the data through the analysis of JSON 
     * 
     * @param strBuf
     */
    private void parseData(String strBuf)
    {
    	// Kept in the field because initNotification reads title and content from pushEntity
    	// rather than from its arguments, so this assignment must come first.
    	pushEntity = new Gson().fromJson(strBuf, PushEntity.class);
    	
    	Context context = mContext;
    	Intent intent = new Intent(context, DetailWebViewActivity.class);
		// Type "1" with openStyle "0", and type "2", open DetailWebViewActivity; type "1" with
		// openStyle "1" opens the URL with ACTION_VIEW; type "1" with any other openStyle posts
		// nothing; any other type posts a notification without a content intent.
		if ("1".equals(pushEntity.type)) 
		{
			if ("0".equals(pushEntity.openStyle)) 
			{
				 Bundle bundle = new Bundle();
				 bundle.putString("id", pushEntity.id);
				 bundle.putString("name", pushEntity.urlName);
				 bundle.putString("shareUrl", pushEntity.url);
				 // typeId is fixed at 5, and image, plateName and resume are empty strings for
				 // every pushed detail page.
				 bundle.putInt("typeId", 5);
				 bundle.putString("type", "");
				 intent.putExtra("image", "");
				 intent.putExtra("plateName", "");
				 intent.putExtra("resume", "");
				 intent.putExtras(bundle);
				 // NEW_TASK lets the activity start from the notification, outside any task of the
				 // app.
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 // Request code 0 with FLAG_UPDATE_CURRENT makes a later push overwrite the extras
				 // of the existing PendingIntent, so the shown notification opens the newest id
				 // and URL.
				 PendingIntent pi = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
				 initNotification(pushEntity.title, pushEntity.content,pi);
			} 
			else if ("1".equals(pushEntity.openStyle)) 
			{
				Intent intent_url = new Intent(Intent.ACTION_VIEW);
		        Uri content_url = Uri.parse(pushEntity.url);   
		        intent_url.setData(content_url);  
		        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_url, 0);
		        initNotification(pushEntity.title, pushEntity.content,pendingIntent);
			}	
		}   else if ("2".equals(pushEntity.type)) 
		{
			Bundle bundle = new Bundle();
			 bundle.putString("id", pushEntity.id);
			 bundle.putString("name", pushEntity.urlName);
			 bundle.putString("shareUrl", pushEntity.url);
			 bundle.putInt("typeId", 5);
			 bundle.putString("type", "");
			 intent.putExtra("image", "");
			 intent.putExtra("plateName", "");
			 intent.putExtra("resume", "");
			 intent.putExtras(bundle);
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
		    PendingIntent pi = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		    initNotification(pushEntity.title, pushEntity.content,pi);
		}
		else 
		{		
			// With no content intent, tapping this notification only dismisses it through
			// setAutoCancel.
			Notification notification = new Notification.Builder(mContext)
	        .setAutoCancel(true)
	        .setSmallIcon(R.drawable.travel_project)
	        .setContentTitle(pushEntity.title)
	        .setContentText(pushEntity.content)
	        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
	        .setWhen(System.currentTimeMillis())
	        .build();
			nm.notify(NOTIFICATION_ID, notification);
		}
    }
    
    /**
     * Initialize the Notification 
     */
    private void initNotification(String title,String content,PendingIntent pi)
    {
    	// Sound and lights come from the system defaults, and setWhen stamps the current time.
    	Notification notification = new Notification.Builder(mContext)
        .setAutoCancel(true)
        .setSmallIcon(R.drawable.travel_project)
        .setContentTitle(pushEntity.title)
        .setContentText(pushEntity.content)
        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
        .setWhen(System.currentTimeMillis())
        .setContentIntent(pi)
        .build();
		nm.notify(NOTIFICATION_ID, notification);
    }

}
