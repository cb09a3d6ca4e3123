/*
 * Takes a registration key from the user and checks it locally against a pattern. It then sends
 * the key to the server on a background thread while a spinner that cannot be cancelled covers the
 * screen. The server's answer comes back to the UI thread through runOnUiThread and conclude,
 * which dismisses the spinner, records the unlock in the application properties on success, shows
 * a toast either way and closes the screen. progressDialog is the only state shared between the
 * click handler and conclude.
 */
package au.com.melridex.android.babyfeeding.client.android.help;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.utilities.ProgressDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditText;
import au.com.melridex.android.babyfeeding.utilities.network.FeedBabyServerBroker;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class BackdoorActivity extends AbstractNonFragmentApplicationActivity {

    /**
     * Set only while a registration request is running; conclude dismisses it and sets it back to
     * null.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backdoor);
        StatusBarStyler.styleWithCurrentTheme(this);
        
        SkinConfigurator skinConfigurator = new SkinConfigurator(this);
        skinConfigurator.configure();

        View submit = findViewById(R.backdoor.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created on the UI thread for each tap, then captured by the worker thread, which
                // makes the server call so the UI thread does not wait on it.
                final FeedBabyServerBroker broker = new FeedBabyServerBroker(BackdoorActivity.this);
                
                FlattendEditText keyText = (FlattendEditText)findViewById(R.backdoor.key);
                final String backdoorkey = keyText.getText();
                
                // An invalid key only shows a toast; no dialog, thread or request is started.
                boolean isKeyValidlyFormed = validateKeyText(backdoorkey); 
                if(isKeyValidlyFormed == true) {
            
                    progressDialog = ProgressDialogFactory.newDialog(BackdoorActivity.this);
                    progressDialog.setMessage("Registering Key");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Not cancelable, so the spinner stays up until conclude dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                
                    new Thread() { public void run() { 
                        final boolean unlocked = broker.registerBackdoorKey(backdoorkey);
                        // Toasts, property writes and finish must run on the UI thread, so the
                        // worker posts the result back instead of handling it itself.
                        BackdoorActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                conclude(unlocked);
                            }
                        });
                    }}.start();
                }
            }

        });
    }

    /**
     * Returns true only for a non-null key whose whole text matches the sync_regex_entire pattern.
     * String.matches anchors at both ends, so a valid key with extra characters fails. Each kind
     * of failure shows its own toast and returns false.
     */
    private boolean validateKeyText(String backdoorkey) {
        boolean isValid = false;
        if(backdoorkey == null) {
            Toast.makeText(this, "You must type something before you submit a key.", Toast.LENGTH_LONG).show();
        } else if(backdoorkey.matches(getString(R.string.sync_regex_entire)) == false) {
            Toast.makeText(this, "Your Registration Key is incorrectly entered. Please try agian.", Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Runs once per request on the UI thread. The screen finishes after both success and failure,
     * so a retry needs the screen to be opened again.
     */
    private void conclude(boolean unlocked) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        if(unlocked) {
            ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(this);
            registry.registerBackdoor();
            Toast.makeText(this, "Registration was successful.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "Registration FAILED! Please contact us for help.", Toast.LENGTH_LONG).show();
        }
        
        finish();
    }

}
