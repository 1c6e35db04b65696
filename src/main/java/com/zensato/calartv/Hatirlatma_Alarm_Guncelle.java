/*
 * Reschedules the alarms for TV program reminders. For every row of the hatirlatmalar table,
 * Alarm_Guncelle reads that channel's and program's airings from Bugun onwards and asks
 * Alarm_Zamani for each airing's delay. For the first airing still ahead, it cancels the old alarm
 * with stop_Alarm, sets a new one with start_Alarm and saves the airing time through
 * Hatirlatma_Saati_Guncelle. If every airing is past, or there are none, the stored time is
 * cleared. Alarms are keyed by the reminder's hatirlatma value, used as the PendingIntent request
 * code.
 */
package com.zensato.calartv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Hatirlatma_Alarm_Guncelle {   // Alarm çalmadan bir önceki ve Alarm Sonraki en yakın saat değişiklik gerektirip gerektirmediği kontrol edilir.    
 
    /**
     * Database handles are static and are reassigned whenever a method opens a database.
     * Hatirlatma_Saati_Guncelle uses HAG_db1_, so the nested update does not replace HAG_db1,
     * which the outer cursor is still reading from.
     */
    public static SQLiteDatabase HAG_db1,HAG_db1_,HAG_db2; public static Veritabani HAG_vt1,HAG_vt1_,HAG_vt2;
	/**
	 * Bugun must be "dd.MM.yyyy", since it is cut by character position into the yyyyMMdd key for
	 * the airing query; a string shorter than six characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public void Alarm_Guncelle(Context Ctxt,String Bugun){
    		
        //---------- H A T I R L A T I L A C A K L A R -----------	        	 
         String []sutunlar_H=new String[]{"hatirlatma","kanal","saat","dk_once","program","k_kez"};
         HAG_db1=(new Veritabani(Ctxt)).getReadableDatabase();
         Cursor okunanlar_H=HAG_db1.query("hatirlatmalar", sutunlar_H, null, null, null, null,null);
       	 Log.i("A_Guncelle", Ctxt.toString());
       	 
       	 
        // With no reminders the loop is skipped, and only the cursor and database are closed.
        if(okunanlar_H.getCount()>0){
       		int hatirSNo_H=okunanlar_H.getColumnIndex("hatirlatma");	int kanalSNo_H=okunanlar_H.getColumnIndex("kanal");	int onceSNo_H=okunanlar_H.getColumnIndex("dk_once");	int progSNo_H=okunanlar_H.getColumnIndex("program");	int kezSNo_H=okunanlar_H.getColumnIndex("k_kez");     		   
       		okunanlar_H.moveToFirst();   
       		       		
       		while(!okunanlar_H.isAfterLast()){ // Hatirlatilacaklar Tümü Okunuyor
       		//  Yayinlar(Kanal+Progam) Kontrolü //-------------------------------------------------------------------------------------------------------------------------	
                //---------- Kanal ve Programı Tüm Yayınları ----------        		    	
                // tarih is "dd.MM.yyyy" text, so it is compared and ordered as yyyyMMdd.
                String SQL = "SELECT tarih,logo,kanal,saat,program_adi,turu,image_yol FROM tv_programlar WHERE"
                    +" ( kanal = ?) AND ( program_adi = ?) AND ( Not( substr(tarih,7,4)||substr(tarih,4,2)||substr(tarih,1,2) < ?))"+"ORDER BY substr(tarih,7,4)||substr(tarih,4,2)||substr(tarih,1,2), saat ASC";
                // Rows with a date before Bugun are excluded, and the rest come in date and time
                // order, so the first positive delay found is the earliest airing still to come.
                String[] SQL_Args = new String[]{String.valueOf(okunanlar_H.getString(kanalSNo_H)),String.valueOf(okunanlar_H.getString(progSNo_H)),Bugun.substring(6)+Bugun.substring(3,5)+Bugun.substring(0,2)};
                
                HAG_db2=(new Veritabani(Ctxt)).getReadableDatabase();                   		                  
                Cursor okunanlar_Y=HAG_db2.rawQuery(SQL,SQL_Args);
            
                if(okunanlar_Y.getCount()>0){
               	 int tarihSNo_Y=okunanlar_Y.getColumnIndex("tarih");     		 int kanalSNo_Y=okunanlar_Y.getColumnIndex("kanal");    
               	 int saatSNo_Y=okunanlar_Y.getColumnIndex("saat");   			 int progSNo_Y=okunanlar_Y.getColumnIndex("program_adi");   		 int turuSNo_Y=okunanlar_Y.getColumnIndex("turu");
               	 int iyolSNo_Y=okunanlar_Y.getColumnIndex("image_yol");    		 String Sure;   		 Boolean Bulundu=false;
               	 
               	 okunanlar_Y.moveToFirst();
		    
    	      while(!okunanlar_Y.isAfterLast()){ // Alarm_Zaman Hesaplanmasi 
    	    	  Log.i("Prog_adı",okunanlar_Y.getString(progSNo_Y));Log.i("Yayın Saat",okunanlar_Y.getString(saatSNo_Y));
	 
	        	     // Sure is the delay in milliseconds until the alarm should ring, already
	        	     // reduced by dk_once minutes. An airing 5 minutes away with dk_once 10 gives
	        	     // -300000, so it is treated as past.
	        	     Sure=Alarm_Zamani(okunanlar_Y.getString(tarihSNo_Y),okunanlar_Y.getString(saatSNo_Y),okunanlar_H.getString(onceSNo_H));
	        	  
	        	     // The non-short-circuit & evaluates both sides. Bulundu keeps later airings
	        	     // from rescheduling, or clearing the time, once one alarm has been set for
	        	     // this reminder.
	        	     if((Long.valueOf(Sure)>0)&(Bulundu==false)){                    	                            
	        	    	 Bulundu=true; Log.i("bulundu","Ekle"+okunanlar_Y.getString(saatSNo_Y));	        	     
			         // stop_Alarm runs first because, with flag 0, getBroadcast would hand back
			         // the existing PendingIntent with its old extras, and the new airing's
			         // details would not reach the receiver.
			         stop_Alarm(Ctxt, okunanlar_H.getString(hatirSNo_H),okunanlar_H.getString(onceSNo_H),okunanlar_H.getString(kezSNo_H),okunanlar_Y.getString(kanalSNo_Y),okunanlar_Y.getString(saatSNo_Y),okunanlar_Y.getString(progSNo_Y),okunanlar_Y.getString(turuSNo_Y),okunanlar_Y.getString(iyolSNo_Y),Sure); // Sil
			         start_Alarm(Ctxt, okunanlar_H.getString(hatirSNo_H),okunanlar_H.getString(onceSNo_H),okunanlar_H.getString(kezSNo_H),okunanlar_Y.getString(kanalSNo_Y),okunanlar_Y.getString(saatSNo_Y),okunanlar_Y.getString(progSNo_Y),okunanlar_Y.getString(turuSNo_Y),okunanlar_Y.getString(iyolSNo_Y),Sure); // Ekle		        	                     
			         Log.i("start alarm",okunanlar_H.getString(hatirSNo_H)+"-"+okunanlar_H.getString(progSNo_H));
			         Hatirlatma_Saati_Guncelle(Ctxt, okunanlar_H.getString(hatirSNo_H),okunanlar_Y.getString(saatSNo_Y)); // Saat:Dk DB Guncelleniyor
		         } else if((Long.valueOf(Sure)<0)&(Bulundu==false)){        	        	                                
		        	 Log.i("bulundu","Sil"+okunanlar_Y.getString(saatSNo_Y));
		             Hatirlatma_Saati_Guncelle(Ctxt, okunanlar_H.getString(hatirSNo_H),""); //Sil
		         }      				          				          
                 okunanlar_Y.moveToNext(); }	         	       
		    
/*----------------------------------------------------------------------------------------------------------------------------------------------------*/                                   
                } else {     
                	 // No airing is dated Bugun or later, so the stored time is set to an empty
                	 // string; no alarm is cancelled on this path.
                	 Hatirlatma_Saati_Guncelle(Ctxt, okunanlar_H.getString(hatirSNo_H),""); //Sil
                }
                okunanlar_Y.close();
                HAG_db2.close();                         		      
               okunanlar_H.moveToNext();
			 /* FINISH */
         }	} 
         okunanlar_H.close();
         HAG_db1.close();                   
    }	
 
    //------------------------------------- ALARM Baslatmak --------------------------------------
