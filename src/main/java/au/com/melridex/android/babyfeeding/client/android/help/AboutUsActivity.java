/*
 * Shows the about screen: it fills in the installed version label, makes the banner close the
 * screen, counts taps on a title view so that the tenth tap opens BackdoorActivity, and shows the
 * byte size of one decoded drawable. onCreate wires all of this after setContentView, because each
 * findViewById lookup needs the inflated layout. onResume applies the about-us status bar style
 * again whenever the screen returns.
 */
package au.com.melridex.android.babyfeeding.client.android.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class AboutUsActivity extends OneScreenDeepActivity {

    /**
     * Counts title taps for the life of this activity instance and is never reset. Only the tap
     * that brings it to exactly 10 opens BackdoorActivity, and taps 11 onward do nothing.
     */
    private int titleTapCount = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        StatusBarStyler.styleWithAboutUsTheme(this);
		setContentView(R.layout.aboutus);
		
		try {
		    // Flag 0 asks for no extra package details, since only versionName is read. If the
		    // lookup fails, the label keeps its layout text and the rest of onCreate still runs.
		    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appVersionName = getString(R.string.about_us_version_prefix) + " " + packageInfo.versionName;
            TextView versionNameTextView = (TextView) findViewById(R.about_us.version_name);
            versionNameTextView.setText(appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		View banner_image = findViewById(R.about_us.banner_image);
		banner_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the banner closes the screen and returns to the screen that opened it.
                finish();
            }
        });
		
		initializeVelteLorTitle();
		initializeMemoryUsage();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The style is applied on each resume as well as in onCreate, so it is restored whenever
        // this screen comes back to the foreground.
        StatusBarStyler.styleWithAboutUsTheme(this);
    }

    /**
     * Decodes one button drawable and reports its bitmap size in bytes to the log and to the
     * memory_usage label. On KitKat and later it uses the allocation size, and from Honeycomb MR1
     * up to KitKat it uses getByteCount. On older versions neither method exists, so the value
     * stays 0. The lint suppression covers these level-guarded calls.
     */
    @SuppressLint("NewApi") 
    private void initializeMemoryUsage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_leftboob_bezelled_90x100);
        
        int size = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	size = bitmap.getAllocationByteCount();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
        	size = bitmap.getByteCount();
        }
        
        FeedBabyLogger.e("FEED BABY MEMORY USAGE>", String.valueOf(size) + " bytes");
        
        TextView memoryUsageTextView = (TextView)findViewById(R.about_us.memory_usage);
        memoryUsageTextView.setText("(" + String.valueOf(size) + " b)");
    }

    /**
     * Attaches the tap counter to the title view; titleTapCount decides when the hidden screen
     * opens.
     */
    private void initializeVelteLorTitle() {
        View about_us_penguin_apps_title = findViewById(R.id.about_us_penguin_apps_title);
        about_us_penguin_apps_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleTapCount = titleTapCount + 1;
                if(titleTapCount == 10) {
                    startActivity(new Intent(AboutUsActivity.this, BackdoorActivity.class));
                }
            }
        });
    }
	
}
