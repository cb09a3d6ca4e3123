/*
 * Lets the user choose units for temperature, bottle volume, solids weight and growth length
 * during setup. Each pair of radio buttons gets click listeners that overwrite one of four fields,
 * which start at imperial, inch and Fahrenheit values. saveData writes all four fields to the
 * properties registry. The next screen depends on connectivity: the sync screen when connected,
 * the theme screen otherwise.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;

import au.com.melridex.android.babyfeeding.growth.GrowthLengthUnitType;
import au.com.melridex.android.babyfeeding.history.BottleMeasurementType;
import au.com.melridex.android.babyfeeding.history.solids.SolidsMeasurementType;
import au.com.melridex.android.babyfeeding.temperature.TemperatureUnitType;
import au.com.melridex.android.babyfeeding.utilities.network.ConnectivityCheck;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class WizardMetricsActivity extends AbstractWizardActivity {
	
	/**
	 * These initial values are what saveData stores for any group the user never taps, whatever
	 * the layout shows as checked.
	 */
	private SolidsMeasurementType weightMeasurementType = SolidsMeasurementType.IMPERIAL;
	private GrowthLengthUnitType lengthMeasurementType = GrowthLengthUnitType.INCH;
	private BottleMeasurementType volumeMeasurementType = BottleMeasurementType.IMPERIAL;
	private TemperatureUnitType temperatureUnitType = TemperatureUnitType.FARENHEIT;
	
	/**
	 * Created in onCreate and used by saveData and getNextActivityClazz, so neither override can
	 * run before onCreate.
	 */
	private ApplicationPropertiesRegistryImpl registry;
	private ConnectivityCheck connectivityCheck;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before the setup calls, because their findViewById lookups search this
		// layout for the radio buttons.
		setContentView(R.layout.wizard_metrics); 
		
		registry = new ApplicationPropertiesRegistryImpl(this);
		connectivityCheck = new ConnectivityCheck(this);
		
		// The order of these four calls doesn't matter; each one touches only its own two buttons
		// and one field.
		setupTemperatureButtons();
		setupVolumeButtons();
		setupWeightButtons();
		setupLengthButtons();
	}

    @Override
    protected String screenName() {
        return "Metrics";
    }

    /**
     * The metric button maps to CM and the imperial button to INCH. A listener only records the
     * choice in the field; nothing is persisted until saveData.
     */
    private void setupLengthButtons() {
		RadioButton radio1 = (RadioButton) findViewById(R.wizard_metrics.length_metric);
		radio1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lengthMeasurementType = GrowthLengthUnitType.CM;
			}
		});
		
		RadioButton radio2 = (RadioButton) findViewById(R.wizard_metrics.length_imperial);
		radio2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				lengthMeasurementType = GrowthLengthUnitType.INCH;
			}
		});
	}

	private void setupTemperatureButtons() {
		RadioButton radio1 = (RadioButton) findViewById(R.wizard_metrics.temperature_farenheit);
		// The label is replaced by the enum's symbol, so any text set in the layout is overwritten
		// here.
		radio1.setText(TemperatureUnitType.FARENHEIT.getSymbol());
		radio1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				temperatureUnitType = TemperatureUnitType.FARENHEIT;
			}
		});
		
		RadioButton radio2 = (RadioButton) findViewById(R.wizard_metrics.temperature_celcius);
		radio2.setText(TemperatureUnitType.CELCIUS.getSymbol());
		radio2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				temperatureUnitType = TemperatureUnitType.CELCIUS;
			}
		});
	}

	/**
	 * Volume uses BottleMeasurementType, and weight below uses SolidsMeasurementType; each has its
	 * own METRIC and IMPERIAL constants.
	 */
	private void setupVolumeButtons() {
		RadioButton volumeRadio1 = (RadioButton) findViewById(R.wizard_metrics.volume_metric);
		volumeRadio1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				volumeMeasurementType = BottleMeasurementType.METRIC;
			}
		});
		
		RadioButton volumeRadio2 = (RadioButton) findViewById(R.wizard_metrics.volume_imperial);
		volumeRadio2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				volumeMeasurementType = BottleMeasurementType.IMPERIAL;
			}
		});
	}

	private void setupWeightButtons() {
		RadioButton radio1 = (RadioButton) findViewById(R.wizard_metrics.weight_metric);
		radio1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				weightMeasurementType = SolidsMeasurementType.METRIC;
			}
		});
		
		RadioButton radio2 = (RadioButton) findViewById(R.wizard_metrics.weight_imperial);
		radio2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				weightMeasurementType = SolidsMeasurementType.IMPERIAL;
			}
		});
	}

	/**
	 * Saves all four units in one pass, including untouched defaults. For example, tapping only
	 * Celsius stores CELCIUS, IMPERIAL volume, INCH and IMPERIAL weight.
	 */
	@Override
	protected void saveData() {
		registry.saveBottleMeasurementType(volumeMeasurementType);
		registry.saveGrowthLengthUnitType(lengthMeasurementType);
		registry.saveWeightUnitType(weightMeasurementType);
		registry.setTemperatureUnitType(temperatureUnitType);
	}

	@Override
	protected Class<? extends Activity> getNextActivityClazz() {
		// Connectivity is checked at the moment this is called, not at creation. An offline device
		// goes straight to the theme screen and skips sync.
		return connectivityCheck.isConnected() ? WizardSyncActivity.class : WizardThemeActivity.class;
	}
		
}
