/*
 * Shows the stored reminders from the "hatirlatmalar" table as a list, and lets the user change a
 * reminder's lead time and repeat mode, delete it or share it as text; it also links to other
 * screens. onRestart is the refresh path: it calls App.Bugun(), rebuilds alarms through
 * Hatirlatma_Alarm_Guncelle and reloads the list, and onCreate, delete and save all call it after
 * the data may have changed. A list tap copies the chosen row into the p_ fields, which the
 * options dialog and the settings dialog then read. A back press may first show a full-page ad,
 * whose close handler then continues to the main menu.
 */
package com.zensato.calartv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

public class Activity_10_Hatirlatmalar extends Activity {

	/**
	 * Values of the last tapped row, filled in onItemClick; the delete and save handlers pass
	 * these pre-edit values to stop_Alarm.
	 */
	String p_hatir,p_kanal, p_saat,p_ad,p_tur,p_iyol,p_once;
	String p_kez;
	
	/**
	 * Shared scheduler instance used for Alarm_Guncelle; stop_Alarm is called through the class
	 * name instead.
	 */
	Hatirlatma_Alarm_Guncelle alarmUpdater = new Hatirlatma_Alarm_Guncelle();
	private Veritabani vt0;
	/**
	 * An index into the picker's 13 labels, not a minute count; set when the settings dialog opens
	 * and on each picker change.
	 */
	int dakka;
    ListView list_hatirlatma;

	/**
	 * Called directly from onCreate and after each delete or save, so alarms and list are rebuilt
	 * from the database whenever data may have changed; App.Bugun() runs before App.Bugun is read.
	 */
	protected void onRestart() {
        super.onRestart();
        App.Bugun();
		alarmUpdater.Alarm_Guncelle(getApplicationContext(),App.Bugun);
		hatirlatmaOkuYukle();
 	}
	/**
	 * Held in a field so the three option handlers can cancel it; replaced on each list tap.
	 */
	AlertDialog dia_secenek =null;
    ImageView image_hat_but_geri,image_hat_but_home,image_hat_but_hatir,image_hat_but_kanal,image_hat_but_ara,image_hat_but_reyt;


