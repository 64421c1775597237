/*
 * Turns timer messages 1000 and 1001 into AoeService.handleTimeout calls, passing msg.obj as the
 * Intent. The service is held through a WeakReference, so it can be null here.
 */
package com.cmcc.aoe.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cmcc.aoe.log.AoeLog;

import java.lang.ref.WeakReference;

class TimerHandler extends Handler {
	WeakReference serviceRef;
	
	public TimerHandler (AoeService service) {
		serviceRef = new WeakReference(service);
	}
	
	@Override
	public void handleMessage(Message msg) {

		// Any exception, including a failed cast of msg.obj, is logged and swallowed, so the
		// handler keeps running.
		try{
			final AoeService aService = (AoeService)(serviceRef.get());
			// 1000: boot complete timer out, 1001: network changed timer out
			if (msg != null && (msg.what == 1000 || msg.what == 1001) )
			{
				AoeLog.i("AOESERVICES", "Timer handler MSG_BOOT_COMPLETE_TIMER_OUT or MSG_NETWORK_CHANGED_TIMER_OUT");
				
				AoeService.handleTimeout(aService, (Intent)msg.obj);
			}
		} catch (Exception e) {

			if (e != null && e.toString() != null) {
				AoeLog.e("AOESERVICES", "TimerHandler e: " + e.toString());
			}
		}
	}
}
