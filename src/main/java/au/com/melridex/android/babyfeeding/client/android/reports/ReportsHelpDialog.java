/*
 * Shows a skinned help dialog for one report type: a heading with the report's label, the report's
 * explanation rendered from HTML, and two buttons. The left button saves the report type as the
 * favourite through the properties registry and confirms with a toast; the right button dismisses
 * the dialog. All setup happens in the constructor, which wires each view after the layout and
 * skin are applied.
 */
package au.com.melridex.android.babyfeeding.client.android.reports;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogTwoButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class ReportsHelpDialog extends Dialog {

    private final Activity activity;
    private final ApplicationPropertiesRegistryImpl registry;

    public ReportsHelpDialog(final Activity activity, final String explanationText, final ReportType reportType) {

        super(activity);

        this.activity = activity;

        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_reports_main_help);

        registry = new ApplicationPropertiesRegistryImpl(activity);

        // Skin styling is applied after the layout is in place, because it works on the dialog's
        // views.
        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        initializeFavoriteButton(reportType);
        initializeCloseButton();
        initializeContent(explanationText);
        initializeReportHeading(reportType);

    }

    /**
     * The left button saves this dialog's report type through the registry and confirms with a
     * long toast naming the report.
     */
    private void initializeFavoriteButton(final ReportType reportType) {
        FlattenedDialogTwoButtons actionButton = (FlattenedDialogTwoButtons) this.findViewById(R.dialog_reports_main_help.action_buttons);

        actionButton.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registry.updateReportType(reportType);

                String rawString = activity.getString(R.string.new_reports_activity_help_dialog_fav_success_message);

                // The report label fills the {0} placeholder of the resource string. MessageFormat
                // treats single quotes in that string as quoting, so a literal apostrophe must be
                // doubled.
                String formattedString = MessageFormat.format(rawString, reportType.getLabel(activity));

                Toast.makeText(activity, formattedString, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initializeReportHeading(final ReportType reportType) {
        TextView headingView = (TextView) this.findViewById(R.dialog_main_menu.screensHeader);
        headingView.setText(reportType.getLabel(activity));
    }

    /**
     * The explanation is parsed as HTML, so markup such as bold or line-break tags is rendered,
     * not shown as text.
     */
    private void initializeContent(final String text) {
        TextView contentRow = (TextView) this.findViewById(R.id.incidental1);
        contentRow.setText(Html.fromHtml(text));
    }

    /**
     * The right button only dismisses the dialog and does not save anything.
     */
    private void initializeCloseButton() {
        FlattenedDialogTwoButtons actionButton = (FlattenedDialogTwoButtons) findViewById(R.dialog_reports_main_help.action_buttons);
        actionButton.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }
}
