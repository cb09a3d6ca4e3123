/*
 * Offers three ways to pass sync details to another device. The iOS button and the Android button
 * each compose an email that holds a setup link and a store link. The help button opens a support
 * email. The constructor builds the layout, applies the skin and then wires all three buttons, and
 * each button closes the dialog after launching its email. Both sync buttons read the primary baby
 * and the stored sync passphrase at tap time, so the link reflects whatever is saved at that
 * moment.
 */
package au.com.melridex.android.babyfeeding.client.android.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyDateOfBirth;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.melridex.android.babyfeeding.client.android.help.GenerateAndOpenEmailListener;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ShareSyncInfoHelpDialog extends Dialog {

    /**
     * Host activity, used by every button handler to build the registries, read string resources
     * and start the email chooser.
     */
    private final Activity activity;

    /**
     * The title feature must be requested before setContentView, because Android rejects feature
     * requests once content is added. The skin and the button wiring run after the layout exists,
     * because findViewById returns null until it does.
     */
    public ShareSyncInfoHelpDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_share_sync_info_help);

        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, this);
        skinConfigurator.configure();

        initializeAndroid();
        intiializeIpHone();
        initializeAskForHelp();
    }

    private void intiializeIpHone() {
        // Wires the iOS button.
        View dialog_share_sync_info_help_ios = findViewById(R.id.dialog_share_sync_info_help_ios);
        // On tap, builds the payload from the primary baby's date of birth and the sync
        // passphrase, wraps it in an app-scheme link and sends it in an email whose body is
        // written for an iOS reader.
        dialog_share_sync_info_help_ios.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");

                BabyRegistryImpl babyRegistry = new BabyRegistryImpl(activity);
                // The primary baby supplies the name used in the subject and in the body
                // sentences.
                Baby baby = babyRegistry.getPrimary();

                ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);

                Baby primary = babyRegistry.getPrimary();
                BabyDateOfBirth babyDateOfBirth = primary.getBabyDateOfBirth();

                int dayOfMonth = babyDateOfBirth.getDayOfMonth();
                int monthOfYear = babyDateOfBirth.getMonthOfYear();
                int year = babyDateOfBirth.getYear();

                // Read fresh from the properties registry on each tap, so a passphrase changed
                // after the dialog opened is still the one sent.
                String syncPassphrase = applicationPropertiesRegistry.getSynchronizationPassphrase();
                // Fields are joined by commas in day, month, year, passphrase order before
                // encoding, so day d, month m, year y and passphrase p give "d,m,y,p".
                String allTogether = dayOfMonth + "," + monthOfYear + "," + year + "," + syncPassphrase;
                String encoded = PassphraseBase64Handler.encode(allTogether);

                // The encoded payload becomes the whole query string, with no parameter name.
                String link = "feedbaby://syncsetup?" + encoded;

                String subject = "";
                String nameStr = "";
                // With a name, nameStr is " to " plus the name, so it slots into the body
                // sentences and the subject names the baby. Without a name, nameStr stays empty
                // and a generic subject is used.
                if (baby.hasName()) {
                    nameStr = " to " + baby.getName();
                    subject = "Syncing Instructions for " + baby.getName() + " on Feed Baby for iPhone/iPad";
                } else {
                    subject = "Syncing Instructions for Feed Baby for iPhone/iPad";
                }

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello," +
                        "\n\n" +
                        "Here are some instructions to help you sync Feed Baby" + nameStr + ". Please make sure you are reading this email on your iPhone/iPad." +
                        "\n\n" +
                        "If you already have Feed Baby installed then tap the link below to automatically sync Feed Baby" + nameStr + ": \n\n" +
                        link +
                        "\n" +
                        "Otherwise, you can tap the link below to download Feed Baby for FREE:" +
                        "\n\n" +
                        "https://itunes.apple.com/us/app/feed-baby-breastfeeding-baby/id868611155" +
                        "\n\n" +
                        "(if these links are not clickable then just copy and paste them into your Safari web browser)" +
                        "\n\n" +
                        "Regards," +
                        "\n" +
                        "Feed Baby");
                // createChooser lets the user pick a mail app under the resource title. The dialog
                // is dismissed straight after, without waiting for the email to be sent.
                activity.startActivity(Intent.createChooser(
                        emailIntent,
                        activity.getResources()
                                .getText(R.string.exportDataActivity_emailClient_chooser_title)
                                .toString()));
                ShareSyncInfoHelpDialog.this.dismiss();
            }
        });
    }

    private void initializeAndroid() {
        View dialog_share_sync_info_help_android = findViewById(R.id.dialog_share_sync_info_help_android);
        // Same flow as the iOS button, but the payload goes on an http link and the body asks the
        // reader to open it in the app when the system offers a choice.
        dialog_share_sync_info_help_android.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");

                BabyRegistryImpl babyRegistry = new BabyRegistryImpl(activity);
                Baby baby = babyRegistry.getPrimary();

                ApplicationPropertiesRegistryImpl applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);

                Baby primary = babyRegistry.getPrimary();
                BabyDateOfBirth babyDateOfBirth = primary.getBabyDateOfBirth();

                int dayOfMonth = babyDateOfBirth.getDayOfMonth();
                int monthOfYear = babyDateOfBirth.getMonthOfYear();
                int year = babyDateOfBirth.getYear();

                String syncPassphrase = applicationPropertiesRegistry.getSynchronizationPassphrase();
                String allTogether = dayOfMonth + "," + monthOfYear + "," + year + "," + syncPassphrase;
                String encoded = PassphraseBase64Handler.encode(allTogether);

                // Only the link prefix, the store link and the wording differ from the iOS
                // handler; the payload is built the same way, so both kinds of device receive
                // identical encoded data.
                String link = "http://deeplink.example?" + encoded;

                String subject = "";
                String nameStr = "";
                if (baby.hasName()) {
                    nameStr = " to " + baby.getName();
                    subject = "Syncing Instructions for " + baby.getName() + " on Feed Baby for Android";
                } else {
                    subject = "Syncing Instructions for Feed Baby for Android";
                }

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello," +
                                "\n\n" +
                                "Here are some instructions to help you sync Feed Baby" + nameStr + ". Please make sure you are reading this email on your Android device." +
                                "\n\n" +
                                "If you already have Feed Baby installed then tap the link below to automatically sync Feed Baby" + nameStr + " (make sure you choose to open the link in Feed Baby when asked): \n\n" +
                                link +
                                "\n" +
                                "Otherwise, you can tap the link below to download Feed Baby for FREE:" +
                                "\n\n" +
                                "https://play.google.com/store/apps/details?id=au.com.veltelor.android.babyfeeding.client.android" +
                                "\n\n" +
                                "(if these links are not clickable then just copy and paste them into your Android web browser)" +
                                "\n\n" +
                                "Regards," +
                                "\n" +
                                "Feed Baby");
                activity.startActivity(Intent.createChooser(
                        emailIntent,
                        activity.getResources()
                                .getText(R.string.exportDataActivity_emailClient_chooser_title)
                                .toString())
                );
                ShareSyncInfoHelpDialog.this.dismiss();
            }
        });
    }

    private void initializeAskForHelp() {
        View dialog_share_sync_info_help_ask_for_help = findViewById(R.id.dialog_share_sync_info_help_ask_for_help);
        // Delegates to GenerateAndOpenEmailListener by calling its onClick directly with a null
        // view, then closes this dialog.
        dialog_share_sync_info_help_ask_for_help.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new GenerateAndOpenEmailListener(activity).onClick(null);
                ShareSyncInfoHelpDialog.this.dismiss();
            }
        });
    }

}
