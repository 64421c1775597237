/*
 * Routes two message codes from an AoeService to its static methods. Code 47 carries an ApiResult,
 * and only result code 200 is reported as a successful authorization. Code 43 carries an
 * ErrorEvent, which is copied into a Bundle under the keys "errorCode" and "appid" and dispatched
 * as event 43.
 */
package com.cmcc.aoe.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.data.ApiResult;
import com.cmcc.aoe.data.ErrorEvent;
import com.cmcc.aoe.log.AoeLog;

import java.lang.ref.WeakReference;

class ServiceMessageHandler extends Handler {
	WeakReference serviceRef;
	ServiceMessageHandler (AoeService service) {
		serviceRef = new WeakReference(service);		
	}

	@Override
	public void handleMessage(Message msg) {
		AoeLog.d("AOESDK", "Handle messge: " + msg.what);

		// Held weakly, so the handler does not keep the service alive; the value passed on is null
		// once the service has been collected.
		final AoeService aService = (AoeService)(serviceRef.get());
		super.handleMessage(msg);
		switch (msg.what) {
		case 47:
			{
				final ApiResult result = (ApiResult)msg.obj;
				if( result.code == 200) {
					AoeService.handleAuthResult(aService, true);
				}
			}
			break;
		case 43:
			{

				final ErrorEvent aErrorEvent = (ErrorEvent)msg.obj;
				Bundle errorBundle = new Bundle();
				errorBundle.putInt("errorCode",aErrorEvent.code);
				errorBundle.putString("appid", aErrorEvent.appId);
				AoeService.dispatchEvent(aService, 43, errorBundle);

			}
			break;
		default:
			break;
		}
	}
}
