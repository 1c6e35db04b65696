/*
 * Collects search criteria and hands them to another screen. The user types a name and a category,
 * picks start and end times in a 24-hour TimePickerDialog and ticks a checkbox. The search button
 * packs these as strings into a Bundle keyed by the static G_ fields, starts the action
 * "android.intent.action.FILTRE_YAYINLAR" and finishes. One time listener serves both time fields,
 * so the tapped field must set but_no before its dialog opens. Icons start other screens and
 * finish this one. When App has an ad loaded, the back key shows it before going to the main menu.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdListener;

import java.text.DateFormat;
import java.util.Calendar;

public class Activity_25_Yayin_Ara extends Activity{
	
	 ImageView image_ara_but_geri;
	 ImageView image_ara_but_home,image_ara_but_hatir,image_ara_but_kanal,image_ara_but_ara, image_ara_but_reyt;

	 
	 //TAKVIM TANIMLARI BASLANGIC
	 private int but_no;
     private EditText edit_txt_ad;
     private TextView txt_baslama,txt_bitis;
     private EditText edit_txt_ktg;
     private TextView txt_ara_btn;
     private CheckBox c_Box_Gecmis;
     /**
      * Left-pads to two digits so times read as HH:mm: 7 gives "07", while 12 stays "12".
      */
     private static String pad(int c) {
         return c>=10 ? String.valueOf(c) : "0" + String.valueOf(c);
     }
     /**
      * Starts at the current time, and each pick writes its hour and minute back, so both dialogs
      * open at the last time chosen in either field.
      */
     Calendar takvim = Calendar.getInstance();
     DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
     /**
      * Hold the latest confirmed time for saatguncelle and stay 0 until a dialog is confirmed.
      */
     private int pHour;
     private int pMinute;
     
     
     /**
      * These values are Bundle key names, not data, so the receiving screen must read its extras
      * with the same strings.
      */
     public static String G_ACTVT="BOS";
     public static String G_ISTEK="YOK";
     public static String G_BASLA="00";
     public static String G_BITIS="11";
     public static String G_ISIM="IS";
     public static String G_KTGR="KT";
     public static String G_GECMIS="GEC";
     
     /**
      * Shared by both time dialogs: it records the chosen time, then saatguncelle uses but_no to
      * choose which TextView shows it.
      */
     TimePickerDialog.OnTimeSetListener t=new TimePickerDialog.OnTimeSetListener() {
         public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
             takvim.set(Calendar.HOUR_OF_DAY, hourOfDay);
             takvim.set(Calendar.MINUTE, minute);
             pHour=hourOfDay;
             pMinute=minute;
             saatguncelle();
         }
         };
         
         
         // but_no: 1 = baslama saati, 2 = bitis saati
         private void saatguncelle() {
             // While but_no is still 0, before any time field is tapped, neither branch runs and
             // both fields keep their layout text. Picking 9 and 5 for the start field shows
             // "09:05".
             if(but_no==1){
             txt_baslama.setText(pad(pHour)+":"+pad(pMinute));
             }
           if(but_no==2){
             txt_bitis.setText(pad(pHour)+":"+pad(pMinute));
           
           }
    
     }         
        
	//TAKVIM TANIMLARI BITIS
	 
	 

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_25_yayin_ara);
        
        
        image_ara_but_geri   = (ImageView)findViewById(R.id.iv_ara_01);
        image_ara_but_home   = (ImageView)findViewById(R.id.iv_ara_04);
        image_ara_but_hatir    = (ImageView)findViewById(R.id.iv_ara_but_hatir);
        image_ara_but_kanal    = (ImageView)findViewById(R.id.iv_ara_but_kanal);
        image_ara_but_ara    = (ImageView)findViewById(R.id.iv_ara_but_ara);
        image_ara_but_reyt    = (ImageView)findViewById(R.id.iv_ara_but_reyt);
        
        
        
        //OLAYLAR BASLANGIC
        image_ara_but_geri.setOnClickListener(new View.OnClickListener() {						// programi kapat ana menu ac
        public void onClick(View v) {
        	
        kapat_menu_ac();	
        	
        }});
        image_ara_but_home.setOnClickListener(new View.OnClickListener() {						// programi kapat ana menu ac
            public void onClick(View v) {
            	
            kapat_menu_ac();	
            	
            }});
        
        image_ara_but_hatir.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_10_hatirlatmalar);
            Intent ii = new  Intent(Activity_25_Yayin_Ara.this, Activity_10_Hatirlatmalar.class);	 
            startActivity(ii);
           	  finish();
	            }});
        
        
        image_ara_but_kanal.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_21_kanal_sec);
            Intent ii = new  Intent(Activity_25_Yayin_Ara.this, Activity_21_Kanal_Sec.class);	 
            startActivity(ii);
           	  finish();
	            }});

        image_ara_but_reyt.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_28_reyting);
            Intent ii = new  Intent(Activity_25_Yayin_Ara.this, Activity_28_Reyting.class);	 
            startActivity(ii);
           	  finish();
	            }});
        
        edit_txt_ad       = (EditText)findViewById(R.id.edit_txt_prog_ad);
        txt_baslama  = (TextView)findViewById(R.id.txt_saat_baslama);
        txt_bitis = (TextView)findViewById(R.id.txt_saat_bitis);
        edit_txt_ktg   = (EditText)findViewById(R.id.edit_txt_kategori);
        txt_ara_btn = (TextView)findViewById(R.id.txt_ara_btn);
        c_Box_Gecmis    = (CheckBox)findViewById(R.id.c_Box_gecmis);
     
        txt_baslama.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
                
              // Set before the dialog is shown because the shared listener reads but_no only when
              // a time is confirmed. The final true opens the picker in 24-hour mode.
              but_no=1;
        new TimePickerDialog(Activity_25_Yayin_Ara.this,
                t,
                takvim.get(Calendar.HOUR_OF_DAY),
                takvim.get(Calendar.MINUTE),
                true).show();

        
        	
  	}});
        
        txt_bitis.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
                
              but_no=2;
        new TimePickerDialog(Activity_25_Yayin_Ara.this,
                t,
                takvim.get(Calendar.HOUR_OF_DAY),
                takvim.get(Calendar.MINUTE),
                true).show();

        
        	
  	}});
        
        
        
        txt_ara_btn.setOnClickListener(new View.OnClickListener() {        //secilen islemi gonder
      	@Override
          public void onClick(View v) {
        	try{
        		
        		Bundle extras = new Bundle();	        	
          	  // Fixed values that mark this kind of request. Only the times, name, category and
          	  // checkbox vary between searches.
          	  extras.putString(G_ACTVT,"ISTEGE GORE");
          	  extras.putString(G_ISTEK,"KANALSIZ");
              // Times are sent as the displayed text, so a field that was never picked sends
              // whatever the layout shows.
              extras.putString(G_BASLA,txt_baslama.getText().toString());
              extras.putString(G_BITIS,txt_bitis.getText().toString());
              extras.putString(G_ISIM,edit_txt_ad.getText().toString());
              extras.putString(G_KTGR,edit_txt_ktg.getText().toString());
              if(c_Box_Gecmis.isChecked()){
            	    extras.putString(G_GECMIS,"GECMIS");
            	   }
                 else
               {
                 extras.putString(G_GECMIS,"BUGUN");
               }
      
              
              // The target is whichever activity declares this action. Calling finish() afterwards
              // keeps this screen off the back stack.
              Intent i = new Intent("android.intent.action.FILTRE_YAYINLAR");
               i.putExtras(extras);
      	       startActivity(i);
      	       finish();
        	
        	
        	} catch (Exception e) {
             e.printStackTrace();
          }

      	}});
        
      //REKLAM
        App.reklam_sayfa.setAdListener(new AdListener(){
            // The ad object lives in App and is shared between screens. Setting a listener here
            // replaces the one another screen installed, so events now reach this screen. A
            // successful load sets the flag that onBackPressed reads.
            @Override
            public void onAdLoaded(){   
            	App.reklam_yuklendi=true;
            	}
            
            // On failure the flag and the entry marker are cleared, so the back key goes straight
            // to the main menu.
            public void onAdFailedToLoad(int errorCode){
               	App.reklam_yuklendi=false;
            	App.reklam_giris_yeri="BOS";
               	}  
            public void onAdClosed() {
            	// Only a close that follows this screen's back key, marked "25_MENU_TUS",
            	// continues to the main menu. The marker is reset first so that a later close does
            	// not repeat the jump.
            	if (App.reklam_giris_yeri.equals("25_MENU_TUS"))
                {	
            	    App.reklam_giris_yeri = "BOS";
            		kapat_menu_ac();
            		}
            	// Every close requests the next ad, so one can be ready for the following back
            	// press.
            	App.load_reklam_sayfa();
              
                }
            });
        App.load_reklam_sayfa();
        
        
        saatguncelle();      
            
        
        
        //OLAYLAR BITIS
        
	}   

	 /**
	  * Main-menu exit shared by the back and home icons, the back key when no ad is loaded, and
	  * the ad close.
	  */
	 public void kapat_menu_ac(){
	     setContentView(R.layout.activity_05__ana__menu);
	     Intent ii = new  Intent(this, Activity_05_Ana_Menu.class);	 
	     startActivity(ii);  
	     finish();
	     }
	 
	 
	 
	// Menu Tusu Iliskileri BASLANGIC 
		@Override
	    public void onBackPressed() {
			// With an ad ready, the menu opens only from onAdClosed after the ad is dismissed. The
			// marker tells that callback where the ad was opened.
			if (App.reklam_yuklendi)
            {	App.reklam_giris_yeri="25_MENU_TUS";
            	App.show_reklam_sayfa();
             
            }
           else
            {	
            	kapat_menu_ac();  
            }
	    
	    
	    
	    }
	// Menu Tusu Iliskileri  BITIS
	
	
    }
