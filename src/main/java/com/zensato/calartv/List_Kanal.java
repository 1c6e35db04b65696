/*
 * Shows a channel name and its image in each list row, read by position from two parallel arrays.
 * Each call inflates a new row instead of reusing the recycled view.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class List_Kanal extends ArrayAdapter<String>{
	@SuppressWarnings("unused")
	private final Activity context;

	private final String[] kanal;
	private final Integer[] imageId;

@SuppressWarnings("unused")
public List_Kanal(Activity context,String[] kanal,Integer[] imageId) {
		// Row count comes from kanal, so imageId needs at least as many entries.
		super(context, R.layout.list_satir_kanal, kanal);
		this.context=context;
		
		this.kanal=kanal;
		this.imageId=imageId;
	}
@SuppressWarnings("unused")
@Override
	public View getView(int position,View view,ViewGroup parent) {
		LayoutInflater inflater=context.getLayoutInflater();
		View rowView=inflater.inflate(R.layout.list_satir_kanal, null,true);
		
		TextView txtTitle=(TextView) rowView.findViewById(R.id.txt_yayin);		
		ImageView imageView=(ImageView) rowView.findViewById(R.id.img_yyn_knl);
		
		txtTitle.setText(kanal[position]);		
		// imageId entries are drawable resource ids passed straight to setImageResource.
		imageView.setImageResource(imageId[position]);
		return rowView;	}
	}
