package com.zensato.calartv;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON_Parse {
	 
	  static JSONObject jObj = null;
	  static String json = "";
	 
	  // HTML karakter kodlari cozulup metin JSON nesnesine ceviriliyor
	  public JSONObject getJSONFromString(String Str) {
		  // Only the listed numeric entities are decoded. "&#233;" becomes a plain "e" and "&#39;"
		  // becomes a space. "&amp;" is decoded last so that "&amp;#199;" is not turned into "Ç".
		  json =Str.replaceAll("&#199;","Ç").replaceAll("&#231;","ç").replaceAll("&#214;","Ö").replaceAll("&#246;","ö").replaceAll("&#220;","Ü").replaceAll("&#233;","e")
				  .replaceAll("&#252;", "ü").replaceAll("&#226;", "â").replaceAll("&#39;", " ").replaceAll("&#160;", "\u00a0").replaceAll("&amp;", "&");
		  
	        // Try to parse the string to a JSON object.
	        try {
	            if (json != null) 
	                jObj = new JSONObject(json);
	            else 
	                jObj = null;
	        } catch (JSONException e) { 
	            // On a parse error the method returns null, not the previous call's object.
	            jObj = null;
	            Log.e("JSON Pars","Error parsing data "+e.getMessage());
	        }
 
        return jObj; // Return the parsed object.
	    }	  
	}
