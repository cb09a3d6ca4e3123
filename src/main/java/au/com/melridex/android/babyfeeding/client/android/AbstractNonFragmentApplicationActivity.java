/*
 * Plain Activity base that adds no behaviour to the platform's onCreate.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Activity;
import android.os.Bundle;

public class AbstractNonFragmentApplicationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
