/*
 * Reloads the general-notes history on a worker thread whenever it is fired as a `GeneralListener`
 * or its `execute` method is called. It reads the activity's activated category filters and the
 * configured recent-item limit, then fetches the latest note. It loads the filtered recent list
 * only when that latest note exists and is completed, and hands both results to `refreshHistory`.
 * That call is made from the worker thread, not the UI thread.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.ArrayList;
import java.util.List;

public class RefreshMainGeneralNotesHistoryListener implements GeneralListener {

	private final MainGeneralNotesActivity activity;
	private GeneralNotesService generalNotesService;
	private ApplicationPropertiesRegistry registry;

	public RefreshMainGeneralNotesHistoryListener(
			MainGeneralNotesActivity activity) {
		this.activity = activity;
		this.generalNotesService = new GeneralNotesService(activity);
		this.registry = new ApplicationPropertiesRegistryImpl(activity);
	}
	
	@Override
	public void onEvent() {
		execute();
	}
	
	public void execute() {
		new Thread() {
			public void run() {
				List<GeneralNotesCategoryType> activatedCategories = activity
						.getActivatedButtons();
				int maxNumberOfRecentItems = registry
						.getMaxNumberOfRecentItems();
				GeneralNote latest = generalNotesService.getLatest();
				List<GeneralNote> generalNotes = new ArrayList<GeneralNote>();
				// When there is no latest note, or it is not completed, the list stays empty; only
				// `latest` is passed on.
				if (latest != null && latest.isCompleted()) {
					generalNotes = generalNotesService.getAllByCategories(
							maxNumberOfRecentItems, activatedCategories);
				}
				activity.refreshHistory(latest, generalNotes);
			}
		}.start();
	}

}
