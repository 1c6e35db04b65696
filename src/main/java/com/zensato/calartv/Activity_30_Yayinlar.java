/*
 * Lists one day's rows for the selection received in the launching intent and lets the user step
 * between days. onCreate reads the extras with Activity_21_Kanal_Sec's keys, wires the icons, day
 * arrows and shared ad listener, opens Veritabani and loads offset 0. onResume resets the offset
 * to 0 and reloads. yayinOkuYukle is the single loader: it queries tv_programlar for the selection
 * and the day string from App.Bulunan_Gun, copies the rows into parallel arrays for List_Yayin,
 * and forwards a tapped row as extras to the action "android.intent.action.SECILEN".
 */
package com.zensato.calartv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

public class Activity_30_Yayinlar extends Activity {      

ImageView image_yay_but_geri,image_gun_but_geri;
ImageView image_yay_but_home,image_gun_but_ileri,image_yay_but_hatir,image_yay_but_kanal,image_yay_but_ara,image_yay_but_reyt;

 TextView txt_yayin_tarih;

ListView list;

/**
 * Bundle key names for the tapped row's extras, so the receiver must read with these same fields.
 */
public static String KANAL="a";
public static String TARIH="b";
public static String SAAT="c";
public static String YAYIN="d";
public static String TURU="e";
public static String IMAGE="f";


/**
 * Static, so every instance shares this day offset. The arrow handlers keep it within 0 to 6, and
 * onResume resets it to 0.
 */
public static Integer Gun_No=0;
public static String Yayin_Gun=null;
public static String Yayin_Gun_Baslik=null;
/**
 * Filled only when the incoming G_ACTVT value is "KANALA GÖRE"; otherwise these stay null.
 */
private String ISTENEN_SECIM = null;
private String ISTENEN_BASLA = null;
private String ISTENEN_BITIS = null;
private String ISTENEN_ISIM = null;
private String ISTENEN_KTGR = null;

/**
 * Chooses the query in yayinOkuYukle and must equal "KANALA GÖRE" exactly, including the Ö, for a
 * query to be built.
 */
private String GOND_ACTIVITY = null;

private Bundle GELEN_EXTRAS = null;

//DB TANIMLARI
private Veritabani vt0;

/**
 * Keeps its last value between calls and is replaced only for a matching request.
 */
String SQL="sql";

/**
 * Rebuilds the list for Yayin_Gun. Callers set Yayin_Gun and Yayin_Gun_Baslik first, and vt0 and
 * txt_yayin_tarih must already exist.
 */
public void yayinOkuYukle() {

	//TARIH BASLIGINI GOSTER	
	txt_yayin_tarih.setText(Yayin_Gun_Baslik);    
    
// A fresh handle is opened for each load and closed after the cursor is read, so a reload leaves
// nothing open.
SQLiteDatabase db = vt0.getReadableDatabase();
	
//GELEN ISTEGE GORE TEK DB SORGUSU
String[] sqlArgs = null;
if(GOND_ACTIVITY.equals("KANALA GÖRE")){	
// Drops rows whose kanal is 'GUN SONU' and sorts by tarih, then saat. The selection and the day
// are bound as ? arguments, so quotes inside them need no escaping.
SQL="SELECT logo,kanal,tarih,saat,program_adi,turu,image_yol FROM tv_programlar WHERE (kanal <> 'GUN SONU')AND(kanal = ?)AND(tarih = ?) ORDER BY tarih,saat ASC"; 
sqlArgs = new String[] { String.valueOf(ISTENEN_SECIM), String.valueOf(Yayin_Gun) };
}

Log.i("sql", SQL);

Cursor okunanlar = db.rawQuery(SQL,sqlArgs);
// Indexes are looked up by name, so the column order of the SELECT does not matter.
int kanalSiraNo = okunanlar.getColumnIndex("kanal");
int tarihSiraNo = okunanlar.getColumnIndex("tarih"); 
int saatSiraNo = okunanlar.getColumnIndex("saat"); 
int progSiraNo = okunanlar.getColumnIndex("program_adi"); 
int turSiraNo = okunanlar.getColumnIndex("turu"); 
int imgSiraNo = okunanlar.getColumnIndex("image_yol"); 
int logoSiraNo = okunanlar.getColumnIndex("logo"); 



// Each array is sized by the row count, so sayac never runs past the end. On an empty result
// isAfterLast is already true, the loop never runs and the arrays stay empty.
String[] l_kanal=new String[okunanlar.getCount()];
String[] l_tarih=new String[okunanlar.getCount()];
String[] l_saat=new String[okunanlar.getCount()];
String[] l_prog=new String[okunanlar.getCount()];
String[] l_tur=new String[okunanlar.getCount()];

String[] l_img=new String[okunanlar.getCount()];

Integer[] l_logo=new Integer[okunanlar.getCount()];


int sayac = 0;
okunanlar.moveToFirst();
while (!(okunanlar.isAfterLast())) {
l_kanal[sayac] = okunanlar.getString(kanalSiraNo);
l_tarih[sayac] = okunanlar.getString(tarihSiraNo);
l_saat[sayac] = okunanlar.getString(saatSiraNo);
l_prog[sayac] = okunanlar.getString(progSiraNo);
l_tur[sayac] = okunanlar.getString(turSiraNo);
l_img[sayac] = okunanlar.getString(imgSiraNo);
// Builds the drawable name from the logo column: a value "abc" resolves to logo_abc. getIdentifier
// returns 0 when no such drawable exists.
l_logo[sayac] = this.getResources().getIdentifier("logo_"+okunanlar.getString(logoSiraNo), //KANALLARDEKI LOGOLAR LOGO_.... FORMATINDA
        "drawable", this.getPackageName());



     sayac++;
     okunanlar.moveToNext();
}     
okunanlar.close();
db.close();


// l_img is not passed to the adapter; it is kept only for the click handler.
List_Yayin adapter = new List_Yayin(Activity_30_Yayinlar.this,l_kanal, l_tarih,l_saat,l_prog,l_tur,l_logo);
list=(ListView)findViewById(R.id.listView_y);			
// A new adapter replaces the previous day's rows, and the listener is replaced as well, so it
// always indexes the arrays of the latest load.
list.setAdapter(adapter);					

   list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
          final int position, long id) {
      
    	try{
	  	  Bundle extras = new Bundle();	   
	  	  // position follows the adapter's row order, which is the query order, so the same index
	  	  // picks matching values from every array.
	  	  extras.putString(KANAL,l_kanal[position]);
	      extras.putString(TARIH,l_tarih[position]);
	      extras.putString(SAAT,l_saat[position]);
	      extras.putString(YAYIN,l_prog[position]);
	      extras.putString(TURU,l_tur[position]);	      
	      extras.putString(IMAGE,l_img[position]);      
	      // Started by action name, so the target is whichever activity declares it, and finishing
	      // removes this list from the back stack.
	      Intent i = new Intent("android.intent.action.SECILEN");
	    	  i.putExtras(extras);
	  	 startActivity(i);       	
	  	 
	  	 
	  	 finish();

    } 
    catch (Exception e) {
        e.printStackTrace();
     }

        
     


    }
  });

}

