package com.zensato.calartv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Alarms do not survive a reboot, so after one the stored reminders are scheduled again.
 */
public class Boot_02_ReceiverRegisterService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Boot", "Hatırlatma alarmları yeniden kuruluyor");
		new Hatirlatma_Alarm_Guncelle().Alarm_Guncelle(getApplicationContext(), App.Bugun());
		stopSelf();
		// The service stops itself in this same call, so the system is told not to restart it
		// after a kill.
		return START_NOT_STICKY;
	}
}
