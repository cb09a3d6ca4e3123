/*
 * Shows the FAQ page in a web view under a one-screen-deep banner. The skin configurator is
 * created once in onCreate and reapplied on every resume, and the page is loaded again on each
 * resume, so coming back to this screen refetches it. onCreate always runs before onResume, so the
 * web view from the layout exists.
 */
package au.com.melridex.android.babyfeeding.client.android.legal;

import android.os.Bundle;
import android.webkit.WebView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class FaqsActivity extends OneScreenDeepActivity {

    private SkinConfigurator skinConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqs);
        skinConfigurator = new SkinConfigurator(this);
        setupBanner(getString(R.string.main_help_activity_section_faq_button));
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();

        WebView webView = (WebView) findViewById(R.faqs.webview);
        webView.loadUrl("http://apps.example/android/feedbaby/faq.jsp");
    }
}