    protected void onDestroy() {
        super.onDestroy();
    }

    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_10_hatirlatmalar);
        
		vt0 = new Veritabani(this);
   
		image_hat_but_geri=(ImageView) findViewById(R.id.iv_hatir_01);
		image_hat_but_home=(ImageView) findViewById(R.id.iv_hatir_04);
		image_hat_but_hatir=(ImageView) findViewById(R.id.iv_hatir_but_hatir);
		image_hat_but_kanal=(ImageView) findViewById(R.id.iv_hatir_but_kanal);
		image_hat_but_ara=(ImageView) findViewById(R.id.iv_hatir_but_ara);
		image_hat_but_reyt=(ImageView) findViewById(R.id.iv_hatir_but_reyt);

		// The back and home icons go straight to the main menu, without the ad step used by
		// onBackPressed.
		image_hat_but_geri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	   kapat_menu_ac();}
        });
        
		image_hat_but_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	kapat_menu_ac();}
        });
        
		// Each of these buttons switches the layout, opens the target screen and finishes this
		// one, so this screen does not stay on the back stack.
		image_hat_but_kanal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(R.layout.activity_21_kanal_sec);
                Intent ii = new Intent(Activity_10_Hatirlatmalar.this, Activity_21_Kanal_Sec.class);
             	startActivity(ii); finish();
            }
        });
        
		image_hat_but_ara.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setContentView(R.layout.activity_25_yayin_ara);
                Intent ii = new Intent(Activity_10_Hatirlatmalar.this, Activity_25_Yayin_Ara.class);
            	startActivity(ii);finish();}
        });
        
		image_hat_but_reyt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setContentView(R.layout.activity_28_reyting);
                Intent ii = new Intent(Activity_10_Hatirlatmalar.this, Activity_28_Reyting.class);
            	startActivity(ii);finish();
            }
        });

        //Reklam Bölümü
        App.reklam_sayfa.setAdListener(new AdListener() {
            // The loaded flag decides whether onBackPressed shows an ad. A failed load also resets
            // the entry marker, so a later close does not navigate.
            public void onAdLoaded() {App.reklam_yuklendi = true;}
            public void onAdFailedToLoad(int errorCode) {
                App.reklam_yuklendi = false;
                App.reklam_giris_yeri="BOS";}
            // Only a close that began from the back press ("10_MENU_TUS") continues to the main
            // menu, and the marker is reset first. A new ad is requested after every close so the
            // next back press can use it.
            public void onAdClosed() {
                if(App.reklam_giris_yeri.equals("10_MENU_TUS")){
                        App.reklam_giris_yeri="BOS";
                    kapat_menu_ac();
                }
                App.load_reklam_sayfa();
            }
        });

        App.load_reklam_sayfa();

		// Builds the list on first start through the same path used after restarts.
		onRestart();

	}// OnCreate end

	/**
	 * Reads every reminder row into parallel arrays indexed by cursor position, which is also the
	 * list position used by the tap handler, then installs a new adapter and tap listener. The
	 * query has no filter or order, so rows appear in whatever order the database returns.
	 */
	public void hatirlatmaOkuYukle(){

		String[] sutunlar = new String[] {"hatirlatma","kanal","saat","program","turu","image_yol","dk_once","k_kez"};

        SQLiteDatabase db=vt0.getReadableDatabase();
        Cursor okunanlar = db.query("hatirlatmalar", sutunlar, null, null, null, null, null);

     	int hatirSiraNo = okunanlar.getColumnIndex("hatirlatma");
    	int kanalSiraNo = okunanlar.getColumnIndex("kanal");
    	int saatSiraNo = okunanlar.getColumnIndex("saat");
    	int progSiraNo = okunanlar.getColumnIndex("program");
    	int turuSiraNo = okunanlar.getColumnIndex("turu");
    	int iyolSiraNo = okunanlar.getColumnIndex("image_yol");
    	int onceSiraNo = okunanlar.getColumnIndex("dk_once");
    	int kezSiraNo = okunanlar.getColumnIndex("k_kez");

        // Every array is sized to the row count; with no rows they are empty and the list shows
        // nothing.
        String[] l_hatir = new String[okunanlar.getCount()];
    	String[] l_kanal = new String[okunanlar.getCount()];
        String[] l_saat = new String[okunanlar.getCount()];
        String[] l_prog = new String[okunanlar.getCount()];
        String[] l_turu = new String[okunanlar.getCount()];
        String[] l_iyol = new String[okunanlar.getCount()];
        String[] l_once = new String[okunanlar.getCount()];
        String[] l_kez = new String[okunanlar.getCount()];
        String[] l_alarm = new String[okunanlar.getCount()];
 
        int Saat,Dakika,D_once;
        
    	int sayac=0;
        for (okunanlar.moveToFirst(); !okunanlar.isAfterLast(); okunanlar.moveToNext()) {
        	l_hatir[sayac] = okunanlar.getString(hatirSiraNo);
        	l_kanal[sayac] = okunanlar.getString(kanalSiraNo);
        	l_saat[sayac] = okunanlar.getString(saatSiraNo);
        	l_prog[sayac] = okunanlar.getString(progSiraNo);
        	l_turu[sayac] = okunanlar.getString(turuSiraNo);
        	l_iyol[sayac] = okunanlar.getString(iyolSiraNo);
        	l_once[sayac] = okunanlar.getString(onceSiraNo);
        	l_kez[sayac] = okunanlar.getString(kezSiraNo);
        	// Rows with an empty time keep this placeholder as their alarm time.
        	l_alarm[sayac] ="--:--";
            if (l_saat[sayac].length()!=0){

        	// The time is read as "HH:MM": the hour from characters 0-1 and the minute from 3-4.
        	Saat= Integer.valueOf(l_saat[sayac].substring(0, 2));	
        	Log.i("Saat",l_saat[sayac].substring(0, 2));
        	Log.i("Dakika",l_saat[sayac].substring(3, 5));	
        	Dakika= Integer.valueOf(l_saat[sayac].substring(3, 5));
        	D_once=Integer.valueOf(l_once[sayac]);
        	// Subtracting the lead time borrows one hour when the minute is too small, and hour 0
        	// wraps to 23. For "20:10" with "15": 10<15, so the hour becomes 19 and the minute 70,
        	// then 70-15=55, giving "19:55". For "00:05" with "10" the result is "23:55".
        	if (Dakika<D_once){
        		if (Saat<1){Saat=23;}
        		else{Saat=Saat-1;}
        		Dakika=Dakika+60;
        		}
        	Dakika=Dakika-D_once;
        	l_alarm[sayac]=Integer.toString(Saat)+":";
        	// The hour and minute are each padded to two digits, so 9 and 5 become "09:05".
        	if (Saat<10){l_alarm[sayac]="0"+l_alarm[sayac];}
        	if(Dakika<10){l_alarm[sayac]=l_alarm[sayac]+"0"+Integer.toString(Dakika);}
        	else{l_alarm[sayac]=l_alarm[sayac]+Integer.toString(Dakika);}
        	}
        	// The cursor and database are closed only after every value has been copied into the
        	// arrays.
        	sayac++;}okunanlar.close();db.close();
        
        // The adapter receives channel, time, program, lead time, repeat mode and computed alarm
        // time; the key, type and image path arrays stay here for the tap handler.
        List_Hatirlatmalar adapter = new List_Hatirlatmalar(Activity_10_Hatirlatmalar.this, l_kanal, l_saat, l_prog, l_once, l_kez,l_alarm);

		list_hatirlatma = (ListView) findViewById(R.id.listView_h);
        list_hatirlatma.setAdapter(adapter);
        list_hatirlatma.setOnItemClickListener(new OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	p_hatir=l_hatir[position];
            	p_kanal=l_kanal[position];
            	p_saat=l_saat[position];
            	p_ad=l_prog[position];
            	p_tur=l_turu[position];
            	p_iyol= l_iyol[position];
            	// Trimmed because alert_Hatirlatma_Ayar parses p_once as an integer and compares
            	// p_kez with a fixed text.
            	p_once= l_once[position].trim();
            	p_kez= l_kez[position].trim();

        		LayoutInflater Hatirlatma_LI1 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		View Hatirlatma_Ayar_View1 = Hatirlatma_LI1.inflate(R.layout.dialog_hatirlatma_secenekleri, null, false);
        		
        		TextView txt_dia_hat_sec1= (TextView) Hatirlatma_Ayar_View1.findViewById(R.id.txt_dia_hat_sec1);
        		TextView txt_dia_hat_sec2= (TextView) Hatirlatma_Ayar_View1.findViewById(R.id.txt_dia_hat_sec2);
        		TextView txt_dia_hat_sec3= (TextView) Hatirlatma_Ayar_View1.findViewById(R.id.txt_dia_hat_sec3);
        		
        		// The first option closes the choice dialog and opens the settings dialog for the
        		// same row.
        		txt_dia_hat_sec1.setOnClickListener(new View.OnClickListener() {
	                  	 public void onClick(View v) {
	            				dia_secenek.cancel();
	            				alert_Hatirlatma_Ayar();
	            		   }});
        		txt_dia_hat_sec2.setOnClickListener(new View.OnClickListener() {
	                  	 public void onClick(View v) {
	            				dia_secenek.cancel();
				           	    SQLiteDatabase db=vt0.getWritableDatabase();
	                            // The row is deleted by its "hatirlatma" key. Its alarm is then
	                            // stopped with the values captured at tap time, and onRestart
	                            // rebuilds the alarms and the list.
	                            db.delete("hatirlatmalar", "hatirlatma=?", new String[]{p_hatir});
                           	    db.close();
	                            Hatirlatma_Alarm_Guncelle.stop_Alarm(getBaseContext(),p_hatir,p_once,p_kez,p_kanal,p_saat,p_ad,p_tur,p_iyol,"0");
	                            onRestart();  	
	            		   }});
        		txt_dia_hat_sec3.setOnClickListener(new View.OnClickListener() {
	                  	 public void onClick(View v) {
	            				dia_secenek.cancel();
	            				// The third option shares channel, time and program as plain text
	            				// through share.
	            				String bildirim="Bu Programı Seyretmeni Öneriyorum.\n\nKanal   : "+p_kanal+"\n"+"Saat    : "+p_saat+"\n"+"Program : "+p_ad+"\n\n"+"Bu bir ÇalarTV kullanıcısından gönderilen mesajdır...";
	            				share(bildirim);
	            		   }});
        		// The dialog title starts with the tapped row's program name.
        		dia_secenek = new AlertDialog.Builder(Activity_10_Hatirlatmalar.this).setView(Hatirlatma_Ayar_View1).setTitle(l_prog[position]+" için").show();
        		}});
	}

	/**
	 * Sends plain text through the system chooser, so the user picks the receiving app.
	 */
	protected void share(String share_text) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ÇalarTV Paylaşımı");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share_text);
		startActivity(Intent.createChooser(sharingIntent, "Paylaşmak İçin Seçiniz"));
		} 

	@SuppressLint({ "InflateParams", "NewApi" })
	public void alert_Hatirlatma_Ayar() {

		LayoutInflater Hatirlatma_LI = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View Hatirlatma_Ayar_View = Hatirlatma_LI.inflate(R.layout.dialog_hatirlatma_ayarla, null, false);
		
		NumberPicker numberPicker_dakika= (NumberPicker) Hatirlatma_Ayar_View.findViewById(R.id.numberPicker_dakika);	
    
		
		// Thirteen labels, "0", "5", ... "60"; picker index i displays i*5 minutes.
		final String [] stringArray = new String[13];
        int n = 0;
        for(int i = 0; i < stringArray.length; i++) {
        	stringArray[i] = Integer.toString(n);
            	n = n + 5;
        	}
        	
		numberPicker_dakika.setMaxValue(stringArray.length-1);
		numberPicker_dakika.setMinValue(0);
		// The stored lead time maps to an index by integer division: "15" gives 3, which is shown
		// as "15".
		numberPicker_dakika.setValue( Integer.valueOf(p_once)/5);
		// dakka starts at the shown value, so a save without moving the picker keeps the lead time.
		dakka=numberPicker_dakika.getValue();
		numberPicker_dakika.setDisplayedValues(stringArray);
		numberPicker_dakika.setHovered(true);
		numberPicker_dakika.setWrapSelectorWheel(true);
		numberPicker_dakika.setOnValueChangedListener(new OnValueChangeListener() {
						   @Override
						   public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
							dakka=newVal;
							}
						});
		
		final CheckBox checkBox_haftalik = (CheckBox) Hatirlatma_Ayar_View.findViewById(R.id.checkBox_haftalik);
		// The checkbox is checked only for the repeat mode "SÜREKLİ"; any other value shows as
		// unchecked and is saved back as "1 KEZ".
		if (p_kez.trim().equals("SÜREKLİ"))
			{checkBox_haftalik.setChecked(true);}
		else
		{checkBox_haftalik.setChecked(false);}		
		new AlertDialog.Builder(this)
        .setView(Hatirlatma_Ayar_View)
        .setTitle("Hatırlatma Ayarla")
        .setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
			public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        })
        
        .setPositiveButton("Kaydet", new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(DialogInterface dialog, int id) {
				SQLiteDatabase db=vt0.getWritableDatabase();
				try {
	
				ContentValues cv1= new ContentValues();
				// The value saved is the label at the index shown when the dialog opened, or last
				// reported by the change listener.
				cv1.put("dk_once",stringArray[dakka]);
					if (checkBox_haftalik.isChecked())
					{cv1.put("k_kez","SÜREKLİ");}
					else
					{cv1.put("k_kez","1 KEZ");}
		    	   // The row is matched on channel, time and program rather than on the
		    	   // "hatirlatma" key. update returns the number of rows changed, and alarms are
		    	   // rescheduled only when that number is above zero.
		    	   long idx= db.update("hatirlatmalar",cv1,"(kanal=?)and(saat=?)and(program=?)", new String[]{String.valueOf(p_kanal),String.valueOf(p_saat),String.valueOf(p_ad)});
				if(idx>0)
				{
				// The old alarm is stopped using the lead time and repeat mode from before the
				// edit, then Alarm_Guncelle schedules from the updated table.
				Hatirlatma_Alarm_Guncelle.stop_Alarm(getBaseContext(),p_hatir,p_once,p_kez,p_kanal,p_saat,p_ad,p_tur,p_iyol,"0");
                alarmUpdater.Alarm_Guncelle(getBaseContext(),App.Bugun);
				}
				else
			    {
				    Log.e("Task DB", "Record cannot be updated. " );
				    }
				} 
			    catch (SQLiteException e) 
				{
					Log.e("Task DB", "Error on inserting record.", e);
				} 
		            finally
				{
					// The database and the helper are closed whether or not the update threw, then
					// onRestart reloads the alarms and the list from the table.
					if (db != null) {db.close();}
		             if (vt0 != null) {vt0.close();}
                    onRestart();
		        } 
              dialog.cancel();
               }
        }).show();
	}


	/**
	 * Switches the layout, opens the main menu and finishes this screen.
	 */
	public void kapat_menu_ac(){
		setContentView(R.layout.activity_05__ana__menu);
		Intent ii = new Intent(this, Activity_05_Ana_Menu.class);
		startActivity(ii);finish();}
    /**
     * When an ad is loaded, the marker makes its close handler open the main menu; otherwise the
     * menu opens directly.
     */
    public void onBackPressed() {

        if(App.reklam_yuklendi)
        {App.reklam_giris_yeri = "10_MENU_TUS";
            App.show_reklam_sayfa();
        }
        else
        {kapat_menu_ac();}
    }



}
