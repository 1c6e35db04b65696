/*
 * Holds the app's local SQLite database, calar_tv, for TV listings, reminders and ratings. The
 * three tables are created on first open, and any version change drops them and recreates them
 * empty, so every stored row is lost.
 */
package com.zensato.calartv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Veritabani extends SQLiteOpenHelper {
    private static final String VERITABANI_ADI="calar_tv";
    /**
     * Raising this number makes the next open call onUpgrade, which wipes all data.
     */
    private static final int    SURUM = 1;
    
    public Veritabani(Context c){
          super( c, VERITABANI_ADI, null, SURUM );
    }   
    @Override
    public void onCreate(SQLiteDatabase db){
    	   db.execSQL("CREATE TABLE tv_programlar" +
    	   		" ( " +
    	   		"tarih TEXT, "+
    	   		"logo TEXT, "+
    	   		"kanal TEXT, "+
    	   		"saat TEXT, "+
    	   		"program_adi TEXT, "+
    	   		"turu TEXT, "+
    	   		"image_yol TEXT"+
    	   		");");
    	   db.execSQL("CREATE TABLE hatirlatmalar" +
    	   		" ( " +
    	   		"hatirlatma INTEGER PRIMARY KEY AUTOINCREMENT, "+
    	   		"kanal TEXT, "+
    	   		"saat TEXT, "+
    	   		"program TEXT, "+
    	   		"turu TEXT, "+
    	   		"image_yol TEXT, " +
    	   		"dk_once TEXT, " +
    	   		"k_kez TEXT" +
    	   		");");
    	   // AUTOINCREMENT gives each new rating a higher oylama, so the upload service can mark
    	   // just the rows it sent with oylama<=its maximum; int_kayit goes from YOK to VAR once
    	   // uploaded.
    	   db.execSQL("CREATE TABLE reyting_oy" +
 	   		"    ( " +
 	   		"oylama INTEGER PRIMARY KEY AUTOINCREMENT, "+
 	   		"tarih TEXT, "+
 	   		"kanal TEXT, "+
 	   		"program TEXT, "+
 	   		"int_kayit TEXT "+
 	   		");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int eskiSurum,int yeniSurum){
         db.execSQL("DROP TABLE IF EXISTS tv_programlar");  
         db.execSQL("DROP TABLE IF EXISTS hatirlatmalar");
         db.execSQL("DROP TABLE IF EXISTS reyting_oy");  
         // Rebuilds the dropped tables so the schema matches a fresh install.
         onCreate( db );
    }
}
