/*
 * Shows a ratings list that is fetched as JSON from a server and filtered by a type (program or
 * channel) and a time range. onCreate wires the navigation buttons and the ad listener, builds a
 * default query for the current year's program ratings, and calls reytinglerial, which checks
 * connectivity and starts JSONPars. Tapping the header text opens a criteria dialog whose radio
 * and spinner listeners write the static query fragments; its apply button joins them into son_url
 * and fetches again. JSONPars downloads son_url off the UI thread, fills the parallel Rey/Knl/Prg
 * arrays and Max, and reytingOkuYukle hands them to the list adapter. The query fragments are
 * static, so they are shared by all instances and keep their values for as long as the process
 * lives.
 */
package com.zensato.calartv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_28_Reyting extends Activity {

	// URL to get JSON
	private static String url = "http://tvguide.example/reyt_list.asp";
	/**
	 * Full request URL built from url and the eight fragments below; it is rebuilt in onCreate and
	 * by the dialog's apply button, and read on the background thread by doInBackground.
	 */
	private static String son_url = "";
	/**
	 * Each fragment holds a complete "name=value" pair, so son_url is made by joining them with
	 * "&" and no further encoding.
	 */
	private static String tur = "tur=program";
	private static String arl = "arl=yil";
	/**
	 * The "=0" values are the starting values and are what the onNothingSelected handlers restore;
	 * onCreate resets only tur, arl and selectedYear, so day, month and end-date picks from an
	 * earlier dialog stay in later queries.
	 */
	private static String selectedDay = "g=0";
	private static String selectedMonth = "a=0";
	private static String selectedYear = "y=0";
	private static String selectedEndDay = "gg=0";
	private static String selectedEndMonth = "aa=0";
	private static String selectedEndYear = "yy=0";
	/**
	 * Display labels for the header text, set together with tur and the range spinner.
	 */
	private static String turu ="";
	private static String arasi ="";

	// JSON Node names
	private static final String TAG_TOP = "s";
	/**
	 * Response layout: "s" is a top-level string kept in Max, and "l" is an array of rows, each
	 * read for the keys r, k and p.
	 */
	private static final String TAG_LIS = "l";
	private static final String TAG_REY = "r";
	private static final String TAG_KNL = "k";
	private static final String TAG_PRG = "p";

	// programs JSONArray
	JSONArray liste = null;
	/**
	 * Parallel arrays, where one index is one row of the response; they are reallocated on every
	 * successful response.
	 */
	String[] Rey,Knl,Prg;
	String Max;
	TextView txt_reyt_aralik;

	String str_Gun,str_Ay,str_Yil,str_Tarih;

	ListView list;

	ImageView image_rey_but_geri;
	ImageView image_rey_but_home;
	ImageView image_rey_but_hatir;
	ImageView image_rey_but_kanal;
	ImageView image_rey_but_ara;
	ImageView image_rey_but_reyt;

	/**
	 * Converts dp to pixels with the system display density and truncates the result, e.g. 95 dp
	 * at density 1.5 gives 142.5, which becomes 142.
	 */
	public static int dpToPx(int dp)
	{
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_28_reyting);

		txt_reyt_aralik = (TextView) findViewById(R.id.txt_reyt_aralik);
		image_rey_but_geri = (ImageView) findViewById(R.id.iv_reyt_01);
		image_rey_but_home = (ImageView) findViewById(R.id.iv_reyt_04);
		image_rey_but_hatir = (ImageView) findViewById(R.id.iv_reyt_but_hatir);
		image_rey_but_kanal = (ImageView) findViewById(R.id.iv_reyt_but_kanal);
		image_rey_but_ara = (ImageView) findViewById(R.id.iv_reyt_but_ara);
		image_rey_but_reyt = (ImageView) findViewById(R.id.iv_reyt_but_reyt);

		txt_reyt_aralik.setText("");
		// Each tap inflates a fresh criteria view and builds a new dialog, so the selections start
		// again from the defaults set below.
		txt_reyt_aralik.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View Reyt_Tur_Secim_View = inflater.inflate(R.layout.reyting_secim_tur, null, false);

				final TextView txt_reyt_03= (TextView) Reyt_Tur_Secim_View.findViewById(R.id.txt_reyt_03);
				final TextView txt_reyt_04= (TextView) Reyt_Tur_Secim_View.findViewById(R.id.txt_reyt_04);

				final RadioButton rb_knl	 	= (RadioButton) Reyt_Tur_Secim_View.findViewById(R.id.rb_knl);
				final RadioButton rb_prg	 	= (RadioButton) Reyt_Tur_Secim_View.findViewById(R.id.rb_prg);

				// The type is reset to program on every opening to match rb_prg being checked; the
				// two setChecked calls run before any listener is attached, so they trigger
				// nothing.
				tur = "tur=program";
				turu = "PROGRAM";

				rb_knl.setChecked(false);
				rb_prg.setChecked(true);

				// The buttons are managed by hand: checking one unchecks the other, and the
				// other's listener then sees isChecked false and changes nothing.
				rb_knl.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(rb_knl.isChecked())
						{
							rb_prg.setChecked(false);
							tur = "tur=kanal";
							turu = "KANAL";
						}
					}
				});

				rb_prg.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(rb_prg.isChecked())
						{
							rb_knl.setChecked(false);
							tur = "tur=program";
							turu = "PROGRAM";
						}
					}
				});

				final Spinner sp_aralik	 	= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_aralik);
				final Spinner sp_yil	 	= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_yil);
				final Spinner sp_ay	 		= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_ay);
				final Spinner sp_gun	 	= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_gun);
				final Spinner sp_yil2	 	= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_yil2);
				final Spinner sp_ay2	 	= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_ay2);
				final Spinner sp_gun2	 	= (Spinner) Reyt_Tur_Secim_View.findViewById(R.id.sp_gun2);

				// The range branch below compares against these exact labels, so a label edited
				// here must also be edited there.
				String []aralik 	= { "Tüm Zamanlarda","Yıllık Seçimde","Aylık Seçimde","Günlük Seçimde","Tarihsel Seçimde" };
				// The year choices are a fixed list; a spinner reports its first item as selected
				// once shown, so opening the dialog sets the date fragments to the first entries.
				String []yil 		= { "2015","2016","2017","2018","2019" };
				String []ay 		= { "01","02","03","04","05","06","07","08","09","10","11","12" };
				String []gun 		= { "01","02","03","04","05","06","07","08","09","10","11","12",
						"13","14","15","16","17","18","19","20","21","22","23","24",
						"25","26","27","28","29","30","31"};

				ArrayAdapter<String> adapter_1  	= new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, aralik);
				ArrayAdapter<String> adapter_y  	= new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, yil);
				ArrayAdapter<String> adapter_a  	= new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, ay);
				ArrayAdapter<String> adapter_g  	= new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, gun);

				adapter_1.setDropDownViewResource(R.layout.spinner_layout);
				adapter_y.setDropDownViewResource(R.layout.spinner_layout);
				adapter_a.setDropDownViewResource(R.layout.spinner_layout);
				adapter_g.setDropDownViewResource(R.layout.spinner_layout);

				sp_aralik.setAdapter(adapter_1);
				sp_yil.setAdapter(adapter_y);
				sp_ay.setAdapter(adapter_a);
				sp_gun.setAdapter(adapter_g);

				// The end-date spinners reuse the start adapters, so both sets offer the same
				// choices.
				sp_yil2.setAdapter(adapter_y);
				sp_ay2.setAdapter(adapter_a);
				sp_gun2.setAdapter(adapter_g);

				// Arşiv aralıkları
				sp_aralik.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {

						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);

						// The spinners sit in a RelativeLayout; the year's left margin and the
						// month's right margin are changed so that only the visible spinners line
						// up next to each other.
						RelativeLayout.LayoutParams Konum_yil = (RelativeLayout.LayoutParams) sp_yil.getLayoutParams();
						RelativeLayout.LayoutParams Konum_ay = (RelativeLayout.LayoutParams) sp_ay.getLayoutParams();

						// Logs the margins read before this selection changes them.
						Log.i("yıl left", Integer.valueOf(Konum_yil.leftMargin).toString());
						Log.i("yıl right", Integer.valueOf(Konum_yil.rightMargin).toString());

						Log.i("ay left", Integer.valueOf(Konum_ay.leftMargin).toString());
						Log.i("ay right", Integer.valueOf(Konum_ay.rightMargin).toString());

						// arasi keeps the shown label for the header text after apply, e.g. "Aylık
						// Seçimde - PROGRAM".
						String selectedItem = parent.getItemAtPosition(pos).toString();
						arasi = selectedItem;

						if (selectedItem.equals("Tüm Zamanlarda"))
						{
							// Hiding the date spinners does not clear their fragments; the apply
							// button still sends all eight pairs.
							txt_reyt_03.setVisibility(View.INVISIBLE);  sp_gun.setVisibility(View.INVISIBLE);sp_ay.setVisibility(View.INVISIBLE);sp_yil.setVisibility(View.INVISIBLE);	// Yıl,Ay,Gun
							txt_reyt_04.setVisibility(View.INVISIBLE);	sp_gun2.setVisibility(View.INVISIBLE);sp_ay2.setVisibility(View.INVISIBLE);sp_yil2.setVisibility(View.INVISIBLE);

							arl="arl=tum";// Tum Zamanlar incelensin
						}
						else
						if (selectedItem.equals("Yıllık Seçimde"))
						{
							// With only the year visible, its margin goes back to zero.
							txt_reyt_03.setText("Yıl Seçiniz");  Konum_yil.setMargins(0,0, 0, 0);	sp_yil.setLayoutParams(Konum_yil);
							txt_reyt_03.setVisibility(View.VISIBLE);  sp_gun.setVisibility(View.INVISIBLE);sp_ay.setVisibility(View.INVISIBLE);sp_yil.setVisibility(View.VISIBLE);	// Yıl,Ay,Gun
							txt_reyt_04.setVisibility(View.INVISIBLE);	sp_gun2.setVisibility(View.INVISIBLE);sp_ay2.setVisibility(View.INVISIBLE);sp_yil2.setVisibility(View.INVISIBLE);

							arl="arl=yil";// Yillik incelensin
						}
						else if (selectedItem.equals("Aylık Seçimde"))
						{
							// Year shifted right by 95 dp and month pushed left by a 140 dp right
							// margin, so month and year sit side by side.
							txt_reyt_03.setText("Ay / Yıl Seçiniz");  Konum_yil.setMargins(dpToPx(95),0, 0, 0);sp_yil.setLayoutParams(Konum_yil);Konum_ay.setMargins(0,0, dpToPx(140), 0);sp_ay.setLayoutParams(Konum_ay);
							txt_reyt_03.setVisibility(View.VISIBLE);  sp_gun.setVisibility(View.INVISIBLE);sp_ay.setVisibility(View.VISIBLE);sp_yil.setVisibility(View.VISIBLE);	// Yıl,Ay,Gun
							txt_reyt_04.setVisibility(View.INVISIBLE);	sp_gun2.setVisibility(View.INVISIBLE);sp_ay2.setVisibility(View.INVISIBLE);sp_yil2.setVisibility(View.INVISIBLE);

							arl="arl=ay"; // Ayi Secilmiş Yil incelensin
						}
						else if (selectedItem.equals("Günlük Seçimde"))
						{
							// Day, month and year all visible; year at 140 dp from the left, month
							// with 70 dp left and 95 dp right margins.
							txt_reyt_03.setText("Gün / Ay / Yıl Seçiniz");Konum_yil.setMargins(dpToPx(140),0, 0, 0);sp_yil.setLayoutParams(Konum_yil);Konum_ay.setMargins(dpToPx(70),0, dpToPx(95), 0);sp_ay.setLayoutParams(Konum_ay);
							txt_reyt_03.setVisibility(View.VISIBLE);  sp_gun.setVisibility(View.VISIBLE);sp_ay.setVisibility(View.VISIBLE);sp_yil.setVisibility(View.VISIBLE);	// Yıl,Ay,Gun
							txt_reyt_04.setVisibility(View.INVISIBLE);	sp_gun2.setVisibility(View.INVISIBLE);sp_ay2.setVisibility(View.INVISIBLE);sp_yil2.setVisibility(View.INVISIBLE);

							arl="arl=gun";// Aydaki Gun incelensin
						}
						else if (selectedItem.equals("Tarihsel Seçimde"))
						{
							// Same placement as the daily case, plus the end-date row.
							txt_reyt_03.setText("Başlangıç Gün / Ay / Yıl");Konum_yil.setMargins(dpToPx(140),0, 0, 0);sp_yil.setLayoutParams(Konum_yil);Konum_ay.setMargins(dpToPx(70),0, dpToPx(95), 0);sp_ay.setLayoutParams(Konum_ay);
							txt_reyt_03.setVisibility(View.VISIBLE);  sp_gun.setVisibility(View.VISIBLE);sp_ay.setVisibility(View.VISIBLE);sp_yil.setVisibility(View.VISIBLE);	// Yıl,Ay,Gun
							txt_reyt_04.setText("Bitiş Gün / Ay / Yıl");
							txt_reyt_04.setVisibility(View.VISIBLE);	sp_gun2.setVisibility(View.VISIBLE);sp_ay2.setVisibility(View.VISIBLE);sp_yil2.setVisibility(View.VISIBLE);

							arl="arl=trh";// Tarihsel kayıt alınsın
						}

					}
					// Falls back to the whole-time range.
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Tüm Zamanlar)
						arl="arl=tum";
					}
				});

				// gun
				sp_gun.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						// Items are two-digit strings, so picking the seventh day gives "g=07".
						String selectedItem = parent.getItemAtPosition(pos).toString();
						selectedDay = "g="+selectedItem;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Gün)
						selectedDay = "g=0";
					}
				});

				// ay
				sp_ay.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						String selectedItem = parent.getItemAtPosition(pos).toString();
						selectedMonth = "a="+selectedItem;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Aylar)
						selectedMonth = "a=0";
					}
				});

				// yil
				sp_yil.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						String selectedItem = parent.getItemAtPosition(pos).toString();
						selectedYear = "y="+selectedItem;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Yillar)
						selectedYear = "y=0";
					}
				});

				// gun (bitiş)
				sp_gun2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						String selectedItem = parent.getItemAtPosition(pos).toString();
						selectedEndDay = "gg="+selectedItem;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Gün)
						selectedEndDay = "gg=0";
					}
				});

				// ay (bitiş)
				sp_ay2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						String selectedItem = parent.getItemAtPosition(pos).toString();
						selectedEndMonth = "aa="+selectedItem;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Aylar)
						selectedEndMonth = "aa=0";
					}
				});

				// yil (bitiş)
				sp_yil2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
						((TextView) parent.getChildAt(0)).setTextSize(15);
						String selectedItem = parent.getItemAtPosition(pos).toString();
						selectedEndYear = "yy="+selectedItem;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Varsayılan (Yillar)
						selectedEndYear = "yy=0";
					}
				});

				// The dialog owns the inflated view; cancelling it leaves the fragments as they
				// are now, with the listeners' changes already applied.
				new AlertDialog.Builder(Activity_28_Reyting.this)
				.setView(Reyt_Tur_Secim_View)
				.setTitle("Reyting Kriterleri")
				.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
					}
				})
				.setPositiveButton("Uygula", new DialogInterface.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int id) {

						// Runs only on apply, so the header changes only when a new query is sent.
						txt_reyt_aralik.setText(arasi+" - "+turu);
						// Always sends all eight pairs whatever the range kind, e.g.
						// url?tur=kanal&arl=ay&g=01&a=03&y=2016&gg=01&aa=01&yy=2015.
						son_url=url+"?"+tur+"&"+arl+"&"+selectedDay+"&"+selectedMonth+"&"+selectedYear+"&"+selectedEndDay+"&"+selectedEndMonth+"&"+selectedEndYear;

						Log.i("son_url",son_url);

						dialog.cancel();

						// Starts the fetch with the son_url just built.
						reytinglerial();

					}
				}).show();

			}});


		image_rey_but_geri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				kapat_menu_ac();
			}});

		image_rey_but_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				kapat_menu_ac();
			}});

		image_rey_but_hatir.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the reminders screen and finishes this one, so Back there does not return
				// here.
				setContentView(R.layout.activity_10_hatirlatmalar);
				Intent ii = new Intent(Activity_28_Reyting.this,Activity_10_Hatirlatmalar.class);
				startActivity(ii);
				finish();
			}});

		image_rey_but_kanal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setContentView(R.layout.activity_21_kanal_sec);
				Intent ii = new Intent(Activity_28_Reyting.this,Activity_21_Kanal_Sec.class);
				startActivity(ii);
				finish();
			}});

		image_rey_but_ara.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setContentView(R.layout.activity_25_yayin_ara);
				Intent ii = new Intent(Activity_28_Reyting.this,Activity_25_Yayin_Ara.class);
				startActivity(ii);
				finish();
			}});

		// Reklam Ayarları Başlangıç
		App.reklam_sayfa.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				App.reklam_yuklendi = true;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load clears the marker so that a later close does not navigate.
				App.reklam_yuklendi = false;
				App.reklam_giris_yeri = "BOS";
			}
			@Override
			public void onAdClosed() {
				if (App.reklam_giris_yeri.equals("28_MENU_TUS")) {
					App.reklam_giris_yeri = "BOS";
					kapat_menu_ac();
				}
				// Requests the next ad after every close, whether or not this screen navigated.
				App.load_reklam_sayfa();
			}
		});	App.load_reklam_sayfa();
		// Reklam Ayarları Bitiş

		Calendar takvim = Calendar.getInstance();

		// SimpleDateFormat
		SimpleDateFormat dFormat = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat yFormat = new SimpleDateFormat("yyyy");
		SimpleDateFormat mFormat = new SimpleDateFormat("MM");
		SimpleDateFormat gFormat = new SimpleDateFormat("dd");

		str_Tarih = dFormat.format(takvim.getTime());
		// Only the year part feeds the default query below.
		str_Yil   = yFormat.format(takvim.getTime());
		str_Ay    = mFormat.format(takvim.getTime());
		str_Gun   = gFormat.format(takvim.getTime());

			// Header text that matches the default query built below.
			txt_reyt_aralik.setText("Yıllık Seçimde - PROGRAM");

		tur = "tur=program";
		arl = "arl=yil";
		// The current year, e.g. "y=" followed by the four-digit year from the device clock.
		selectedYear = "y="+str_Yil;

		// Day, month and end fragments keep whatever values the static fields already hold.
		son_url=url+"?"+tur+"&"+arl+"&"+selectedDay+"&"+selectedMonth+"&"+selectedYear+"&"+selectedEndDay+"&"+selectedEndMonth+"&"+selectedEndYear;
		Log.i("son_url",son_url);
		reytinglerial();
	}

	/**
	 * Fetches the ratings for the current son_url, or warns when offline.
	 */
	public void reytinglerial() {

		// App.isConnected is read right after this call; when it is false, a warning dialog is
		// shown and the list keeps its current contents.
		App.isNetworkAvailable(this);
		if (App.isConnected) {
			new JSONPars().execute();
		} else {
			AlertDialog.Builder alertDialogBuilder0 = new AlertDialog.Builder(this);
			alertDialogBuilder0.setTitle("UYARI");
			alertDialogBuilder0
			.setMessage("İnternet Bağlantısı gerekli. Kullanmak için önce internete Bağlanın !")
			.setPositiveButton("Tamam",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder0.create();
			alertDialog.show();
		}
	}

	/**
	 * Builds a new adapter from Max and the three arrays and replaces the list's adapter, so each
	 * successful fetch redraws the whole list.
	 */
	public void reytingOkuYukle() {


		List_Reyting adapter = new List_Reyting(this,Max, Prg, Knl, Rey);

		// Selecting Listview
		list = (ListView) findViewById(R.id.ListView_reyt);

		// Setting adapter
		list.setAdapter(adapter);
		// Rows react to nothing when tapped.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});

	}

	/**
	 * Goes to the main menu and finishes this screen; it is used by both top buttons, by Back and
	 * by the ad-close path.
	 */
	public void kapat_menu_ac() {
		// Bu sayfadan menuye geri donüyor !

		setContentView(R.layout.activity_05__ana__menu);
		Intent ii = new Intent(Activity_28_Reyting.this,Activity_05_Ana_Menu.class);
		startActivity(ii);
		finish();
	}

	/**
	 * When an ad is loaded, Back shows it first and the menu opens only from onAdClosed; otherwise
	 * it goes to the menu directly.
	 */
	@Override
	public void onBackPressed() {

		if (App.reklam_yuklendi) {
			App.reklam_giris_yeri="28_MENU_TUS";
			App.show_reklam_sayfa();
		}
		else {kapat_menu_ac();}
	}

	/**
	 * Downloads son_url in doInBackground and parses it in onPostExecute on the UI thread.
	 */
	private class JSONPars extends AsyncTask<String, String, JSONObject> {
		private ProgressDialog pDialog;
		// The type the URL is built with; a dialog opened meanwhile may change tur.
		private String istenen_tur = tur;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog can be dismissed by the user, but that does not stop the download, and
			// onPostExecute still runs.
			pDialog = new ProgressDialog(Activity_28_Reyting.this);
			pDialog.setMessage("Veriler Alınıyor ...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		/**
		 * getting Reyt JSON
		 * */
		protected JSONObject doInBackground(String... args) {
			// Any exception leaves json null, which onPostExecute treats as nothing received.
			JSONParser jParser = new JSONParser();
			// Reyt JSON from URL
			JSONObject json = null;
			try {
				json = jParser.getJSONFromUrl(son_url);
			} catch (Exception E) {
			}
			return json;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(JSONObject json) {
			// dismiss the dialog
			pDialog.dismiss();

			// nothing was received, or the screen was left while it loaded
			if (json == null || isFinishing()) {
				// A failed download (the exception is swallowed in doInBackground) or an empty
				// reply ends silently; the previous list stays on screen. A screen that has been
				// left no longer holds the list.
				return;
			}

			// A missing key or a wrong type throws JSONException, caught below, and
			// reytingOkuYukle is then skipped.
			try {
				// Getting Top
				Max	= json.getString(TAG_TOP);

				liste = json.getJSONArray(TAG_LIS);

				// looping through All Programlar
				Rey = new String[liste.length()];
				Knl = new String[liste.length()];
				Prg = new String[liste.length()];

				for(int i = 0; i < liste.length(); i++){
					JSONObject r_satir = liste.getJSONObject(i);

					// Gelen r,k,p degerlerini ayıklayalım
					Rey[i]  = r_satir.getString(TAG_REY);
					Knl[i]  = r_satir.getString(TAG_KNL);

					// Must match the tur value the URL was built with, which istenen_tur keeps.
					if (istenen_tur.equals("tur=program")) {
						Prg[i]  = r_satir.getString(TAG_PRG);
					}
					else if (istenen_tur.equals("tur=kanal")) {
						Prg[i]  = "TV_KANALI";
					}
				}

				// Runs only after every row has parsed.
				reytingOkuYukle();

			} catch (JSONException e) {
				// A parse failure is only printed to the log; the screen shows no message.
				e.printStackTrace();
			}

		}

	}

}
