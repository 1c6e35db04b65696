package com.zensato.calartv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class Service_Data_CTV extends Service {
	// Url adresleri
    private static String url = "http://tvguide.example/tv_prog.asp";
    
    // Etiket adları
    private static String TAG_VERSO = "v";
    private static String TAG_TARIH = "t";
    private static String TAG_IMGEK = "e";
    private static String TAG_YAYIN = "y";
    private static String TAG_PROGS = "p";
    private static String TAG_KANAL = "k";
    private static String TAG_LOGO = "l";
    private static String TAG_SAAT = "s";
    private static String TAG_ADI = "a";
    private static String TAG_TURU = "c";
    private static String TAG_IMAGE = "i";
    
	// Alarm
	public static AlarmManager Amngr;
	public static PendingIntent[] Pintent = new PendingIntent[1 ];
	
	// Veritabanı 
	Veritabani vt;
	Veritabani vt1;
	Veritabani vt2;
	SQLiteDatabase db,db1, db2;
	
	Boolean GUN_ALINDI;
	
	String Yarin, Ertesi, kanal, tarih;
	private String[] sayfa_urls=new String [3];
	
    // JSON dizileri
    JSONArray yyn = null;
    JSONArray prg = null;
    
    String _VERSO = "1";
    String _TARIH, _IMGEK, _KANAL, _LOGO, _SAAT, _ADI, _TURU, _IMAGE;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Servisin arka plan thread'inden gönderilen mesajları işler:
	 * JSON verisini veritabanına yazar, "BITTI" gelince alarmları güncelleyip servisi durdurur.
	 * */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String aResponse = msg.getData().getString("message");
			Log.i("SRV", "Alınan Mesaj " + aResponse);
			JSONObject json;
		   if ((null != aResponse)){ 
			   	// JSON - İşle
			   	if (aResponse.substring(0, 1).equals("{")) {
			   		Log.i("SRV", " JSON - VT başlangıç 1");
			   		// The database is opened once for all inserts of one message and closed after
			   		// the try block, even when parsing fails partway.
			   		db = vt.getWritableDatabase();
			   		Log.i("SRV", " JSON - VT başlangıç 2");
			   		try{
						// JSON oluştur
			   	        JSON_Parse jPars = new JSON_Parse();
    			   		Log.i("SRV", " JSON - VT baslangıç 3");
						json = jPars.getJSONFromString(aResponse);
    			   		Log.i("SRV", " JSON - VT baslangıç 4");
						// Gerekli verileri JSON dan çek
						_VERSO = json.getString(TAG_VERSO);
						// Kept for the next start, which is a new instance of this service.
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("Versiyon", _VERSO).commit();
						_TARIH = json.getString(TAG_TARIH);
						_IMGEK = json.getString(TAG_IMGEK);
	    			   	Log.i("SRV", " VERSO" + _VERSO );	
						// Alt grubu çek
						Log.i("SRV", " JSON - VT baslangıç 5");
						yyn = json.getJSONArray(TAG_YAYIN);
						Log.i("SRV", " JSON - VT baslangıç 6");
						// Öğeleri dön
				          for(int i = 0; i < yyn.length(); i++){
				              JSONObject  y = yyn.getJSONObject(i);
				              // Sabit değişkenleri topla
				              _KANAL = y.getString(TAG_KANAL);
				              _LOGO = y.getString(TAG_LOGO);
				              prg = y.getJSONArray(TAG_PROGS);
				              // Değişken değişkenleri topla
					          for(int l = 0; l < prg.length(); l++){
					              JSONObject  p = prg.getJSONObject(l);
					              _SAAT = p.getString(TAG_SAAT);
						          _ADI = p.getString(TAG_ADI);
						          _TURU = p.getString(TAG_TURU);
						          _IMAGE = p.getString(TAG_IMAGE);
						          // image_yol Genel İmağe Ek Yolu
						          if(_IMAGE.startsWith("*-")){
						        	  _IMAGE = _IMGEK + _IMAGE.substring(2);  
						        	  }
						          // Veritabanına Programları yaz
									ContentValues cv1 = new ContentValues();
									cv1.put("tarih", _TARIH);
									cv1.put("logo", _LOGO);
									cv1.put("kanal", _KANAL);
									cv1.put("saat", _SAAT);
									cv1.put("program_adi", _ADI);
									cv1.put("turu", _TURU);
									cv1.put("image_yol", _IMAGE);
									// One row is written per program, repeating the channel, logo
									// and date on each row.
									db.insert("tv_programlar", null, cv1);
					          } // <-- prg.length 
				          } // <-- yyn.length 

					      // _ADI still holds the last program name read, so the "GUN SONU" entry
					      // must come last in the feed. Only a day that ends with it is recorded
					      // as fully fetched.
					      if (_ADI.equals("GUN SONU")) {
			  	               Log.i("SRV", "KAYITLAR VT ye EKLENDİ" );
								// SharedPreferences'a veri alınan son günü kaydet
								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());    
								SharedPreferences.Editor editor = preferences.edit();
								// Alinacak_Gun compares this date with the target day. Saving it
								// only after a complete day means a partial day is deleted and
								// fetched again on the next run.
								editor.putString("Son_Veri_Alim", _TARIH);
								editor.commit();
						          Log.i("SRV", " Son_Veri_Alim " + _TARIH);
					        }
					}catch(Throwable tx){
		   	               Log.i("SRV", " JSON - VT HATA :" + tx );
					}
				   	 db.close();  
		   	         Log.i("SRV", " JSON - VT başlangıç end");
				    }else if (aResponse.equals("BITTI")){
				      	// Alarmları Güncelle
		            	Hatirlatma_Alarm_Guncelle alarmUpdater = new Hatirlatma_Alarm_Guncelle();
		            	// This runs only after all queued feed messages have been written to the
		            	// database.
		            	alarmUpdater.Alarm_Guncelle(Service_Data_CTV.this.getApplicationContext(), App.Bugun);
				      	stopSelf();
				    }
		      } // <-- if
		   }
		   }; // <-- handler

	 // Mesajı handler'a gönderir; boş mesajlar gönderilmez
	 private void threadMsg(String msg) {
		
			if (!msg.equals(null) && !msg.equals("")) {
				Message msgObj = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", msg);
				msgObj.setData(b);
				handler.sendMessage(msgObj);
				}
			 }
	 
	/*
	 * Gun sırasına göre (BUGÜN="0", YARIN="1", ERTESİ GÜN="2") alınacak günün url'sini oluşturur.
	 * Son alım tarihi alınacak günden önceyse o günün yarım kalan kayıtları silinir ve url oluşturulur,
	 * değilse url BOŞ olarak geçer.
	 * BUGÜN için altı gün öncesine kadar olan kayıtlar silinir.
	*/
	 public void Alinacak_Gun(String son_alim_tarih,String Gun) {
	
		Long Tarih_Fark = null;
		Long t_bugun=null ;
		Long t_sil=null ;
        Calendar takvim = Calendar.getInstance();
       
        SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat yFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat mFormat = new SimpleDateFormat("MM");
        SimpleDateFormat gFormat = new SimpleDateFormat("dd");
        
        String str_bugun = dFormat.format(takvim.getTime());
        Log.i("SRV", "Bugün Tarihi " + str_bugun);

        String str_alim = son_alim_tarih;
        Log.i("SRV", "Son Veri Alım" + str_alim);
        
        String str_Tarih=null, str_Yil=null,str_Ay=null,str_Gun=null,str_sil=null;
        // Gun must be "0", "1" or "2", since it indexes the three-slot sayfa_urls array.
        int Gun_Sira = Integer.valueOf(Gun);
		
        try {
			t_bugun =  dFormat.parse(str_bugun).getTime();
			
			long dtmillis = t_bugun;
			
			long days = TimeUnit.MILLISECONDS.toDays(dtmillis);
			dtmillis -= TimeUnit.DAYS.toMillis(days);
		
			long hours = TimeUnit.MILLISECONDS.toHours(dtmillis);
			dtmillis -= TimeUnit.HOURS.toMillis(hours);
		
			long minutes = TimeUnit.MILLISECONDS.toMinutes(dtmillis);
			dtmillis -= TimeUnit.MINUTES.toMillis(minutes);
		
			long seconds = TimeUnit.MILLISECONDS.toSeconds(dtmillis);
			
			// Alım yapılacak gün
			t_bugun = ( ( (days+ Gun_Sira) * 24 * 60 * 60 * 1000 ) + (hours * 60 * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000) ) ;
			str_Tarih = dFormat.format(t_bugun);
			str_Yil = yFormat.format(t_bugun);
			str_Ay = mFormat.format(t_bugun);
			str_Gun = gFormat.format(t_bugun);
			
			// Altı gün öncesine kadar silinecek
			t_sil = ( ( (days-6 ) * 24 * 60 * 60 * 1000 ) + (hours * 60 * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000) ); 
			str_sil = dFormat.format(t_sil);
			
		}catch (ParseException e) {}
		Log.i("SRV", "İşlem Tarihi " + str_Tarih);
		Log.i("SRV", "İşlem Yıl " + str_Yil);
		Log.i("SRV", "İşlem Ay " + str_Ay);
		Log.i("SRV", "İşlem Gun " + str_Gun);
		Log.i("SRV", "İşlem SİL " + str_sil);
		
		// Bu günden Alınacak + . Tarihlerin farkını al
        try {
			Long t2_alimyap = dFormat.parse(str_alim).getTime();
			Tarih_Fark = t2_alimyap - t_bugun;
			
			long dtmillis = Tarih_Fark;
			
			long days = TimeUnit.MILLISECONDS.toDays(dtmillis);
			dtmillis -= TimeUnit.DAYS.toMillis(days);
		
			long hours = TimeUnit.MILLISECONDS.toHours(dtmillis);
			dtmillis -= TimeUnit.HOURS.toMillis(hours);
		
			long minutes = TimeUnit.MILLISECONDS.toMinutes(dtmillis);
			dtmillis -= TimeUnit.MINUTES.toMillis(minutes);
		
			long seconds = TimeUnit.MILLISECONDS.toSeconds(dtmillis);
			
			// This puts the day, hour, minute and second parts back together, which gives the
			// difference truncated to whole seconds. Only its sign is used below.
			Tarih_Fark = ( (days * 24 * 60 * 60 * 1000) + (hours * 60 * 60 * 1000) + (minutes * 60 * 1000) + (seconds * 1000) );
		} catch (ParseException e) {}
		Log.i("SRV", "Tarih Fark " + String.valueOf(Tarih_Fark));

		// farkı test et
        //  Fark - ise Siteden al + ise alınımdan sonra boş sayfa olarak geç 
        if ( Tarih_Fark < 0 ) {
        	// Veritabanından yarım kalınmışı temizle
        	db = vt.getWritableDatabase(); 
        	// Removes rows left by an interrupted fetch of the same date. Without this, inserting
        	// the day again would duplicate its programs.
        	db.delete("tv_programlar", "tarih=?", new String[] { str_Tarih }); 
        	db.close();
			Log.i("SRV", str_Tarih + " - Yarım Kalan alım temizlendi");

			// Giriş Url sin oluşturulur
        	sayfa_urls[Gun_Sira] = "http://tvguide.example/tv_prog/"+
			str_Yil + "_" + str_Ay + "_" + str_Gun+".htm";
			
        	// Old-day cleanup runs only when today's page is about to be fetched.
        	if ( Gun_Sira == 0 ) {
        		// Veritabanından altı gün öncesine kadar temizle
	        	db = vt.getWritableDatabase(); 
	        	// tarih is "dd.MM.yyyy" text, so it is compared as yyyyMMdd.
	        	db.delete("tv_programlar", "substr(tarih,7,4)||substr(tarih,4,2)||substr(tarih,1,2)<?", new String[] { str_sil.substring(6)+str_sil.substring(3,5)+str_sil.substring(0,2) });
	        	db.close();
				Log.i("SRV", str_sil + " Altı Gün öncesi temizlendi");
	        	}
        	
        } else {
			// Giriş Url sin'e BOŞ
        	sayfa_urls[Gun_Sira] = "BOS";
			}
		Log.i("SRV", "Sayfa Url " + sayfa_urls[Gun_Sira]);
	
	}
	
	@Override
	public void onCreate() {
		Log.i("SRV", "Create Edildi");

		vt = new Veritabani(this);
		db = vt.getReadableDatabase(); 
		
		// The early default date makes the very first run look out of date, so today's page is
		// fetched.
		String Son_Veri_Alim = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).getString("Son_Veri_Alim", "01.01.2015");
		_VERSO = (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())).getString("Versiyon", _VERSO);
		Log.i("SRV", "SRV Son_Veri_Alim" + Son_Veri_Alim);
		Alinacak_Gun(Son_Veri_Alim, "0");
		App.Bugun();
	}
	
	@Override
	public void onDestroy() {
		Log.i("SRV", "Destroy Edildi");
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("SRV", "Start Edildi");
		// WEB dan Verileri al
		Runnable r = new Runnable() {
			@Override
			public void run() {
		        try{
		        	String Str_Url,Str_Url1;
		        	StringFromUrl SFU= new StringFromUrl(); 
		        	// Only slot 0 is read here. onCreate fills only that slot, through
		        	// Alinacak_Gun(..., "0").
		        	for (int u = 0; u < 1; u++) { 
		        		if (!sayfa_urls[u].equals("BOS")) {	
		        			// String olarak sayfa verisini al
		        			Str_Url = SFU.getStringFromUrl(sayfa_urls[u]);
			  		        Log.i("SRV", "String From Web" + Str_Url);
			  		        if (Str_Url.substring(0, 1).equals("{")) {
			  		             Log.i("SRV", "String From Web JSON 1 DE ALINDI");
				      	    	 // JSON'ı thread içerisinin mesaj servisine gönder...
					      	     threadMsg(Str_Url); 
					      	     }
			  		        else {
			  		             Log.i("SRV", "String From WebHATA 1 - HTML SAYFA YOK");
			  		             
			  		             Str_Url1 = SFU.getStringFromUrl(url);
					  		     Log.i("SRV", "String From Web" + Str_Url1);
			  		             // The status page is expected to carry the 11-character marker
			  		             // "SAYFA HAZIR" at offsets 20 to 30. A shorter response throws
			  		             // and is caught below.
			  		             if (Str_Url1.substring(20, 31).equals("SAYFA HAZIR")) {
					  		             Log.i("SRV", "String From WebHTML SAYFA HAZIRLANDI");
					  		             // The day page is asked for a second time, after the
					  		             // server reports it has been prepared.
					  		             Str_Url1 = SFU.getStringFromUrl(sayfa_urls[u]);
					  		             Log.i("SRV", "String From Web" + Str_Url1);
							  		     if (Str_Url1.substring(0, 1).equals("{")) {
							  		            Log.i("SRV", "String From WebJSON 2 DE ALINDI");
							  		            threadMsg(Str_Url1);
							  		            }
							  		     else {
						            		     Log.i("SRV", "String From WebHATA 2 - HTML SAYFA YOK"); 
							  		     		 }
			  		            	}
			  		             else {
					            	 Log.i("SRV", "String From WebHATA - HTML SAYFA OLUŞTURULAMADI"); 
							         }
					  		     }
				        	} 
			  		      }
		        	// This is queued after any JSON message. The handler processes messages in
		        	// order, so the database writes finish before the alarms are updated and the
		        	// service stops.
		        	threadMsg("BITTI");
		        } catch (Throwable tx) {
		        	Log.i("SRV", "String From WebHATA :" + tx);
		        	// A failed download ends the same way, so the alarms are updated and the service stops.
		        	threadMsg("BITTI");
		        }
			  
		}};
		Thread t = new Thread(r);
		Log.i("SRV", "Versiyon " + _VERSO);
		// _VERSO keeps the value from the last parsed feed, starting at "1". If the feed reports
		// another version, only the preference is set, no download thread is started and the
		// service stops.
		if ( !_VERSO.equals("1") ) {
			// Update yapılması lazım hatırlat
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());    
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Güncelleme", "Gerekir");
			editor.commit();
			stopSelf();
		}else{ 
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());    
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("Güncelleme", "Gereksiz");
			editor.commit();
			t.start();
		} 
		// START_STICKY asks the system to restart the service if it is killed, which runs onCreate
		// and the date check again.
		return START_STICKY;
	} // <-- onStartCommand

} // <-- Class
