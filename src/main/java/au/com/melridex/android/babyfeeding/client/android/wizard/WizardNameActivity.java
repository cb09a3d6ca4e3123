/*
 * Captures the baby's name during setup and writes it onto the primary baby record. The registry
 * is created in onCreate and read in saveData, and the next step is the gender and birthdate
 * screen.
 */
package au.com.melridex.android.babyfeeding.client.android.wizard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import au.com.melridex.android.babyfeeding.baby.Baby;
import au.com.melridex.android.babyfeeding.baby.BabyRegistry;
import au.com.melridex.android.babyfeeding.baby.BabyRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class WizardNameActivity extends AbstractWizardActivity {
	
	private BabyRegistry babyRegistry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wizard_name); 
		
		babyRegistry = new BabyRegistryImpl(this);
	}

    @Override
    protected String screenName() {
        return "Name";
    }

    @Override
	protected void saveData() {
		Baby primary = babyRegistry.getPrimary();
		
		// The text is stored exactly as typed, with no trimming or empty check.
		EditText nameEntry = (EditText) findViewById(R.wizard_name_and_gender.name);
		// Only the name changes: id, birth date and gender are read back from the current primary
		// record and passed through unchanged.
		babyRegistry.update(primary.getId(), nameEntry.getText().toString(), primary.getBabyDateOfBirth(), primary.getGender());
	}

	@Override
	protected Class<? extends Activity> getNextActivityClazz() {
		return WizardGenderAndBirthdateActivity.class;
	}
}
