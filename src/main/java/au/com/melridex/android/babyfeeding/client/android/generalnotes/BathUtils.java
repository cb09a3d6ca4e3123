/*
 * Starts a timed bath note. It saves an open HYGIENE_BATH general note, passes it to the timer
 * screen, opens either the full-screen timer or the main notes screen, and then updates the widget
 * state and posts the sticky notes notification.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.content.Context;
import android.content.Intent;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyGeneralNotesNotificationListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;

import java.util.Date;

public class BathUtils {
    
    private final Context context;
    
    public BathUtils(final Context context) {
        this.context = context;
    }
    
	public void startBath() {
		GeneralNotesService generalNotesService = new GeneralNotesService(context);
		WidgetStateSynchronizer widgetStateSynchronizer = new WidgetStateSynchronizer(context);
		final GeneralNote generalNote = new GeneralNote();
		
		final Date startTime = new Date();
		generalNote.setStartTime(startTime);
		// The note uses the timer, and a null end time leaves it running.
		generalNote.setUsesTimer(true);
		generalNote.setEndTime(null);
		generalNote.setCategory(GeneralNotesCategoryType.HYGIENE);
		generalNote.setSubCategory(GeneralNotesSubCategoryType.HYGIENE_BATH);
		generalNotesService.save(generalNote);
		
		// hand the new note to the timer screen through a static field
		LargeGeneralNotesTimerActivity.transferGeneralNote = generalNote;
		// The registry's auto-full-screen-timer setting decides which screen opens. Both branches
		// carry the same new-task flag.
		ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(context);
        if (registry.isAutoFullScreenTimer()) {
            Intent startLargeTimerActivity = new Intent(context, LargeGeneralNotesTimerActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // Android requires this flag to start an activity from a non-Activity context.
            startLargeTimerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startLargeTimerActivity);
        } else {
            Intent startLargeTimerActivity = new Intent(context, MainGeneralNotesActivity.class);
            startLargeTimerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startLargeTimerActivity);
        }
        
        widgetStateSynchronizer.synchronizeGeneralNotesStart();
        // The listener is called directly with a null view, because no view was clicked.
        new CreateStickyGeneralNotesNotificationListener(context).onClick(null);
	}
    
}
