/*
 * Keeps summary screens in the order they were added. getScreens returns the field itself, so a
 * caller that changes that list changes the group.
 */
package au.com.veltelor.android.babyfeeding.client.android.wearable.screens;

import java.util.ArrayList;
import java.util.List;

public class WearableSummaryScreenGroup {
	
	private final List<WearableSummaryScreen> screens = new ArrayList<WearableSummaryScreen>();

	public WearableSummaryScreenGroup() {
	}

	public List<WearableSummaryScreen> getScreens() {
		return screens;
	}

	public void addScreen(WearableSummaryScreen screen) {
		this.screens.add(screen);
	}

}
