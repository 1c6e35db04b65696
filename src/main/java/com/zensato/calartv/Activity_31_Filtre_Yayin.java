/*
 * Looks up TV schedule rows in a local SQLite table using filter values sent by the search screen,
 * and lists them. Tapping a row opens a detail screen with that row's values. onCreate reads the
 * incoming extras, wires the navigation buttons, registers the full-page ad listener and creates
 * the database helper before it calls yayinOkuYukle. The back key shows a loaded ad first and then
 * reaches the main menu when the ad closes; it goes straight to the menu when no ad is loaded. A
 * marker string in App links the two steps.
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

import com.google.android.gms.ads.AdListener;

public class Activity_31_Filtre_Yayin extends Activity{
	/**
	 * Single-letter keys for the bundle sent to the detail screen when a row is tapped.
	 */
	public static String KANAL="a", TARIH="b", SAAT="c",YAYIN="d",TURU="e",IMAGE="f";
	
	private Bundle 		GELEN_EXTRAS	= null;
	private String		GOND_ACTIVITY	= null;
	/**
	 * These filter fields are filled only when the sender's marker equals "ISTEGE GORE"; otherwise
	 * they stay null.
	 */
	private String 		ISTENEN_SECIM	= null;
	private String 		ISTENEN_BASLA	= null;
	private String 		ISTENEN_BITIS	= null;
	private String 		ISTENEN_ISIM	= null;
	private String 		ISTENEN_KTGR	= null;
	private String 		ISTENEN_GECMIS	= null;
	
	String SQL = "sql";
	
	ListView list;
	ImageView image_fil_but_geri,image_fil_but_home,image_fil_but_hatir,image_fil_but_kanal,image_fil_but_ara,image_fil_but_reyt;
	 
	 /**
	  * Created in onCreate just before yayinOkuYukle, which opens its readable database.
	  */
	 private Veritabani vt0;
	 
	 /**
	  * Builds one of two queries, then copies each result row into parallel arrays that share the
	  * same index. The list adapter and the click handler both read those arrays, so a list
	  * position maps directly to a row.
	  */
	 public void yayinOkuYukle() {
	     // Called before the App.Bugun field is read for the today-only query below.
	     App.Bugun(); 
	     SQLiteDatabase db =vt0.getReadableDatabase();
	     String[] sqlArgs = null;
	     
	     		//Sadece seçim yaptıktan sonra sql e girecek
	    	 	if (GOND_ACTIVITY.equals("ISTEGE GORE")) {
					// "GECMIS" searches every date; any other value adds a tarih = today
					// condition.
					if (ISTENEN_GECMIS.equals("GECMIS")) { //Tüm tarihlere bakılacaksa
						// Name and category are wrapped in %, so "haber" matches "Ana Haber
						// Bulteni". saat between start and end includes both ends. Rows whose
						// kanal is 'GUN SONU' are always excluded.
						SQL = "SELECT logo,kanal,tarih,saat,program_adi,turu,image_yol FROM tv_programlar WHERE (kanal <> 'GUN SONU')AND(program_adi LIKE ?)AND" +
								"(turu LIKE ?)AND(saat between ? AND ?) ORDER BY tarih,saat,program_adi ASC";
						// The arguments bind to the ? placeholders in order: name, category,
						// start, end.
						sqlArgs = new String[]{"%"+ISTENEN_ISIM+"%", "%"+ISTENEN_KTGR+"%", String.valueOf(ISTENEN_BASLA), String.valueOf(ISTENEN_BITIS)};
					}else{ // Sadece bugünün yayını sorulacaksa
						SQL = "SELECT logo,kanal,tarih,saat,program_adi,turu,image_yol FROM tv_programlar WHERE (kanal <> 'GUN SONU')AND(program_adi LIKE ?)AND" +
								"(turu LIKE ?)AND(saat between ? AND ?)AND(tarih = ?) ORDER BY tarih,saat,program_adi ASC";
						// The fifth argument fills the extra tarih placeholder.
						sqlArgs = new String[]{"%"+ISTENEN_ISIM+"%", "%"+ISTENEN_KTGR+"%", String.valueOf(ISTENEN_BASLA), String.valueOf(ISTENEN_BITIS), App.Bugun};
					}
					
				}
	    	 	
	       Log.i("sql", SQL);
	       // The user's text reaches the query only as bound arguments, never inside the SQL
	       // string.
	       Cursor okunanlar = db.rawQuery( SQL,sqlArgs); //veritabanından veri okuyacak
	       // Each column index is looked up by name once, not per row.
	       int kanalSiraNo   = okunanlar.getColumnIndex("kanal");
	       int tarihSiraNo   = okunanlar.getColumnIndex("tarih");
	       int saatSiraNo    = okunanlar.getColumnIndex("saat");
	       int progSiraNo    = okunanlar.getColumnIndex("program_adi");
	       int turSiraNo     = okunanlar.getColumnIndex("turu");
	       int imgSiraNo     = okunanlar.getColumnIndex("image_yol");
	       int logoSiraNo	 = okunanlar.getColumnIndex("logo");
	        
	       // getCount sizes every array, so there is one slot per row and sayac indexes all of
	       // them together.
	       String[] 	l_kanal    =new String[okunanlar.getCount()];
	       String[] 	l_tarih    =new String[okunanlar.getCount()];
	       String[] 	l_saat     =new String[okunanlar.getCount()];
	       String[] 	l_prog     =new String[okunanlar.getCount()];
	       String[] 	l_tur      =new String[okunanlar.getCount()];
	       String[] 	l_img      =new String[okunanlar.getCount()];
	       Integer[] 	l_logo     =new Integer[okunanlar.getCount()];
	       int sayac = 0;// dongu icin bu yazilacak
	       
	       // With no rows, isAfterLast is already true, so the loop is skipped and the list stays
	       // empty.
	       okunanlar.moveToFirst();
	       while (!okunanlar.isAfterLast()) {
	       	  l_kanal[sayac]  =  okunanlar.getString(kanalSiraNo);
	          l_tarih[sayac]  =  okunanlar.getString(tarihSiraNo);
	          l_saat[sayac]   =  okunanlar.getString(saatSiraNo);
	          l_prog[sayac]   =  okunanlar.getString(progSiraNo);
	          l_tur[sayac]    =  okunanlar.getString(turSiraNo);
	          l_img[sayac]    =  okunanlar.getString(imgSiraNo);
	          // The logo column names a drawable, for example "trt1" gives logo_trt1.
	          // getIdentifier returns 0 when no such drawable exists.
	          l_logo[sayac]   =  getResources().getIdentifier("logo_"+okunanlar.getString(logoSiraNo), "drawable", getPackageName());
	          sayac++;
	          okunanlar.moveToNext();
	        }
	       
	       // The cursor and database are closed once the values are copied; after this the adapter
	       // and the click handler use only the arrays.
	       okunanlar.close();
	       db.close();
	       
	       List_Yayin adapter = new List_Yayin(Activity_31_Filtre_Yayin.this, l_kanal, l_tarih,l_saat,l_prog,l_tur,l_logo);
	         
	       list=(ListView)findViewById(R.id.ListView_f);
	        
	       list.setAdapter(adapter);
	        
	       // The listener keeps references to the arrays. l_img is not given to the adapter and is
	       // read only here.
	       list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	           @Override
	           public void onItemClick(AdapterView<?> parent, View view, int secilenPosition, long id) {
	     
	        	   try {
	        		   Bundle extras = new Bundle();
	        		   extras.putString(KANAL,l_kanal[secilenPosition]);
	        		   extras.putString(TARIH,l_tarih[secilenPosition]);
	        		   extras.putString(SAAT,l_saat[secilenPosition]);
	        		   extras.putString(YAYIN,l_prog[secilenPosition]);
	        		   extras.putString(TURU,l_tur[secilenPosition]);
	        		   extras.putString(IMAGE,l_img[secilenPosition]);
	        		   // This implicit intent uses a custom action and starts whichever activity
	        		   // declares that action.
	        		   Intent i = new Intent("android.intent.action.SECILEN");
	        		   i.putExtras(extras);
	        		   startActivity(i);
	        		   // Finishing removes this screen, so going back from the detail screen does
	        		   // not return here.
	        		   finish();
					 
				} catch (Exception e) {
					e.printStackTrace();
				}             
	        }
	    });
	    
	}
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_31_filtre_yayin);
		
		//Gelen verileri hazır alana al
				GELEN_EXTRAS	= getIntent().getExtras();
				
				// The marker identifies the search screen as the sender; with any other value the
				// filter fields are not read.
				if (GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_ACTVT).equals("ISTEGE GORE")) {
					GOND_ACTIVITY	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_ACTVT);
					ISTENEN_SECIM	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_ISTEK);
					ISTENEN_BASLA	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_BASLA);
					ISTENEN_BITIS	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_BITIS);
					ISTENEN_ISIM	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_ISIM);
					ISTENEN_KTGR	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_KTGR);
					ISTENEN_GECMIS	= GELEN_EXTRAS.getString(Activity_25_Yayin_Ara.G_GECMIS);
				}
				
				Log.i("Gelen", ISTENEN_SECIM+" "+GOND_ACTIVITY+" "+ISTENEN_BASLA+" "+ISTENEN_BITIS);
	
				//butonları alalım
				image_fil_but_geri	= (ImageView) this.findViewById(R.id.iv_filtre_01);
				image_fil_but_home	= (ImageView) this.findViewById(R.id.iv_filtre_04);
	
			
				//Alttaki butonları da alalım 
				image_fil_but_hatir			= (ImageView) this.findViewById(R.id.iv_filtre_but_hatir);
				image_fil_but_kanal			= (ImageView) this.findViewById(R.id.iv_filtre_but_kanal);
				image_fil_but_ara			= (ImageView) this.findViewById(R.id.iv_filtre_but_ara);
				image_fil_but_reyt			= (ImageView) this.findViewById(R.id.iv_filtre_but_reyt);
				
	
				// The back arrow returns to the search screen, not the main menu.
				image_fil_but_geri.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						kapat_filtre_ac();
					}
				});
		
				image_fil_but_home.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						kapat_menu_ac();
					}
				}); 
		
		
				//Buton tıklandığında Hatırlatma Sayfasına gidecek
				image_fil_but_hatir.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setContentView(R.layout.activity_10_hatirlatmalar);
						final Intent ii = new Intent(Activity_31_Filtre_Yayin.this, Activity_10_Hatirlatmalar.class);
						startActivity(ii);
						finish();
					}
				});
		
	
				//Buton tıklandığında Kanal Seçim Sayfasına gidecek
				image_fil_but_kanal.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setContentView(R.layout.activity_21_kanal_sec);
						final Intent ii = new Intent(Activity_31_Filtre_Yayin.this, Activity_21_Kanal_Sec.class);
						startActivity(ii);
						finish();
					}
				});
		
		
				//Buton tıklandığında Yayin Arama Sayfasına gidecek
				image_fil_but_ara.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setContentView(R.layout.activity_25_yayin_ara);
						final Intent ii = new Intent(Activity_31_Filtre_Yayin.this, Activity_25_Yayin_Ara.class);
						startActivity(ii);
						finish();
					}
				});
	
				//Buton tıklandığında Reyting Sayfasına gidecek
				image_fil_but_reyt.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setContentView(R.layout.activity_28_reyting);
						final Intent ii = new Intent(Activity_31_Filtre_Yayin.this, Activity_28_Reyting.class);
						startActivity(ii);
						finish();
					}
				});
		
		//Reklam işleme BAŞLANGIÇ
				App.reklam_sayfa.setAdListener(new AdListener() {
					public void onAdLoaded() {
						App.reklam_yuklendi = true;
					}
					// A failed load clears the loaded flag and resets the marker to "BOS".
					public void onAdFailedToLoad(int e) {
						App.reklam_yuklendi = false;
						App.reklam_giris_yeri = "BOS";
					}
					public void onAdClosed() {
						// Only onBackPressed sets this marker, so only an ad shown from the back
						// key leads to the main menu. Every close reloads the next ad.
						if(App.reklam_giris_yeri.equals("31_MENU_TUS")){
							App.reklam_giris_yeri = "BOS";
							kapat_menu_ac();
						}
						App.load_reklam_sayfa();
					}
				});
				// Starts loading an ad as soon as the screen opens, so one can be ready for the
				// back key.
				App.load_reklam_sayfa();
		//Reklam işleme BİTİŞ

		
		vt0		= new Veritabani(this);
		
		// Must run after vt0 is created, because the query opens the database through it.
		yayinOkuYukle();
		
	}
	/**
	 * Opens the search screen and finishes this one.
	 */
	public void kapat_filtre_ac() {
		setContentView(R.layout.activity_25_yayin_ara);
		final Intent ii = new Intent(Activity_31_Filtre_Yayin.this, Activity_25_Yayin_Ara.class);
		startActivity(ii);
		finish();
	}
	/**
	 * Shared exit to the main menu, used by the home button, the back key when no ad is loaded,
	 * and the ad close.
	 */
	public void kapat_menu_ac() {
		setContentView(R.layout.activity_05__ana__menu);
		final Intent ii = new Intent(Activity_31_Filtre_Yayin.this, Activity_05_Ana_Menu.class);
		startActivity(ii);
		finish();
	}
			@Override
			public void onBackPressed() {
					// When an ad is loaded, the marker is set before showing it, so onAdClosed
					// knows to open the main menu afterwards.
					if(App.reklam_yuklendi){
	    				App.reklam_giris_yeri = "31_MENU_TUS";
	    				App.show_reklam_sayfa();
	    			}else kapat_menu_ac();
			}

}
