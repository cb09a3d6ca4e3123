/*
 * Click handler that offers to resume a completed general note. Unpaid users are sent to the
 * upgrade screen. Paid users get the latest note loaded on a background thread, and a dialog is
 * then built on the UI thread. Resuming is offered only when the clicked note is both the latest
 * and completed; otherwise a cannot-continue message is shown. Confirming continues the note in
 * the background, refreshes the widget, opens the main notes screen and runs several dialog
 * listeners together.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyGeneralNotesNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseCurrentActivityFromDialogOnClickViewListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CloseDialogFromDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.listeners.dialogs.CompositeDialogOnClickListener;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.text.MessageFormat;

public class ContinueGeneralNoteOnClickListener implements View.OnClickListener {
    
    private Activity activity;
    private final GeneralNote generalNote;
    private final GeneralNotesService notesService;
    private final WidgetStateSynchronizer widgetStateSynchronizer;
    private final ApplicationPropertiesRegistryImpl registry;
    
    public ContinueGeneralNoteOnClickListener(final Activity activity, final GeneralNote generalNote) {
        this.activity = activity;
        this.generalNote = generalNote;
        notesService = new GeneralNotesService(activity);
        widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
        registry = new ApplicationPropertiesRegistryImpl(activity);
    }
    
    public void onClick(View view) {
    	
    	// Only paid users reach the dialog. Everyone else is sent straight to the upgrade
    	// activity.
    	if (registry.isPaidFor()) {
	    	Thread thread = new Thread() {
	    		
				public void run() {
					// The latest note is read off the UI thread. The dialog is then built and
					// shown back on the UI thread through runOnUiThread.
					final GeneralNote latest = notesService.getLatest();
					
					activity.runOnUiThread(new Runnable() {
						public void run() {
							AlertDialog.Builder builder = AlertDialogFactory.newAlertBuilder(activity);
							
							if (isContinuable(latest)) {
								String rawConfirmMessage = activity.getString(R.string.edit_general_notes_continue_confirmation_message);
								// MessageFormat fills the confirmation string with the note's
								// category label, taken from this note rather than from the latest
								// one.
								final String formattedConfirmMessage = MessageFormat.format(rawConfirmMessage, generalNote.getCategory().getLabel(activity));
								
								// The message is wrapped in b tags and parsed with Html.fromHtml,
								// so it shows in bold.
								builder
								    .setMessage(Html.fromHtml("<b>" + formattedConfirmMessage + "</b>"))
								    .setPositiveButton(activity.getResources().getText(R.string.yes),
								    new CompositeDialogOnClickListener(new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int which) {
								            new Thread() {
								                public void run() {
								                    // continueGeneralNote takes no note argument. This
								                    // branch is reached only after isContinuable has
								                    // confirmed that this note is the latest one.
								                    notesService.continueGeneralNote();
								                    widgetStateSynchronizer.synchronizeGeneralNotesStart();
								                    
								                    // startActivity is posted back to the UI thread
								                    // because this runs on the worker thread.
								                    activity.runOnUiThread(new Runnable() {
								                        @Override
								                        public void run() {
								                            activity.startActivity(new Intent(activity, MainGeneralNotesActivity.class));
								                        }
								                    });
								                }
								            }.start();
								        }
								    }, new CreateStickyGeneralNotesNotificationListener(activity), new CloseDialogFromDialogOnClickListener(), new CloseCurrentActivityFromDialogOnClickViewListener(activity), new DialogInterface.OnClickListener() {
								        @Override
								        public void onClick(DialogInterface dialog, int which) {
                                             String rawMessage = activity.getString(R.string.edit_general_notes_continue_started_message);
                                             String formattedMessage = MessageFormat.format(rawMessage, generalNote.getCategory().getLabel(activity));
                                             // The toast text is also run through Html.fromHtml,
                                             // so markup in the formatted resource string is
                                             // rendered.
                                             Toast.makeText(activity, Html.fromHtml(formattedMessage), Toast.LENGTH_LONG).show();
								        }
								    }))
								    .setNegativeButton(activity.getResources().getText(R.string.no),
								    new CloseDialogFromDialogOnClickListener());
							} else {
								// When the note cannot be continued, only an OK button is offered,
								// and it just dismisses the dialog.
								builder
					            	 .setMessage(activity.getString(R.string.edit_general_notes_cannot_continue))
					            	 .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					            		 public void onClick(DialogInterface dialog, int which) {
					            			 dialog.dismiss();
					            		 }
					            	 });
							}
							
							builder.show();
						}
					});
				}
			};
			thread.start();
    	} else {
    		StartUpgradeActivityUtil.startUpgradeActivity(activity);
    	}
    }
    
    /**
     * True only when the latest note has the same id and this note is completed. For example,
     * clicking completed note 7 while the latest is 7 gives true, but if the latest is 8 it gives
     * false.
     */
    private boolean isContinuable(GeneralNote latest) {
    	return latest.getId().equals(generalNote.getId()) && generalNote.isCompleted();
	}
    
}
