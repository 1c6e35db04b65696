/*
 * Shows one reminder per list row from six parallel arrays indexed by position, with the row count
 * taken from kanal. Each row gets a dim or active alarm icon, depending on its alarm text, and a
 * label for how many minutes early it rings.
 */
package com.zensato.calartv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class List_Hatirlatmalar extends ArrayAdapter<String>{
    private final Activity context;
    private final String[] alarm;
    private final String[] kanal;
    private final String[] prog;
    private final String[] kez;
    private final String[] saat;
    private final String[] once;

	@SuppressWarnings("unused")
public List_Hatirlatmalar(Activity context,	String[] kanal,String[] saat,String[] prog,String[] once,String[] kez,String[] alarm) {
		super(context, R.layout.list_satir_hatirlatma, kanal);
		this.context = context;
        this.kanal=kanal;       this.saat=saat;
        this.prog=prog;   this.once=once;    this.kez=kez;    
        this.alarm=alarm;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position,View view,ViewGroup parent) {
		LayoutInflater inflater=context.getLayoutInflater();
		// The recycled view argument is never reused, so each call inflates a new row.
		View rowView=inflater.inflate(R.layout.list_satir_hatirlatma, null,true);
			
		ImageView image_view=(ImageView) rowView.findViewById(R.id.iv_secilen_int);
		TextView h_txt_alarm=(TextView) rowView.findViewById(R.id.h_txt_alarm);
		TextView h_txt_saat=(TextView) rowView.findViewById(R.id.h_txt_saat);
		TextView h_txt_kanal=(TextView) rowView.findViewById(R.id.h_txt_kanal);
		TextView h_txt_prog=(TextView) rowView.findViewById(R.id.h_txt_prog);
		TextView h_txt_once=(TextView) rowView.findViewById(R.id.h_txt_once);
		TextView h_txt_kez=(TextView) rowView.findViewById(R.id.h_txt_kez);

		// Only the exact text "--:--" gets the dim icon and grey text; any other value, including
		// an empty one, gets the active icon and green text.
		if (alarm[position].equals("--:--")) { image_view.setImageResource(R.drawable.solukalarm_60);   h_txt_alarm.setTextColor(Color.GRAY); 
		} else {        		            	image_view.setImageResource(R.drawable.aktifalarm_60);   h_txt_alarm.setTextColor(Color.GREEN); }

		h_txt_alarm.setText(alarm[position]);
		h_txt_saat.setText(saat[position]);
		h_txt_kanal.setText(kanal[position]);
		h_txt_prog.setText(prog[position]);
        // once entries must be numeric. "0" shows "<-- Saatinde", and "15" shows "<-- 15 dk.Önce".
        if (Integer.valueOf(once[position])==0) { h_txt_once.setText("<-- Saatinde");
        } else {                                  h_txt_once.setText("<-- " + once[position]+ " dk.Önce");  } 
        h_txt_kez.setText(kez[position]);
 
  
        return rowView; }
	}