public static void start_Alarm(Context Contx,
                                        String Kod_No, String Once, String K_Kez, String Kanal, String Saat, String Program, String Turu, String Yol,
                                        String Zamani) {
            Intent i = new Intent(Contx, Alarm_Receiver.class);
            i.putExtra("Kod_No", Kod_No);
            i.putExtra("Once", Once);
            i.putExtra("K_Kez", K_Kez);
            i.putExtra("Kanal", Kanal);
            i.putExtra("Saat", Saat);
            i.putExtra("Prog", Program);
            i.putExtra("Turu", Turu);
            i.putExtra("Yol", Yol);

			Log.i("Start Alarm", Kod_No);
			Log.i("Start Alarm", Once);
			Log.i("Start Alarm", K_Kez);
			Log.i("Start Alarm", Zamani);

            // The request code is the reminder's hatirlatma value, so it must parse as an int, and
            // setting a new alarm with it replaces that reminder's pending one.
            int requestID = Integer.valueOf(Kod_No);

            PendingIntent pi = PendingIntent.getBroadcast(Contx, requestID, i, 0);
            // Zamani holds a long millisecond count, which may pass Integer.MAX_VALUE (about 24.8
            // days).
            App.A_MNGR.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Long.valueOf(Zamani), pi);

        }
   
  //------------------------------------- ALARM DURDURMAK --------------------------------------  
