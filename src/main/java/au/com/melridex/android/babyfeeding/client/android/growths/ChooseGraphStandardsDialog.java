/*
 * Offers a choice between the CDC and WHO growth chart standards and stores the pick in the
 * application registry. The two rows are highlighted from the stored value when the dialog opens.
 * Tapping either row saves its standard, shows a confirmation toast, calls finishListener
 * synchronously on the UI thread and closes the dialog.
 */
package au.com.melridex.android.babyfeeding.client.android.growths;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedRowView;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ChooseGraphStandardsDialog extends Dialog {

    private final Activity activity;
    private final GeneralListener finishListener;

    private ApplicationPropertiesRegistry registry;

    private FlattenedRowView whoButton;
    private FlattenedRowView cdcButton;

    public ChooseGraphStandardsDialog(Activity activity, GeneralListener finishListener) {
        super(activity);

        this.activity = activity;
        this.finishListener = finishListener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_graph_standards);

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        registry = new ApplicationPropertiesRegistryImpl(activity);

        // Both rows must exist in dialog_choose_graph_standards before initializeChoiceButtons and
        // refreshButtons use them.
        this.whoButton = (FlattenedRowView) findViewById(R.id.who);
        this.cdcButton = (FlattenedRowView) findViewById(R.id.cdc);

        initializeChoiceButtons();
        refreshButtons();
    }

    private void initializeChoiceButtons() {
        cdcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshButtons();
                // Each handler repeats the same save, toast, notify and dismiss steps, differing
                // only in the standard and the message.
                registry.saveGrowthChartStandardType(GrowthChartStandardType.CDC);
                Toast.makeText(activity, activity.getString(R.string.growth_chart_graph_chosen_cdc), Toast.LENGTH_SHORT).show();
                // The listener runs after the registry write, so it can read the new standard.
                finishListener.onEvent();
                ChooseGraphStandardsDialog.this.dismiss();
            }
        });
        whoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshButtons();
                registry.saveGrowthChartStandardType(GrowthChartStandardType.WHO);
                Toast.makeText(activity, activity.getString(R.string.growth_chart_graph_chosen_who), Toast.LENGTH_SHORT).show();
                finishListener.onEvent();
                ChooseGraphStandardsDialog.this.dismiss();
            }
        });
    }

    /**
     * Marks exactly one row as pressed, based on the stored standard. CDC selects the CDC row; WHO
     * and any other value fall through to the WHO row, so WHO is the shown default.
     */
    private void refreshButtons() {
        switch(registry.getGrowthChartStandardType()) {
            case CDC:
                cdcButton.setPressed();
                whoButton.setNotPressed();
                break;

            case WHO:
            default:
                cdcButton.setNotPressed();
                whoButton.setPressed();
                break;
        }
    }

}
