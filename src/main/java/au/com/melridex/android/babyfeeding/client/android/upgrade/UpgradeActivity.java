/*
 * Shows the upgrade screen: a pager of information pages plus a purchase button that stays
 * disabled until in-app billing reports it is ready. onCreate sets the layout, records a screen
 * view under a category derived from the installation differentiator, configures the button and
 * pager, then checks Google Play services. When they are available it creates BillingRegistry_V2,
 * whose ready callback checks purchase state on a background thread and enables the button;
 * otherwise it shows Play's error dialog and finishes if that is cancelled. A successful purchase
 * shows a thanks toast and finishes, activity results are forwarded to billing, and billing is
 * cleaned up in onDestroy.
 */
package au.com.melridex.android.babyfeeding.client.android.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.billing.BillingRegistry_V2;
import au.com.melridex.android.babyfeeding.client.android.AbstractNonFragmentApplicationActivity;
import au.com.melridex.android.babyfeeding.client.android.FeedBabyApplication;
import au.com.melridex.android.babyfeeding.client.android.bootstrap.WelcomeActivityPagerAdapter;
import au.com.melridex.android.babyfeeding.client.android.utils.StatusBarStyler;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.FeedBabyLogger;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class UpgradeActivity  extends AbstractNonFragmentApplicationActivity  {

    private ViewPager pager;
    private Button upgradeButton;
    private ApplicationPropertiesRegistryImpl registry;
    private long installationDifferentiator;
    /**
     * Stays null when Play services are unavailable; every use below checks for that.
     */
    private BillingRegistry_V2 billingRegistryV2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade_screen);
        StatusBarStyler.styleWithClueTheme(this);
        registry = new ApplicationPropertiesRegistryImpl(this);

        upgradeButton = (Button) findViewById(R.id.button_upgrade_screen_upgrade);
        // Stays disabled until the billing ready callback enables it, so doPurchase is not reached
        // before billing is initialised.
        upgradeButton.setEnabled(false);

        // Must be read before getCategory and configureUpgradeButton, which both derive the
        // tracking group from it.
        installationDifferentiator = registry.getInstallationDifferentiator();

        FeedBabyApplication.from(this).trackView("Upgrade_Welcome", getCategory());

        configureUpgradeButton();
        configureViewPager();

        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (isAvailable == ConnectionResult.SUCCESS) {
            // The second listener is the ready callback; the first, PurchaseSuccessListener, runs
            // after a completed purchase.
            billingRegistryV2 = new BillingRegistry_V2(this, new PurchaseSuccessListener(), new GeneralListener() {
                @Override
                public void onEvent() {
                    initializeIap();
                    upgradeButton.setEnabled(true);
                }
            });

            billingRegistryV2.initialize();
        } else {
            // billingRegistryV2 is not created on this path, so onClick, onActivityResult and
            // onDestroy fall to their null branches.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isAvailable,
                    this, 69, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
            errorDialog.show();
        }
    }

    private void initializeIap() {
        // isPurchased runs off the main thread, and the label is then set through runOnUiThread
        // because views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                final boolean isPurchased = billingRegistryV2.isPurchased();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An existing purchase relabels the button as restore; otherwise it keeps
                        // the find-pro wording.
                        if (isPurchased) {
                            upgradeButton.setText(R.string.dialog_notAuthorized_restorePurchase);
                        } else {
                            upgradeButton.setText(R.string.dialog_notAuthorized_findProButton);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (billingRegistryV2 != null) {
            billingRegistryV2.cleanup();
        }
    }

    private String getCategory() {
        // For example a differentiator of 7 gives 7 % 3 = 1, the BUTTON_1 group, and a category of
        // "Upgrade - " followed by that group's label.
        return "Upgrade" + createDifferentiatorLabel();
    }

    private String createDifferentiatorLabel() {
        UpgradeMonitoringType monitoringType = getMonitoringType();
        return " - " + monitoringType.getLabel();
    }

    // Splits installations into three groups for tracking the upgrade screen.
    private UpgradeMonitoringType getMonitoringType() {
        // Java's % keeps the sign, so a negative differentiator such as -1 gives -1, which matches
        // neither branch and falls into the baseline group.
        long differentiatorModulator = installationDifferentiator % 3;

        UpgradeMonitoringType monitoringType;
        if (differentiatorModulator == 1) {
            monitoringType = UpgradeMonitoringType.JUNE_2015_23_BUTTON_1;
        } else if (differentiatorModulator == 2) {
            monitoringType = UpgradeMonitoringType.JUNE_2015_23_BUTTON_2;
        } else {
            monitoringType = UpgradeMonitoringType.JUNE_2015_23_BASELINE;
        }
        return monitoringType;
    }


    private void configureViewPager() {
        pager = (ViewPager) findViewById(R.welcome_screen.pager);

        WelcomeActivityPagerAdapter pagerAdapter = new WelcomeActivityPagerAdapter();
        // The paid-for flag picks the page set: paid shows page one, sync, ads and support; unpaid
        // shows page one, data loss, sync and support.
        boolean isPaidFor = registry.isPaidFor();
        if (isPaidFor) {
            // isPaidFor is passed as withinFreePeriod, so true here selects the within-free-period
            // layout for page one.
            pagerAdapter.addPage(initializePageOne(isPaidFor), 0);
            pagerAdapter.addPage(initializeSyncPage(), 1);
            pagerAdapter.addPage(initializeAdsPage(), 2);
            pagerAdapter.addPage(initializeCustomerSupportPage(), 3);
        } else {
            pagerAdapter.addPage(initializePageOne(isPaidFor), 0);
            pagerAdapter.addPage(initializeDataLossPage(), 1);
            pagerAdapter.addPage(initializeSyncPage(), 2);
            pagerAdapter.addPage(initializeCustomerSupportPage(), 3);
        }

        pager.setAdapter(pagerAdapter);
        // Ten is above the four pages, so every page stays built once created.
        pager.setOffscreenPageLimit(10);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.welcome_screen.footer);

        pageIndicator.setRadius(getResources().getDimension(R.dimen.upgrade_screen_balls_height));
        pageIndicator.setFillColor(Color.parseColor("#D9FFFFFF"));
        pageIndicator.setStrokeColor(Color.parseColor("#8cFFFFFF"));
        pageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.welcome_screen_balls_border_width));
        // The indicator needs the pager's adapter to be set first; binding it before setAdapter
        // would fail.
        pageIndicator.setViewPager(pager);

        pagerAdapter.notifyDataSetChanged();
    }

    private void configureUpgradeButton() {
        UpgradeMonitoringType monitoringType = getMonitoringType();

        // Each branch sets the same find-pro text, so the group currently changes only the
        // tracking category.
        switch (monitoringType) {
            case JUNE_2015_23_BUTTON_1:
                upgradeButton.setText(getString(R.string.dialog_notAuthorized_findProButton));
                break;
            case JUNE_2015_23_BUTTON_2:
                upgradeButton.setText(getString(R.string.dialog_notAuthorized_findProButton));
                break;
            case JUNE_2015_23_BASELINE:
            default:
                upgradeButton.setText(getString(R.string.dialog_notAuthorized_findProButton));
        }

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without billing, the button closes the screen instead of starting a purchase.
                if (billingRegistryV2 != null) {
                    billingRegistryV2.doPurchase();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FeedBabyLogger.i("UpgradeActivity#onActivityResult started");
        super.onActivityResult(requestCode, resultCode, data);

        FeedBabyLogger.i("Billing registry: " + billingRegistryV2);
        if (billingRegistryV2 != null) {
            FeedBabyLogger.i("UpgradeActivity#onActivityResult delegating to BillingRegistry#handleActivityResult");
            // The purchase flow returns through this activity, so its result must reach the
            // billing registry to complete.
            billingRegistryV2.handleActivityResult(requestCode, resultCode, data);
        }
        FeedBabyLogger.i("UpgradeActivity#onActivityResult finished");
    }

    private View initializePageOne(boolean withinFreePeriod) {
        // True selects the within-free-period variant of the first page; false the standard one.
        if (withinFreePeriod) {
            return getLayoutInflater().inflate(R.layout.upgrade_screen_1_within_free_period, null);
        }
        return getLayoutInflater().inflate(R.layout.upgrade_screen_1, null);
    }

    private View initializeCustomerSupportPage() {
        View result = getLayoutInflater().inflate(R.layout.upgrade_screen_5, null);

        View askUsAQuestion = result.findViewById(R.id.button_upgrade_screen_ask_question);

        askUsAQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser for an email with preset recipients, a localised subject and a
                // first line followed by blank lines for the question.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");

                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "support@helpdesk.example" });
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{ "contact@mailbox.example" });

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.dialog_ask_a_question_email_subject));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.dialog_ask_a_question_email_line_1) + "\n\n\n");
                startActivity(Intent.createChooser(emailIntent, getResources().getText( R.string.exportDataActivity_emailClient_chooser_title).toString()));
            }
        });

        return result;
    }

    private View initializeDataLossPage() {
        return getLayoutInflater().inflate(R.layout.upgrade_screen_2, null);
    }

    private View initializeAdsPage() {
        return getLayoutInflater().inflate(R.layout.upgrade_screen_3, null);
    }

    private View initializeSyncPage() {
        return getLayoutInflater().inflate(R.layout.upgrade_screen_4, null);
    }

    /**
     * Passed to BillingRegistry_V2 as its purchase callback; thanks the user and closes the
     * upgrade screen.
     */
    private class PurchaseSuccessListener implements GeneralListener {

        @Override
        public void onEvent() {
            Toast.makeText(UpgradeActivity.this, getString(R.string.billing_thank_you), Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
