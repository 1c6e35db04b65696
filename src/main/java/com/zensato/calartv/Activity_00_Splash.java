/*
 * Shows the splash layout, records the launch in default shared preferences and starts the data
 * service. When App.isConnected is true after App.isNetworkAvailable(this), Service_Data_CTV is
 * started unless it is already running. A background thread then opens the screen for the
 * android.intent.action.ANA_SAYFA action after one second and closes the splash.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.List;

public class Activity_00_Splash extends Activity {
	
	/**
	 * Walks the whole running-service list, which has no cap because of Integer.MAX_VALUE, and
	 * compares each fully qualified class name. It keeps looping after a match. An empty list
	 * returns false.
	 */
	public boolean isServiceRunning(String serviceClassName){
	     final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	     final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

	     boolean isRunning = false;

	     for (RunningServiceInfo runningServiceInfo : services) {
	         if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
	             isRunning = true;
	         }
	     }
	     return isRunning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_00__slash);
		
		
		// App.Bugun() is called before the App.Bugun field is read and stored as Son_Kullanim
		// below.
		App.Bugun();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String Kullanim_Sayi = preferences.getString("Kullanim_Sayi", "0");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Son_Kullanim", App.Bugun);
		// The count is stored as a string, so it must parse as a decimal integer. A missing key
		// gives "0", so the first launch stores "1". A stored "4" becomes "5".
		int sayi = Integer.valueOf(Kullanim_Sayi).intValue();
		sayi = sayi + 1;
		editor.putString("Kullanim_Sayi", String.valueOf(sayi));
		// commit() writes synchronously, so the updated values are saved before the service and
		// the next screen start.
		editor.commit();
		
		App.isNetworkAvailable(this);
		Log.i("Kapak - İnternet Bağlant", String.valueOf(App.isConnected));
		if (App.isConnected) {
			Log.i("Kapak - İnternet Bağlant", String.valueOf(App.isConnected));
			// Servis çalıştırılacak
		     if (isServiceRunning("com.zensato.calartv.Service_Data_CTV")) {
		    	 Log.i("Servis","Çalışıyor");	 
		     } else {
		    	 Log.i("Servis","Çalışıyor olacak");	
		    	 Intent s1 = new Intent(getApplicationContext(),Service_Data_CTV.class);
				 getApplicationContext().startService(s1);
				 if (isServiceRunning("com.zensato.calartv.Sevice_Data_CTV")) {
			    	 Log.i("Servis","Çalışıyor");	 
				 }
		     }
		}
		
		// onCreate returns at once, so the layout stays visible during the one-second wait.
		// finish() sits in finally so the splash closes even when the sleep is interrupted.
		Thread t1 = new Thread() {
			public void run() {
				try {
					sleep(1000);
					Intent i = new Intent("android.intent.action.ANA_SAYFA");
					startActivity(i);
				} catch (InterruptedException e) {
				} finally {
					finish();
				}
			}
		};
		t1.start();
	}

}