public static void stop_Alarm(Context Contx
                                        ,String Kod_No,String Once,String K_Kez,String Kanal,String Saat,String Program,String Turu,String Yol
                                        ,String Zamani) {
	        // PendingIntent matching ignores extras, so only the receiver class and request code
	        // have to equal those used in start_Alarm.
	        Intent i = new Intent(Contx, Alarm_Receiver.class);
	        i.putExtra("Kod_No", Kod_No);
	        i.putExtra("Once", Once);
	        i.putExtra("K_Kez", K_Kez);
	        i.putExtra("Kanal", Kanal);
	        i.putExtra("Saat", Saat);
	        i.putExtra("Prog", Program);
	        i.putExtra("Turu", Turu);
	        i.putExtra("Yol", Yol);
	        
			Log.i("Start Alarm", Kod_No);
			Log.i("Start Alarm", Once);
			Log.i("Start Alarm", K_Kez);
			Log.i("Start Alarm", Zamani);
	        
	        int requestID = Integer.valueOf(Kod_No); //Alarm ID       
	        PendingIntent pi = PendingIntent.getBroadcast(Contx, requestID, i, 0);
	        // Cancelling the PendingIntent as well makes the next getBroadcast with this code
	        // create a fresh one that carries the new extras.
	        App.A_MNGR.cancel(pi);
	        pi.cancel();
	    }  

//Hatirlanacak Programlar Tablosunu Guncelliyor.	
public static void Hatirlatma_Saati_Guncelle(Context Ctxt,String H_Kod,String H_Saat) {				
    Veritabani HAG_vt1_=new Veritabani(Ctxt);    	
    HAG_db1_= HAG_vt1_.getReadableDatabase();                         	
    ContentValues cv1_=new ContentValues();
                     	
    cv1_.put("saat", H_Saat);               	
    // Only the row whose hatirlatma equals H_Kod changes; an empty H_Saat stores an empty string,
    // not NULL.
    HAG_db1_.update("hatirlatmalar", cv1_,"(hatirlatma=?)", new String[]{String.valueOf(H_Kod)}); // Hatirlatma DB Guncelleniyor.	      
    HAG_db1_.close();             		 
    Log.i("H_Saat_Guncelle",H_Kod+"-"+H_Saat);	
}

// Program Saati ve Hataritlma Zamanina gore Alarmin Zamanini Döndürüyor.
public static String Alarm_Zamani(String Prog_tarih,String Prog_Saat, String Prog_Once ) {  
    String Zaman="0";
    // Prog_tarih must be dd.MM.yyyy and Prog_Saat HH:mm to match the pattern once ":00" is
    // appended; otherwise Zaman stays "0".
    String str_prog = Prog_tarih+" "+Prog_Saat+":00";   // Yayına aid bilgiler alınıyor - H:M -
    Calendar takvim = Calendar.getInstance(); // Takvim tanımlanıyor
    SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss"); // Tarih Dönüşüm Formatı 
    // Formatting now and parsing it back drops the milliseconds, so t_fark is a whole number of
    // seconds.
    String str_bugun=dFormat.format(takvim.getTime()); // Takvim Saati Formatlanarak yazılıyor
     
    try{
// Stringler formatlanarak alındığına göre ZAMANa göre fark alınabiliyor. Kalan mili-saniye yazılıyor.
        Date date_prog = dFormat.parse(str_prog);
        Date date_bugun = dFormat.parse(str_bugun);        
        Long t_prog = date_prog.getTime();
        Long t_bugun=date_bugun.getTime();
        Long t_fark = t_prog-t_bugun;

// Fark gun,saat,saniyeye ayrıştırılıyor.
        long mill=t_fark , Gunu = TimeUnit.MILLISECONDS.toDays(mill) , Saati = TimeUnit.MILLISECONDS.toHours(mill-TimeUnit.DAYS.toMillis(Gunu));
        long Dk = TimeUnit.MILLISECONDS.toMinutes(mill-TimeUnit.DAYS.toMillis(Gunu)-TimeUnit.HOURS.toMillis(Saati));
        long Snym = TimeUnit.MILLISECONDS.toSeconds(mill-TimeUnit.DAYS.toMillis(Gunu)-TimeUnit.HOURS.toMillis(Saati)-TimeUnit.MINUTES.toMillis(Dk));
         
        Log.i("prog", str_prog);
        Log.i("bugun", str_bugun);
        Log.i("t_prog", Long.toString(t_prog));
        Log.i("t_bugun", Long.toString(t_bugun));
        Log.i("t_fark", Long.toString(t_fark));
        Log.i("seconds", Long.toString(Snym));
        Log.i("minutes", Long.toString(Dk));
        Log.i("hours", Long.toString(Saati));
        Log.i("days", Long.toString(Gunu));
    
//Alarm Zaman belirleniyor. Milis = G+S+D+Sn -HatirlatmaÖn ==> Toplam Fark
        Zaman=Long.toString((Gunu*24*60*60*1000)+(Saati*60*60*1000)+(Dk*60*1000)+(Snym*1000)-(Long.valueOf(Prog_Once)*60*1000));
        Log.i("Zaman", Zaman);
    } catch(ParseException pe){}      
    
    return Zaman;
    }
}
