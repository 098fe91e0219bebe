package com.lantemex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the game's Wikipedia article for the device language in a WebView.
 */
public class Info extends Activity {
	
	ProgressDialog progress_dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        
		// The ISO 639-2 code is used both for the map lookup and for the Spanish check.
		String language = Locale.getDefault().getISO3Language();
		// Hashmap to translate between iso3 language acronyms and those used by Wikipedia among other web sites.
		Map<String, String> language_map = new HashMap<String, String>();
		language_map.put("eng", "en");
		language_map.put("spa", "es");
		language_map.put("fra", "fr");
		
		progress_dialog = new ProgressDialog(Info.this);
		progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_dialog.setMessage(getString(R.string.dialog_loading));
		// Not cancelable, so the spinner stays up until onPageFinished dismisses it.
		progress_dialog.setCancelable(false);
		progress_dialog.show();
        
        WebView web_view = (WebView)findViewById(R.id.info_web_view);
        // A Spanish locale gets the "Generala" article. Every other language gets "Yahtzee"; an
        // unmapped language reads it in English.
        web_view.loadUrl("http://" + (language_map.containsKey(language) ? language_map.get(language) : "en") + ".m.wikipedia.org/wiki/" + (language.equals("spa")?"Generala":"Yahtzee"));

        web_view.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		progress_dialog.dismiss();
        	}
        });
        
        // Back button
        Button back_btn = (Button)findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new Button.OnClickListener() {
			@Override
		    public void onClick(View v) {
		    	Info.this.finish();
		    }
		});        
    }
}
