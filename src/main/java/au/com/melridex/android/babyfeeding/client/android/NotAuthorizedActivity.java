/*
 * Shows no UI of its own: it starts the upgrade screen at once and finishes itself, so Back never
 * returns to it.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.content.Intent;
import android.os.Bundle;

import au.com.melridex.android.babyfeeding.client.android.upgrade.UpgradeActivity;

public class NotAuthorizedActivity extends AbstractNonFragmentApplicationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UpgradeActivity.class));
        finish();
    }

}
