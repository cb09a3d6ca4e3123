/*
 * Data management screen whose one wired control is the data sharing button. When the properties
 * registry reports the app as paid for, tapping the button asks for confirmation in an alert
 * dialog, and a yes opens SendFeedingHistoryDataActivity. Otherwise deAuthorize is called with the
 * button's id instead. The skin is reapplied in every onResume.
 */
package au.com.melridex.android.babyfeeding.client.android.datasharing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class DataManagementActivity extends OneScreenDeepActivity {

    /**
     * Created in onCreate and used in onResume, which the lifecycle always runs after onCreate, so
     * it is set by then.
     */
    private SkinConfigurator skinConfigurator;
    private ApplicationPropertiesRegistry registry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.data_management);

        setupBanner(getResources().getText(R.string.dataManagementActivity_title).toString());

        skinConfigurator = new SkinConfigurator(this);

        registry = new ApplicationPropertiesRegistryImpl(this);
        // Must follow the registry assignment, because initializeSendDataButton reads
        // registry.isPaidFor().
        initializeSendDataButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();
    }

    private void initializeSendDataButton() {
        View dataSharingButton = findViewById(R.settings.dataSharingButton);
        // The paid check runs once in onCreate, so a change in paid status while the screen is
        // open does not rewire the button.
        if (registry.isPaidFor()) {
            dataSharingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AlertDialogFactory
                        .newAlertBuilder(DataManagementActivity.this)
                        .setTitle(getResources().getText(R.string.mainActivity_export_title))
                        .setMessage(getResources().getText(R.string.mainActivity_export_confirmation))
                        .setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is cancelled before the export screen starts, so no
                                // dialog is left showing when the user comes back.
                                dialog.cancel();
                                startActivity(new Intent(DataManagementActivity.this, SendFeedingHistoryDataActivity.class));
                            }
                        }).setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No only closes the dialog, and nothing is exported.
                                dialog.cancel();
                            }
                        }).show();
                }
            });
        } else {
            // On this path the button gets no click listener here; deAuthorize receives the same
            // view id.
            deAuthorize(R.settings.dataSharingButton);
        }
    }

}
