package in.zalvatro.sap;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

// Shows a page of the backend: "view" names it (tnc: the terms and conditions)
public class WebViewActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl("https://sap.example/android/" + getIntent().getStringExtra("view") + ".php");
	}
}
