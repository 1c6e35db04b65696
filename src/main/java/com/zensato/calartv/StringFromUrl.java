package com.zensato.calartv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a page as text. The body is returned whatever the status code, since callers tell a
 * prepared page from an error page by its first characters.
 */
public class StringFromUrl {

	public String getStringFromUrl(String url) throws IOException {
		HttpURLConnection baglanti = (HttpURLConnection) new URL(url).openConnection();
		try {
			// From status 400 up, the body is in the error stream, since getInputStream throws
			// there. The error stream may be null when there is no body, which gives an empty
			// string.
			InputStream in = baglanti.getResponseCode() < 400 ? baglanti.getInputStream() : baglanti.getErrorStream();
			ByteArrayOutputStream okunan = new ByteArrayOutputStream();
			if (in != null) {
				byte[] tampon = new byte[4096];
				for (int n; (n = in.read(tampon)) > 0; ) {
					okunan.write(tampon, 0, n);
				}
				in.close();
			}
			// The charset named in Content-Type decides the text; UTF-8 when none is named.
			String tur = baglanti.getContentType();
			String kodlama = "UTF-8";
			if (tur != null && tur.toLowerCase().contains("charset=")) {
				// For example, "text/html; charset=ISO-8859-9" gives "ISO-8859-9".
				kodlama = tur.substring(tur.toLowerCase().indexOf("charset=") + 8).trim();
			}
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException.
			return okunan.toString(kodlama);
		} finally {
			// This runs on every path, including a failed read or a bad charset.
			baglanti.disconnect();
		}
	}
}
