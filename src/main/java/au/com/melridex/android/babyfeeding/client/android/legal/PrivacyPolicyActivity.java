/*
 * Shows the privacy policy page in a web view under a banner with a fixed English title. The skin
 * configurator is built once in onCreate and reapplied on every resume, and the page is reloaded
 * each time the screen resumes, after setContentView has already created the web view.
 */
package au.com.melridex.android.babyfeeding.client.android.legal;

import android.os.Bundle;
import android.webkit.WebView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class PrivacyPolicyActivity extends OneScreenDeepActivity {

    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        skinConfigurator = new SkinConfigurator(this);
        setupBanner("Privacy Policy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();

        WebView webView = (WebView) findViewById(R.privacy_policy.webview);
        webView.loadUrl("http://apps.example/android/feedbaby/privacy.jsp");
    }
}
