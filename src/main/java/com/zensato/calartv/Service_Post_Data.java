package com.zensato.calartv;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Background service that makes up to three HTTP calls: first-install registration, a usage
 * record, and upload of unsent rating rows. onCreate fills sayfa_urls, a worker thread calls them,
 * and results that touch preferences or the database go back through handler.
 */
public class Service_Post_Data extends Service {
	SQLiteDatabase        db; 
	Veritabani            vt;
		/**
		 * Slot 0 holds the registration URL or "KAYITLI", slot 1 the usage URL or "BOS", slot 2
		 * the rating URL or "BOS". When onCreate stops early without a connection, every slot
		 * stays null.
		 */
		private String[] sayfa_urls=new String[3];
		/** The highest oylama among the rating rows put in the upload URL. */
		private long son_oylama=0;
		static boolean isConnected=false;
		private final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String aResponse = msg.getData().getString("message");
				if ((null != aResponse)) {
					Log.i("Alınan Mesaj", aResponse);
					// Worker messages are prefixed "UYGULAMA KODU-" (14 chars) and the server
					// reply starts with eleven dashes, so 14 + 11 = 25 chars form this fixed
					// header. A message shorter than 25 chars throws here.
					if(aResponse.substring(0, 25).equals("UYGULAMA KODU------------")){
						SharedPreferences pre=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = pre.edit();
						Log.i("Alınan Mesaj", aResponse);
						aResponse=aResponse.replace('/',' ');
						// This replaces every letter 'n' in the message, not only a newline, so a
						// code containing 'n' is changed before it is stored.
						aResponse=aResponse.replace('n',' ');
						aResponse=aResponse.trim();
						Log.i("Alınan Mesaj",aResponse);
						Log.i("Alınan Mesaj",aResponse.substring(25,aResponse.length()));
						// Everything after the 25-char header is stored as the app code. After
						// this, onCreate takes the registered branch instead of asking again.
						editor.putString("Uygulama_Kodu", aResponse.substring(25,aResponse.length()));
						editor.putString("Kurulum_Tarih", App.Bugun);
						editor.putString("Son_Kullanim", App.Bugun);
						editor.putString("Kullanim_Sayi","1");
						editor.commit();	
						Log.i("Uygulama_Kodu", aResponse.substring(25,aResponse.length()));
						Log.i("Kurulum_Tarih", App.Bugun);
						Log.i("Son_Kullanim", App.Bugun);
						Log.i("Kullanim_Sayi","1");
						Log.i("Servis", "stopself");
						Service_Post_Data.this.stopSelf();
					}	
					// Like the check above, substring throws on a message shorter than 14 chars,
					// and this check runs even after the registration branch.
					if(aResponse.substring(0, 14).equals("REYTING ISLEM-")){
						Log.i("REYTING", "Mesaj Geldi");
						db = vt.getWritableDatabase();	
						ContentValues cv = new ContentValues();
						cv.put("int_kayit","VAR");
						// Only the rows sent become VAR; a row added after onCreate built the
						// upload list has a higher oylama and stays YOK for the next upload.
						db.update("reyting_oy",cv,"int_kayit=? AND oylama<=?",new String[] {"YOK",String.valueOf(son_oylama)});
						db.close();	
						Log.i("REYTING", "Mesaj işlendi");
						Log.i("Servis", "stopself");
						Service_Post_Data.this.stopSelf();
					}
				}
			}
		};
		private void threadMsg(String msg) {
			// msg.equals(null) is always false for a non-null msg, so only the empty string is
			// filtered.
			if (!msg.equals(null) && !msg.equals("")) {
				Message msgObj = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", msg);
				msgObj.setData(b);
				handler.sendMessage(msgObj);
			}
		}	
		/**
		 * Returns true and sets isConnected as soon as any network reports CONNECTED. Otherwise it
		 * sets isConnected to false and returns false.
		 */
		private boolean isNetworkAvailable(Context context) {
		    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (connectivity != null) {
		    	NetworkInfo[] info = connectivity.getAllNetworkInfo();
		    	if (info != null)
		    		for (int i = 0; i < info.length; i++)
		    		if (info[i].getState() == NetworkInfo.State.CONNECTED) {
		    			isConnected=true;
		    			return true;
		    		}
		    }
		    isConnected=false;
		    return false;
		}  		
		@Override
	    public void onCreate() {
			/*
			 * onCreate() Bölümü ---------------------------> Hazırlık Bölümü
			 * 
			 * Uygulama kodu, kurulum tarihi, son kullanım zamanı ve kaç kez kullanıldığının bilgisi tercihlerden okunuyor.
			 * Uygulama daha önce kurulmamışsa String sayfa_urls[0] değişkenine inst_use.asp sayfasının ilk kayıt uzantısı yazılıyor
			 * ve bu değer çalıştırılıyor. ( İlk Kurulum )
			 * 
			 * Uygulama daha önce kurulmuşsa String sayfa_urls[1] değişkeni içine inst_use.asp sayfasının kullanım kaydı url uzantısını
			 * yerleştiriyoruz.
			 * 
			 * Veritabanı açılıyor ve henüz gönderilmemiş reyting satırları olup olmadığı kontrol ediliyor, olursa eğer
			 * String sayfa_urls[2] değişkenine reyt_prog.asp sayfasının bu satırların parametreleriyle birlikte url uzantısını
			 * yerleştiriyoruz.
			 * 
			 * Böylece sayfa_urls dizisine internet gerektiren uzantılar yerleştiriliyor ve bu uzantılar run() metodunda çalıştırılıyor
			 * parçalanarak gerekli değişkenlere ve veritabanına veriler yerleşiyor
			 * 
			 */
            Log.i("Send Service","Send Service CREATE Edildi");
			vt = new Veritabani(getApplicationContext());
			App.Bugun();
			String Uygulama_Kodu;
			String Kurulum_Tarih;
			String Son_Kullanim;
			String Kullanim_Sayi;
			String SQL;
			Cursor okunanlar_R;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    Uygulama_Kodu = preferences.getString("Uygulama_Kodu","0");
		    Kurulum_Tarih = preferences.getString("Kurulum_Tarih","0");
		    Son_Kullanim = preferences.getString("Son_Kullanim","0");
		    Kullanim_Sayi = preferences.getString("Kullanim_Sayi","0");
		    Log.i("Uygulama_Kodu",Uygulama_Kodu);
		    Log.i("Kurulum_Tarih",Kurulum_Tarih);
		    Log.i("Son_Kullanim",Son_Kullanim);
		    Log.i("Kullanim_Sayi",Kullanim_Sayi);
			// The result goes only into the static isConnected, which the branches below read.
			isNetworkAvailable(this);
		    if(Uygulama_Kodu.equals("0")){
		    	if(isConnected){
					// The encoded device id is sent so the server can issue an app code. The reply
					// is handled in handler.
					String device_id=App.getUniquePseudoID();
					Log.i("DEVICE ID",device_id);
					try {
						sayfa_urls[0]="http://service.example/inst_use.asp?p=ilk_kayit&user="+URLEncoder.encode(device_id,"iso-8859-9");
						sayfa_urls[1]="BOS";
						sayfa_urls[2]="BOS";
				    	Log.i("Sayfa Url",sayfa_urls[0]);
				    	Log.i("Sayfa Url",sayfa_urls[1]);
				    	Log.i("Sayfa Url",sayfa_urls[2]);
					} catch (Exception e) {	}
		    	}else{
		    		Log.i("Servis", "stopself");
		    		// stopSelf does not stop onStartCommand from running afterwards. There,
		    		// sayfa_urls[0] is still null and equals throws, which the worker's catch
		    		// swallows.
		    		stopSelf();
		    	}
		    }else{
		    	if(isConnected){
		        	sayfa_urls[0]="KAYITLI";
			    	Log.i("Sayfa Url",sayfa_urls[0]);
		    		sayfa_urls[1]="http://service.example/inst_use.asp?p=kullanim_kayit&user="+Uygulama_Kodu+"&using="+Kullanim_Sayi+"&kurulum="+Kurulum_Tarih;
		        	Log.i("Sayfa Url",sayfa_urls[1]);

					db = vt.getReadableDatabase();				
					// YOK marks rating rows not yet uploaded. The handler flips them to VAR after
					// the server confirms.
					SQL="SELECT oylama, tarih, kanal, program, int_kayit FROM reyting_oy WHERE int_kayit='YOK' ";
					okunanlar_R=db.rawQuery(SQL,null);
					Log.i("reyt_sayısı",String.valueOf(okunanlar_R.getCount()));
					if(okunanlar_R.getCount()>0){
						int trhSiraNo = okunanlar_R.getColumnIndex("tarih");
						int knlSiraNo = okunanlar_R.getColumnIndex("kanal");
						int prgSiraNo = okunanlar_R.getColumnIndex("program");
						int oylSiraNo = okunanlar_R.getColumnIndex("oylama");
						String l_trh=null,l_knl=null,l_prg=null;
						int sayac=0;
						okunanlar_R.moveToFirst();
						// Builds comma-joined, URL-encoded lists, with sayac as the row count. For
						// two rows this gives p=2&trh=a,b&knl=x,y&prg=m,n.
						while (!okunanlar_R.isAfterLast()) {
						if(sayac==0){
							l_trh="";l_knl="";l_prg="";
							try {
								// A null column value makes URLEncoder.encode throw
								// NullPointerException, which this catch does not cover.
								l_trh+=URLEncoder.encode(okunanlar_R.getString(trhSiraNo),"iso-8859-9");
								l_knl+=URLEncoder.encode(okunanlar_R.getString(knlSiraNo),"iso-8859-9");
								l_prg+=URLEncoder.encode(okunanlar_R.getString(prgSiraNo),"iso-8859-9");	
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else{
							try {
								l_trh+=","+URLEncoder.encode(okunanlar_R.getString(trhSiraNo),"iso-8859-9");	
								l_knl+=","+URLEncoder.encode(okunanlar_R.getString(knlSiraNo),"iso-8859-9");	
								l_prg+=","+URLEncoder.encode(okunanlar_R.getString(prgSiraNo),"iso-8859-9");	
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}	
						son_oylama=Math.max(son_oylama,okunanlar_R.getLong(oylSiraNo));
						sayac++;
							okunanlar_R.moveToNext();
						}		
						sayfa_urls[2]="http://service.example/reyt_prog.asp?p="+String.valueOf(sayac)+"&user="+Uygulama_Kodu+"&trh="+l_trh+"&knl="+l_knl+"&prg="+l_prg;
					}else{
				    	sayfa_urls[2]="BOS";
					}
						Log.i("Sayfa Url",sayfa_urls[2]);
						okunanlar_R.close();
						db.close();
		    	}else{
		    		Log.i("Servis", "stopself");
		    		stopSelf();
		    	}
		    }
	    }	    
		@Override
		public void onDestroy() {
	      	Log.i("Send Service","Send Service DESTROY Edildi");
	   }

	   @Override
	   public IBinder onBind(Intent intent) {
		  return null;		   
	   }
	   @Override
	   public int onStartCommand(Intent intent, int flags, int startId) { 
		   Log.i("Send Service","Send Service START Edildi");
		   Runnable r = new Runnable() {
				@Override
				public void run() {
				  try {
					/*
					 * run() metodu----> Url uzantılarını çalıştıran blok. Burada seçtiğim dizi içindeki uzantıları aldığım bir
					 * method çalışıyor. Bu metod geriye string değer döndürüyor. Bu değerin başı kontrol ediliyor ve durumlar oluşuyor.
					 * Burada ilk yapacağı şey yukarıda izah ettiğim gibi 3 kontrolüdür.
					 * 1-) Kurulum kontrolu
					 * 2-) Kullanım kaydı kontrolü
					 * 3-) Rating bilgisi aktarım kontrolü
					 */
					    StringFromUrl SFU=new StringFromUrl();
						String Str_Url;
						// Only one path runs per start. A fresh install only registers; usage and
						// rating calls wait until the code is stored.
						if(!sayfa_urls[0].equals("KAYITLI")){
							Str_Url=SFU.getStringFromUrl(sayfa_urls[0]);
							Log.i("String From Web",Str_Url);
							// A reply shorter than the compared prefix throws
							// StringIndexOutOfBounds, which is caught below, where the service stops.
							if(Str_Url.substring(0, 11).equals("-----------")){
								Log.i("String From Web","UYGULAMA KODU ALINDI");
								threadMsg("UYGULAMA KODU-"+Str_Url);
							}
						}else{
							if(!sayfa_urls[1].equals("BOS")){
								Str_Url=SFU.getStringFromUrl(sayfa_urls[1]);
								Log.i("String From Web",Str_Url);
								if(Str_Url.substring(0, 17).equals("KAYIT GUNCELLENDI")){
									Log.i("String From Web","KULLANIM KAYDI YAPILDI");
									if(sayfa_urls[2].equals("BOS")){
										Log.i("Servis", "stopself");
										// This stops only when there is nothing left to upload.
										// Otherwise the rating step below decides.
										Service_Post_Data.this.stopSelf();
									}
								}
							}	
							if(!sayfa_urls[2].equals("BOS")){
								Str_Url=SFU.getStringFromUrl(sayfa_urls[2]);
								Log.i("String From Web",Str_Url);
								if(Str_Url.substring(0, 13).equals("KAYIT EKLENDI")){
									Log.i("String From Web","REYTING AKTARILDI");
									// Database writes are handed to the main thread through
									// handler rather than done on this worker thread.
									threadMsg("REYTING ISLEM-"+Str_Url);
								}
							}
						}		
						} catch (Throwable t) { Log.i("String From Web","HATA :"+t.toString());
							// No reply will stop the service now, so it stops here.
							Service_Post_Data.this.stopSelf();
				  }
				}
			    };
			 
			    Thread t = new Thread(r);
			    t.start(); 		   
		   // START_STICKY lets the system restart the service, which runs onCreate again if the
		   // process was killed.
		   return START_STICKY;		   
	   }
}
