/*
 * Runs as a started, sticky Android service that registers itself with the application object
 * while it is alive. onCreate builds the binder and caches the application; onStartCommand hands
 * the service to the application and asks the system to restart it if killed; onDestroy clears
 * that registration.
 */
package com.fendator.roobroo.commons;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fendator.roobroo.RoobrooApp;

public class RoobrooService extends Service {

	private static String LOG_CAT = RoobrooService.class.getSimpleName();

	private RbrServiceBinder rbrBinder = null;

	private RoobrooApp roobrooAppContext = null;

	/**
	 * Bound clients call getService on the returned binder to reach this service instance
	 * directly.
	 */
	public class RbrServiceBinder extends Binder {
		public RoobrooService getService() {
			return RoobrooService.this;
		}
	}

	public void onCreate() {
		Log.e(LOG_CAT, LOG_CAT + " onCreate of the RoobrooService");
		rbrBinder = new RbrServiceBinder();
		roobrooAppContext = (RoobrooApp) getApplication();
		super.onCreate();
	}

	public IBinder onBind(Intent intent) {
		Log.e(LOG_CAT, LOG_CAT + " onBind of the RoobrooService");

		return rbrBinder;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(LOG_CAT, LOG_CAT + " onStartCommand of the RoobrooService");
		// Registration happens on start, not on bind, so a service that is only bound is not
		// registered with the application.
		roobrooAppContext.setRoobrooService(this);
		return START_STICKY;
	}

	public void onDestroy() {
		Log.e(LOG_CAT,
				LOG_CAT + " onDestroy of RoobrooService is called..");
		roobrooAppContext.setRoobrooService(null);
		super.onDestroy();
	}
}
