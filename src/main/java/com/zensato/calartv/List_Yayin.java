/*
 * Shows one broadcast per list row: its channel, date and time, program name, type and channel
 * image. All of these come from six parallel arrays indexed by position, with the row count taken
 * from kanal. Each call inflates a new row rather than reusing the recycled view.
 */
package com.zensato.calartv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class List_Yayin extends ArrayAdapter<String> {
    private final Activity context;

    private final String[] kanal;
    private final String[] tarih;
    private final String[] saat;
    private final String[] yayin;
    private final String[] tur;
    private final Integer[] imageId;

    @SuppressWarnings("unused")
public List_Yayin(Activity context,String[] kanal,String[] tarih,String[] saat,String[] yayin,String[] tur,Integer[] imageId) {
        super(context, R.layout.list_satir_yayin, kanal);
        this.context = context;
        this.kanal = kanal;
        this.tarih = tarih;
        this.saat = saat;
        this.yayin = yayin;
        this.tur = tur;
        this.imageId = imageId;
        
    }

    @SuppressWarnings("unused")
	@Override
    public View getView(int position,View view,ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.list_satir_yayin, null,true);
        TextView txt_kanal = (TextView) rowView.findViewById(R.id.txt_yyn_kanal);
        TextView txt_saat = (TextView) rowView.findViewById(R.id.txt_yyn_saat);

        TextView txt_yayin = (TextView) rowView.findViewById(R.id.txt_yyn_prog);
        TextView txt_turu = (TextView) rowView.findViewById(R.id.txt_yyn_turu);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img_yyn_knl);

        txt_kanal.setText(kanal[position]);
        // Date and time are joined as "tarih - saat", for example "dd.MM.yyyy - 21:30".
        txt_saat.setText(tarih[position]+" - "+saat[position]);
        txt_yayin.setText(yayin[position]);
        txt_turu.setText(tur[position]);
        imageView.setImageResource(imageId[position]);
        
        
        return rowView;}
}
