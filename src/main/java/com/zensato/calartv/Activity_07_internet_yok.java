/*
 * Offline notice screen reached from the menu with an Istenen_Activity key. Its continue button
 * opens the screen that key names and then finishes. Back rebuilds the main menu instead of
 * returning to it.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Activity_07_internet_yok extends Activity {

	String ISTENEN_ACTIVITY="x";
	Button buton_devam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_07_internet_yok);
		// Activity_05_Ana_Menu sends one of the four keys KANALLAR, ARAMA, HATIRLATMALAR or
		// REYTINGLER.
		ISTENEN_ACTIVITY = getIntent().getStringExtra("Istenen_Activity");
		Log.i("İstenen Aktiviti", ISTENEN_ACTIVITY);
		
		buton_devam = (Button) findViewById(R.id.but_devam);
		
		buton_devam.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The continue button does not recheck the connection; it opens the matching
				// screen directly. A key outside the listed ones does nothing.
				if (ISTENEN_ACTIVITY.equals("KANALLAR")) {
					Intent i = new Intent(Activity_07_internet_yok.this,Activity_21_Kanal_Sec.class);
		        	startActivity(i);
		        	Activity_07_internet_yok.this.finish();
		        }
		        else if (ISTENEN_ACTIVITY.equals("ARAMA")) {
		        	Intent i = new Intent(Activity_07_internet_yok.this,Activity_25_Yayin_Ara.class);
		        	startActivity(i);
		        	Activity_07_internet_yok.this.finish();
		        }
		        else if (ISTENEN_ACTIVITY.equals("HATIRLATMALAR")) {
		        	Intent i = new Intent(Activity_07_internet_yok.this,Activity_10_Hatirlatmalar.class);
		        	startActivity(i);
		        	Activity_07_internet_yok.this.finish();
		        }
		        else if (ISTENEN_ACTIVITY.equals("REYTINGLER")) {
		        	Intent i = new Intent(Activity_07_internet_yok.this,Activity_28_Reyting.class);
		        	startActivity(i);
		        	Activity_07_internet_yok.this.finish();
		        }
		        else if (ISTENEN_ACTIVITY.equals("AYARLAR")) {
		        	// Nothing is opened for this choice
		        }
			}
		});

	}

	/**
	 * The menu finished itself before opening this screen, so a new menu activity is started and
	 * this one finishes.
	 */
	public void kapat_menu_ac() {
		setContentView(R.layout.activity_05__ana__menu);
		Intent ii = new Intent(this, Activity_05_Ana_Menu.class);
		Activity_07_internet_yok.this.startActivity(ii);
		finish();
	}

	public void onBackPressed() {
		kapat_menu_ac();
	}

}
