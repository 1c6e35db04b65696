/*
 * Shows rating rows built from the parallel arrays Prg, Knl and Rey plus a single Max, with all
 * numbers held as strings. A Prg entry equal to "TV_KANALI" selects the channel layout, which has
 * no program name; any other entry selects the program layout. Both layouts show Rey as a
 * percentage of Max, a progress bar scaled to Max and the raw count.
 */
package com.zensato.calartv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

public class List_Reyting extends ArrayAdapter<String>{
	private final Activity context;
	 private final String[] Prg; private final String[] Knl; private final String[] Rey; private final String Max;
	 
	public List_Reyting(Activity context,String Max,String[] Prg,String[] Knl,String[] Rey) {
		// The row count comes from Knl, so Prg and Rey need at least as many entries.
		super(context, R.layout.list_satir_reyting_prg, Knl);
		this.context=context;
		this.Max=Max;
		this.Prg=Prg;this.Knl=Knl;this.Rey=Rey;
	
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position,View view,ViewGroup parent) {
		LayoutInflater inflater=context.getLayoutInflater();
		
		View rowView;
		
		if (Prg[position].equals("TV_KANALI")) { // KANAL ISE
			 rowView =inflater.inflate(R.layout.list_satir_reyting_knl, null,true);
			 ProgressBar P_Bar = (ProgressBar) rowView.findViewById(R.id.prog_Bar11);
	         TextView txt_reyt_yuzde = (TextView) rowView.findViewById(R.id.txt_reyt_yuzde1);              
	         TextView txt_reyt_knl = (TextView) rowView.findViewById(R.id.txt_reyt_knl1);
	         TextView txt_reyt_hit = (TextView) rowView.findViewById(R.id.txt_reyt_hit1);
	         // The percentage is truncated integer division done in long. Rey "37" with Max "120"
	         // gives 3700 / 120 = 30, shown as "%30". Max must be nonzero.
	         txt_reyt_yuzde.setText("%" + String.valueOf((Long.valueOf(Rey[position]) * 100) / Long.valueOf(Max)));
		     // The bar needs Max and Rey to fit in an int, while the percentage above accepts long
		     // values.
		     P_Bar.setMax( Integer.valueOf(Max) );
		     P_Bar.setProgress(Integer.valueOf(Rey[position]));
		     txt_reyt_knl.setText(Knl[position]);
		     txt_reyt_hit.setText("Hatırlatma zamanında oluşan uyarılardan oluşturulmuştur.[ " + Rey[position] + " ]");		     			    
		} else { // PROGRAM ISE
			 rowView=inflater.inflate(R.layout.list_satir_reyting_prg, null,true);
			 ProgressBar P_Bar = (ProgressBar) rowView.findViewById(R.id.prog_Bar1);
	         TextView txt_reyt_yuzde = (TextView) rowView.findViewById(R.id.txt_reyt_yuzde);
	         TextView txt_reyt_prg = (TextView) rowView.findViewById(R.id.txt_reyt_prg);               
	         TextView txt_reyt_knl = (TextView) rowView.findViewById(R.id.txt_reyt_knl);
	         TextView txt_reyt_hit = (TextView) rowView.findViewById(R.id.txt_reyt_hit);
	         
	         txt_reyt_yuzde.setText("%" + String.valueOf((Long.valueOf(Rey[position]) * 100) / Long.valueOf(Max)));
	         P_Bar.setMax( Integer.valueOf(Max) );
		     P_Bar.setProgress(Integer.valueOf(Rey[position]));
		     txt_reyt_prg.setText(Prg[position]);
		     txt_reyt_knl.setText(Knl[position]);
		     txt_reyt_hit.setText("Hatırlatma zamanında oluşan uyarılardan oluşturulmuştur.[ " + Rey[position] + " ]");
		 }  
		
		return rowView;	
    }
}
