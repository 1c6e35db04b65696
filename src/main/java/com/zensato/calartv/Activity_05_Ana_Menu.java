/*
 * Main menu: loads stored preferences, refreshes App.isConnected, and may show blocking dialogs
 * whose only button finishes the screen. One appears for first use without internet and one when
 * an update is flagged. It starts Service_Post_Data whenever that service is not listed as
 * running, whatever the connection state. Each menu entry rechecks connectivity when tapped.
 * Online it opens its screen, offline it opens Activity_07_internet_yok with a key naming the
 * wanted screen, and in both cases the menu finishes itself. The text_menu5 entry opens a message
 * form. Its send button builds msj_url, and the msj_gonder task reads that field off the main
 * thread and reports the server reply.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.List;

public class Activity_05_Ana_Menu extends Activity {
	
    Button buton_dia_gonder, buton_dia_iptal;
	EditText edit_dia_msj_user, edit_dia_msj_txt;
	/**
	 * Holds the message dialog currently shown. It is replaced on each dialog_mesaj_gonder call
	 * and read by the cancel button and by msj_gonder after a successful send.
	 */
	AlertDialog dia_msj = null;
	TextView txt_but_msj, txt_but_kanal,txt_but_ara,txt_but_hatir,txt_but_rey,txt_but_ayar;
	/**
	 * msj_url is written by the send button just before msj_gonder starts, and the task reads it
	 * in the background. Uygulama_Kodu is loaded in onCreate, and "0" means no value has been
	 * stored.
	 */
	String msj_url = "",Uygulama_Kodu="0";
	
	/**
	 * Stops at the first service whose fully qualified class name matches, logging each name it
	 * visits on the way. An empty list returns false.
	 */
	public boolean isServiceRunning(String serviceClassName){
	     final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	     final List<RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

	     boolean isRunning = false;

	     for (RunningServiceInfo runningServiceInfo : services) {
	    	 Log.i("SRV ler", runningServiceInfo.service.getClassName());
	         if (runningServiceInfo.service.getClassName().equals(serviceClassName)){
	             isRunning = true;
	             break;
	         }
	     }
	     return isRunning;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_05__ana__menu);
		
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		Uygulama_Kodu = preferences.getString("Uygulama_Kodu", "0");
		String Kurulum_Tarih = preferences.getString("Kurulum_Tarih", "0");
		String Son_Kullanim = preferences.getString("Son_Kullanim", "0");
		String Kullanim_Sayi = preferences.getString("Kullanim_Sayi", "0");
		String Guncelleme = preferences.getString("Güncelleme", "0");

		Log.i("Uygulama_Kodu", Uygulama_Kodu);
		Log.i("Kurulum_Tarih", Kurulum_Tarih);
		Log.i("Son_Kullanim", Son_Kullanim);
		Log.i("Kullanim_Sayi", Kullanim_Sayi);
		Log.i("Guncelleme", Guncelleme);

		Log.i("İnternet Bağlant - 0",String.valueOf(App.isConnected));
		// The same flag is logged before and after this call, so the log shows whether the check
		// changed it.
		App.isNetworkAvailable(this);
		Log.i("İnternet Bağlant - 00",String.valueOf(App.isConnected));
		
		// Shown only when the device is offline and no Uygulama_Kodu has been stored. It cannot be
		// dismissed except by its button, which closes the menu.
		if (!App.isConnected && Uygulama_Kodu.equals("0")) {
			AlertDialog.Builder alertDialogBuilder0 = new AlertDialog.Builder(
					Activity_05_Ana_Menu.this);
			alertDialogBuilder0.setTitle("İLK KULLANIM");
			alertDialogBuilder0
					.setMessage(
							"İnternet Bağlantısı gerekli. Kullanmak için önce internete Bağlanın !")
					.setCancelable(false)
					.setPositiveButton("Tamam",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								     finish();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder0.create();
			alertDialog.show();
	     }
		
		Log.i("İnternet Bağlant - 1","var");
		
		// Runs whether or not the device is online, so the post service is started even while a
		// blocking dialog is on screen.
		if (isServiceRunning("com.zensato.calartv.Service_Post_Data")) {
		   Log.i("Servis","Çalışıyor--");	 
		} else {
		   Intent s = new Intent(Activity_05_Ana_Menu.this,Service_Post_Data.class);
		   startService(s);
		}
		
		// The value must match "Gerekir" exactly. Like the first-use dialog, its only button
		// finishes the activity, and the two dialogs can appear together.
		if (Guncelleme.equals("Gerekir")) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				Activity_05_Ana_Menu.this);
			alertDialogBuilder.setTitle("GÜNCELLEME");
			alertDialogBuilder
				.setMessage(
						"Güncel Uygulama Kullanıma Hazır. Uygulamayı Kullanmak için Güncel Sürümü Yükleyin !")
				.setCancelable(false)
				.setPositiveButton("Tamam",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								finish();
							}
						});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}	
		
        if (App.isConnected) {
    		Log.i("İnternet Bağlantı - 2","var");
        }		
		else {
    		Log.i("İnternet Bağlantı - 2","yok");
		}
		
		txt_but_msj = (TextView) findViewById(R.id.text_menu0);
		txt_but_kanal = (TextView) findViewById(R.id.text_menu1);
		txt_but_ara = (TextView) findViewById(R.id.text_menu2);
		txt_but_hatir = (TextView) findViewById(R.id.text_menu3);
		txt_but_rey = (TextView) findViewById(R.id.text_menu4);
		txt_but_ayar = (TextView) findViewById(R.id.text_menu5);

		txt_but_msj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		txt_but_kanal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Connectivity is checked again at tap time because it may have changed since
                // onCreate.
                App.isNetworkAvailable(Activity_05_Ana_Menu.this);
    			if (App.isConnected) {
                   Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_21_Kanal_Sec.class);
                   startActivity(i);
                   Activity_05_Ana_Menu.this.finish();
   				} else {
   					Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_07_internet_yok.class);
   					// The key tells Activity_07_internet_yok which screen to open once the user
   					// continues.
   					i.putExtra("Istenen_Activity", "KANALLAR");
   					Activity_05_Ana_Menu.this.startActivity(i);
   					Activity_05_Ana_Menu.this.finish();
  				}
			}
		});

		txt_but_ara.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                App.isNetworkAvailable(Activity_05_Ana_Menu.this);
    			if (App.isConnected) {
                   Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_25_Yayin_Ara.class);
                   startActivity(i);
                   Activity_05_Ana_Menu.this.finish();
   				} else {
   					Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_07_internet_yok.class);
   					i.putExtra("Istenen_Activity", "ARAMA");
   					Activity_05_Ana_Menu.this.startActivity(i);
   					Activity_05_Ana_Menu.this.finish();
   				}
			}
		});

		txt_but_hatir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                App.isNetworkAvailable(Activity_05_Ana_Menu.this);
    			if (App.isConnected) {
                   Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_10_Hatirlatmalar.class);
                   startActivity(i);
                   Activity_05_Ana_Menu.this.finish();
   				} else {
   					Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_07_internet_yok.class);
   					i.putExtra("Istenen_Activity", "HATIRLATMALAR");
   					Activity_05_Ana_Menu.this.startActivity(i);
   					Activity_05_Ana_Menu.this.finish();
  				}
			}
		});
		
		txt_but_rey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                App.isNetworkAvailable(Activity_05_Ana_Menu.this);
    			if (App.isConnected) {
                   Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_28_Reyting.class);
                   startActivity(i);
                   Activity_05_Ana_Menu.this.finish();
   				} else {
   					Intent i = new Intent(Activity_05_Ana_Menu.this,Activity_07_internet_yok.class);
   					i.putExtra("Istenen_Activity", "REYTINGLER");
   					Activity_05_Ana_Menu.this.startActivity(i);
   					Activity_05_Ana_Menu.this.finish();
  				}
			}
		});
		
		txt_but_ayar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                App.isNetworkAvailable(Activity_05_Ana_Menu.this);
    			// Online, this entry opens the message form. Offline, it shows a warning that the
    			// back key can dismiss, unlike the startup dialogs.
    			if (App.isConnected) {
                   dialog_mesaj_gonder();
   				} else {
					AlertDialog.Builder alertDialogBuilder0 = new AlertDialog.Builder(
							Activity_05_Ana_Menu.this);
					alertDialogBuilder0.setTitle("UYARI");
					alertDialogBuilder0
							.setMessage(
									"İnternet Bağlantısı gerekli. Kullanmak için öncee internete Bağlanın !")
							.setPositiveButton("Tamam",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder0.create();
					alertDialog.show();
			     }
			}
		});
	}

	/**
	 * Inflates a new form on every call and rebinds the four view fields to it. The dialog is not
	 * cancelable, so only the cancel button or a successful send closes it.
	 */
	public void dialog_mesaj_gonder() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View Dialog_msj_gonder_View1 = inflater.inflate(
				R.layout.dialog_mesaj_gonder, null, false);
		edit_dia_msj_user = (EditText) Dialog_msj_gonder_View1.findViewById(R.id.edit_user);
		edit_dia_msj_txt = (EditText) Dialog_msj_gonder_View1.findViewById(R.id.edit_mesaj);
		buton_dia_gonder = (Button) Dialog_msj_gonder_View1.findViewById(R.id.buton_dia_gonder);
		buton_dia_iptal = (Button) Dialog_msj_gonder_View1.findViewById(R.id.buton_dia_iptal);

		buton_dia_gonder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				App.isNetworkAvailable(Activity_05_Ana_Menu.this);
				if (App.isConnected) {

					// The user name is checked before the message, so each tap shows at most one
					// toast. Text made only of spaces is not equal to "" and passes.
					if (edit_dia_msj_user.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(),
								"Kullanıcı Adını Giriniz !", Toast.LENGTH_LONG)
								.show();
					} else if (edit_dia_msj_txt.getText().toString().equals("")) {
						Toast.makeText(getApplicationContext(),
								"Mesaj Metnini Giriniz !", Toast.LENGTH_LONG)
								.show();
					} else {
						try {
			    			App.Bugun();
							// The name and message are URL-encoded with the ISO-8859-9 charset, so
							// "Ali Veli" becomes "Ali+Veli". Uygulama_Kodu and App.Bugun are added
							// as they are. If encoding throws, the exception is swallowed and no
							// task starts.
							msj_url = "http://messages.example/msj_save.asp?" 
							          + "user=" + Uygulama_Kodu + "&trh=" + App.Bugun 
									  + "&adi=" + URLEncoder.encode(edit_dia_msj_user.getText().toString(), "iso-8859-9") 
									  + "&msj=" + URLEncoder.encode(edit_dia_msj_txt.getText().toString(), "iso-8859-9");
							new msj_gonder().execute();
						} catch (Exception e) {
						}
					}
				}
				else {
					AlertDialog.Builder alertDialogBuilder0 = new AlertDialog.Builder(
							Activity_05_Ana_Menu.this);
					alertDialogBuilder0.setTitle("UYARI");
					alertDialogBuilder0
							.setMessage(
									"İnternet Bağlantısı gerekli. Gönderim için öncee internete Bağlanın !")
							.setPositiveButton("Tamam",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = alertDialogBuilder0.create();
					alertDialog.show();

				}
			}
		});

		buton_dia_iptal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The listener reads dia_msj when clicked, so it sees the dialog assigned by
				// show() below.
				dia_msj.cancel();
			}
		});

		dia_msj = new AlertDialog.Builder(this).setView(Dialog_msj_gonder_View1)
				.setTitle("Görüş Bildir").setCancelable(false).show();
	}

	/**
	 * Replaces the default back action with a confirmation. "Evet" sends the task to the back,
	 * then kills the current process. "Hayır" only closes the dialog.
	 */
	public void onBackPressed() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("Çıkmak istiyor musunuz ?");
		alertDialog.setCancelable(false)
				.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						moveTaskToBack(true);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog G_Dia = alertDialog.create();
		G_Dia.show();
	}
	
	/**
	 * Sends the message held in msj_url and ignores its own args. It shows a progress dialog while
	 * the request runs and a toast with the result.
	 */
	private class msj_gonder extends AsyncTask<String, String, String> {
		
		private ProgressDialog pDialog;
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Activity_05_Ana_Menu.this);
			pDialog.setMessage("Mesaj Gönderiliyor ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
	 	}
		
		@Override
		protected String doInBackground(String... args) {
			String yanit = "";
			try {
				StringFromUrl SFU = new StringFromUrl();
				yanit = SFU.getStringFromUrl(msj_url);
				Log.i("MSJ","String From Web "+ yanit);
				// A reply shorter than 13 characters makes substring throw. The catch then turns
				// it into "HATA OLUSTU", which onPostExecute reports as failure.
				if (yanit.substring(0, 13).equals("KAYIT EKLENDI")) {
					Log.i("MSJ","String From Web "+ yanit);
				}
				else {
					Log.i("MSJ","String From Web "+ yanit);
				} 
			} catch (Exception e) {
				// Any failure in the request or reply check is reduced to this fixed text, which
				// never starts with the success prefix.
				yanit = "HATA OLUSTU";
			}
			return yanit;
		}

		@Override
		protected void onPostExecute(String gelen_yanit) {
			// A screen destroyed meanwhile (turned or closed) took its dialogs' window with it.
			if (!isDestroyed()) {
				pDialog.dismiss();
			}
			// The form is closed only on success, so after a failure the typed text stays for
			// another try. The toasts use the application context, so they still show after the
			// screen is destroyed.
			if (gelen_yanit.startsWith("KAYIT EKLENDI")) {
				if (!isDestroyed()) {
					dia_msj.cancel();
				}
				Toast.makeText(getApplicationContext(), " Mesaj Gönderildi ",Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(getApplicationContext(), " Hata Oluştu. Yeniden Deneyin ! ",Toast.LENGTH_LONG).show();
			}
		}
	}

}