@Override
protected void onResume() {
      super.onResume();
	  // Returning to this screen always jumps back to today's offset and reloads, whatever day was
	  // shown before; the arrows show that only the step back is open.
	  Gun_No=0;
	  image_gun_but_geri.setImageResource(R.drawable.gun_arka_sol);
	  image_gun_but_ileri.setImageResource(R.drawable.gun_arka_sag_of);
	  // App.Bul_Gun_Baslik is read right after each App.Bulunan_Gun call, here and wherever the
	  // day changes.
	  Yayin_Gun=App.Bulunan_Gun(Gun_No);
	  Yayin_Gun_Baslik = App.Bul_Gun_Baslik;
	  yayinOkuYukle();
	  }

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_30_yayinlar);
        //GELEN EXTRAS
        GELEN_EXTRAS = getIntent().getExtras();
        // Only the "KANALA GÖRE" request is unpacked, and the keys must match the strings the
        // sender used.
        if (GELEN_EXTRAS.getString(Activity_21_Kanal_Sec.G_ACTVT).equals("KANALA GÖRE"))
     	  
	        {
	
    		GOND_ACTIVITY=GELEN_EXTRAS.getString(Activity_21_Kanal_Sec.G_ACTVT);
         	ISTENEN_SECIM=GELEN_EXTRAS.getString(Activity_21_Kanal_Sec.G_ISTEK);     
         	ISTENEN_BASLA=GELEN_EXTRAS.getString(Activity_21_Kanal_Sec.G_BASLA);
         	ISTENEN_BITIS=GELEN_EXTRAS.getString(Activity_21_Kanal_Sec.G_BITIS);
         	Log.i("Gelen", ISTENEN_SECIM+" "+GOND_ACTIVITY+" "+ISTENEN_BASLA+" "+ISTENEN_BITIS);
         
	        }
        Log.i("Gelen", ISTENEN_SECIM+" "+GOND_ACTIVITY+" "+ISTENEN_BASLA+" "+ISTENEN_BITIS);

        image_yay_but_geri   = (ImageView)findViewById(R.id.iv_yayin_01);
        image_yay_but_home   = (ImageView)findViewById(R.id.iv_yayin_04);
        txt_yayin_tarih   = (TextView)findViewById(R.id.txt_yayin_tarih);
        image_gun_but_geri   = (ImageView)findViewById(R.id.iv_yayin_bilgi1);
        image_gun_but_ileri   = (ImageView)findViewById(R.id.iv_yayin_bilgi2);
        image_yay_but_hatir    = (ImageView)findViewById(R.id.iv_yayin_but_hatir);
        image_yay_but_kanal    = (ImageView)findViewById(R.id.iv_yayin_but_kanal);
        image_yay_but_ara    = (ImageView)findViewById(R.id.iv_yayin_but_ara);
        image_yay_but_reyt    = (ImageView)findViewById(R.id.iv_yayin_but_reyt);
        
  
        image_yay_but_geri.setOnClickListener(new View.OnClickListener() {						// kanal secime don
        public void onClick(View v) {
        	
        kapat_kanal_sec();	
        	
        }});
        image_yay_but_home.setOnClickListener(new View.OnClickListener() {						// programi kapat ana menu ac
            public void onClick(View v) {
            	
            kapat_menu_ac();	
            	
            }});
        
  
        
        // bir sonraki gun (en fazla 6)
        image_gun_but_geri.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	
        	// From 5 a tap gives 6 and dims this arrow. Another tap computes 7, clamps it back to
        	// 6 and reloads the same day. Only the image changes; the arrow stays clickable.
        	Gun_No=Gun_No+1;
        	if(Gun_No==6) {Gun_No=6; image_gun_but_geri.setImageResource(R.drawable.gun_arka_sol_of);}
        	else if (Gun_No>6) {Gun_No=6; image_gun_but_geri.setImageResource(R.drawable.gun_arka_sol_of);}
        	else image_gun_but_geri.setImageResource(R.drawable.gun_arka_sol);
        	
        	// Any forward step leaves room to go back, so the other arrow is shown as active.
        	image_gun_but_ileri.setImageResource(R.drawable.gun_arka_sag);
        	
        	
        	
        	
        	// Fetched before the reload because yayinOkuYukle binds Yayin_Gun into its query and
        	// shows Yayin_Gun_Baslik as the header.
        	Yayin_Gun=App.Bulunan_Gun(Gun_No);
        	Yayin_Gun_Baslik = App.Bul_Gun_Baslik;
            yayinOkuYukle();
        	
        }});
        
        
        // bir onceki gun (en az 0)
        image_gun_but_ileri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
            	// Mirrors the forward step with a floor of 0: from 1 a tap gives 0 and dims this
            	// arrow, and a further tap computes -1 and clamps it to 0.
            	Gun_No=Gun_No-1;
            	if(Gun_No==0) {Gun_No=0; image_gun_but_ileri.setImageResource(R.drawable.gun_arka_sag_of);}
            	else if (Gun_No<0) {Gun_No=0; image_gun_but_ileri.setImageResource(R.drawable.gun_arka_sag_of);}
            	else image_gun_but_ileri.setImageResource(R.drawable.gun_arka_sag);
            	
            	
            	image_gun_but_geri.setImageResource(R.drawable.gun_arka_sol);
            	
            	
            	Yayin_Gun=App.Bulunan_Gun(Gun_No);
            	Yayin_Gun_Baslik = App.Bul_Gun_Baslik;
                yayinOkuYukle();
            	
            	
            }});
        
        
        image_yay_but_hatir.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_10_hatirlatmalar);
            Intent ii = new  Intent(Activity_30_Yayinlar.this, Activity_10_Hatirlatmalar.class);	 
            startActivity(ii);
           	  finish();
	        
        }});
        
        
        image_yay_but_kanal.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_21_kanal_sec);
            Intent ii = new  Intent(Activity_30_Yayinlar.this, Activity_21_Kanal_Sec.class);	 
            startActivity(ii);
           	  finish();
	        
 }});
        
        
        image_yay_but_ara.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_25_yayin_ara);
            Intent ii = new  Intent(Activity_30_Yayinlar.this, Activity_25_Yayin_Ara.class);	 
            startActivity(ii);
           	  finish();
	        
        }});
        
        image_yay_but_reyt.setOnClickListener(new View.OnClickListener() {        
            public void onClick(View v) {
          	
          	  setContentView(R.layout.activity_28_reyting);
            Intent ii = new  Intent(Activity_30_Yayinlar.this, Activity_28_Reyting.class);	 
            startActivity(ii);
           	  finish();
	        
        }});

        
        //REKLAM
        App.reklam_sayfa.setAdListener(new AdListener(){
            // Same shared-ad pattern as Activity_25_Yayin_Ara, using the marker "30_MENU_TUS".
            // Setting this listener replaces the previous screen's listener.
            @Override
            public void onAdLoaded(){   
            	App.reklam_yuklendi=true;
            	}
            
            public void onAdFailedToLoad(int errorCode){
               	App.reklam_yuklendi=false;
            	App.reklam_giris_yeri="BOS";
               	}  
            public void onAdClosed() {
            	// Only a close that follows this screen's back key continues to the main menu, and
            	// the marker is cleared first.
            	if (App.reklam_giris_yeri.equals("30_MENU_TUS"))
                {	
            	    App.reklam_giris_yeri = "BOS";
            		kapat_menu_ac();
            		}
            	App.load_reklam_sayfa();
              
                }
            });
        App.load_reklam_sayfa();
        

        //Veri tabanı açılış
        vt0 = new Veritabani(Activity_30_Yayinlar.this);
		
		// vt0 must exist before this first load opens it. Offset 0 is used directly, while Gun_No
		// itself is reset in onResume, which runs after onCreate.
		Yayin_Gun=App.Bulunan_Gun(0);
		Yayin_Gun_Baslik = App.Bul_Gun_Baslik;
		
		yayinOkuYukle();
		
    }

	 /**
	  * Target of the back icon: it opens Activity_21_Kanal_Sec rather than the main menu, and
	  * finishing removes this list from the back stack.
	  */
	 public void kapat_kanal_sec(){
	     setContentView(R.layout.activity_21_kanal_sec);
	     Intent ii = new  Intent(this, Activity_21_Kanal_Sec.class);	 
	     startActivity(ii);  
	     finish();
	     }	
	
	 /**
	  * Main-menu exit shared by the home icon, the back key when no ad is loaded, and the ad
	  * close.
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
			// With an ad loaded, the menu opens only from onAdClosed, which recognises this screen
			// by the "30_MENU_TUS" marker.
			if (App.reklam_yuklendi)
            {	App.reklam_giris_yeri="30_MENU_TUS";
            	App.show_reklam_sayfa();
             
            }
           else
            {	
            	kapat_menu_ac();  
            }
	    
	    
	    
	    }
	// Menu Tusu Iliskileri  BITIS

}
