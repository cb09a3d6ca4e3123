/*
 * Switches the selected baby when the widget is tapped. All of the work runs inside a task posted
 * to the inherited handler. If the registry reports a second baby, SecondBabyService switches to
 * the other identifier and a short toast confirms the switch. The toast names the baby when
 * BabyDao has a cached name. With no second baby, nothing changes and no toast appears.
 */
package au.com.melridex.android.babyfeeding.client.android.homewidgets.onebyone;

import android.content.Intent;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.baby.BabyDao;
import au.com.melridex.android.babyfeeding.baby.CachedBabyName;
import au.com.melridex.android.babyfeeding.client.android.homewidgets.AbstractWidgetSupportService;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class SwitchBabyWidgetService extends AbstractWidgetSupportService {

	public SwitchBabyWidgetService() {
		super("SwitchBabyWidgetService");
	}

	@Override
	protected void doLicensedWork(Intent intent) {
		handler.post(new Runnable() {
            @Override
            public void run() {
            	// A new registry is created on each tap, so the check runs against the current
            	// selection.
            	SelectedBabyRegistry selectedBabyRegistry = new SelectedBabyRegistry(SwitchBabyWidgetService.this);
    			if ( selectedBabyRegistry.hasSecondaryBaby() ) {
    				String otherBabyIdentifier = selectedBabyRegistry.getOtherBabyIdentifier();
    				
    				SecondBabyService secondBabyService = new SecondBabyService(SwitchBabyWidgetService.this);
    				secondBabyService.switchTo(otherBabyIdentifier);
    				
    				// The cached name is read only after switchTo has run.
    				BabyDao babyDao = new BabyDao(SwitchBabyWidgetService.this);
    				CachedBabyName name = babyDao.getCachedName();
    				if (name.hasName()) {
    					String fullName = name.getFullName();
    					String raw = getString(R.string.second_baby_switched_by_widget_confirmed_with_name);
    					// MessageFormat replaces argument {0} in the pattern with fullName; single
    					// quotes in the pattern act as quoting, so a literal apostrophe must be
    					// written twice.
    					String formatted = MessageFormat.format(raw, fullName);
    					Toast.makeText(SwitchBabyWidgetService.this, formatted, Toast.LENGTH_SHORT).show();
    				} else {
    					String message = getString(R.string.second_baby_switched_by_widget_confirmed_no_name);
    					Toast.makeText(SwitchBabyWidgetService.this, message, Toast.LENGTH_SHORT).show();
    				}
    			}
    			
            }
        });
	}
}
