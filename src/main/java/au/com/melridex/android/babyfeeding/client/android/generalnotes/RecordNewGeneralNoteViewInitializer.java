/*
 * Wires the controls of a record-general-note screen to one GeneralNote object, and `initialize()`
 * must be called once after construction to attach every listener and set the starting visibility.
 * The note is state shared by the listeners: the category buttons, subcategory spinner, duration
 * checkbox and both save paths write into it, and `refreshEventTime` redraws the four date and
 * time buttons from it. Save copies notes and times into the note and validates them in a fixed
 * order. When validation passes it persists the note through `GeneralNotesService`, fires the
 * completion listener, closes the view and syncs home widgets. The start-timer path instead saves
 * the note as a running timer and opens a timer activity.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import static android.text.Html.fromHtml;
import static au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory.newAlertBuilder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import au.com.melridex.android.babyfeeding.client.android.homewidgets.WidgetStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.listeners.activities.CreateStickyGeneralNotesNotificationListener;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesSubCategoryType;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendSpinner;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedButton;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Date;
import java.util.List;

public class RecordNewGeneralNoteViewInitializer {

	/**
	 * Static, so one formatter is shared by every instance; only `refreshEventTime` uses it.
	 */
	private static final BabyFeedingDateFormatter DATE_FORMATTER = new BabyFeedingDateFormatter();
	private final Activity activity;
	private final RecordGeneralNotesView generalNotesView;
	private final GeneralListener onCompletionListener;
	private final GeneralNotesService generalNotesService;
	private final WidgetStateSynchronizer widgetStateSynchronizer;
	/**
	 * The note being edited; it is mutated in place, and the save and start-timer listeners both
	 * persist this same object.
	 */
	private final GeneralNote generalNote;
	/**
	 * When true, the date and time rows are shown and save takes their values, while the
	 * start-timer button is hidden. When false, the rows are hidden, save stamps the current time,
	 * and the start-timer button is offered.
	 */
	private final boolean showTime;
	private final ApplicationPropertiesRegistry registry;

	public RecordNewGeneralNoteViewInitializer(Activity activity,
			RecordGeneralNotesView generalNotesView,
			GeneralListener onCompletionListener,
			GeneralNote generalNote,boolean showTime) {
		this.activity = activity;
		this.generalNotesView = generalNotesView;
		this.onCompletionListener = onCompletionListener;
		this.generalNote = generalNote;
		this.showTime = showTime;

		// Collaborators are built from the activity rather than injected, so each initializer gets
		// its own service, widget synchronizer and property registry.
		this.generalNotesService = new GeneralNotesService(activity);
		this.widgetStateSynchronizer = new WidgetStateSynchronizer(activity);
		this.registry = new ApplicationPropertiesRegistryImpl(activity);
	}

	/**
	 * `initializeCategoryList` runs before the time and timer setup. When no subcategory is
	 * preset, it leaves DIARY on both the view and the note, so later clicks that read
	 * `generalNotesView.getCategory()` find a category.
	 */
	public void initialize() {
		initializeCancelButton();
		initializeSaveButton();
		initializeCategoryList();
		initializeTimeButtons();
		initializeTitle();
		refreshEventTime();
		initializeHasDuration();
		initializeStartTimerButton();
	}

	/**
	 * Picks the header text by note kind: the bath title for bath notes, the general-note title
	 * otherwise.
	 */
	private void initializeTitle() {
		if (generalNote.isBath()) {
			generalNotesView.getHeaderTextView().setText(
					R.string.new_bath_dialog_title);
		} else {
			generalNotesView.getHeaderTextView().setText(
					R.string.new_general_note_dialog_title);
		}
	}

	/**
	 * The timer button only exists in the no-time mode; with time rows shown it is hidden and no
	 * listener is attached.
	 */
	private void initializeStartTimerButton() {
		if (this.showTime) {
			generalNotesView.getActionButtons().setRightButtonVisible(false);
		} else {
			RecordGeneralNotesView currentView = generalNotesView;
			currentView.getActionButtons().setRightButtonVisible(true);
			currentView.getActionButtons().setOnClickListenerForRight(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The check and save run on a worker thread, so the validation dialog
							// is posted back with `runOnUiThread`, as Android dialogs must be
							// built on the UI thread.
							new Thread() {
								public void run() {

									// Same rule as save: a category that supports subcategories
									// cannot start without one chosen.
									if (generalNotesView.getCategory()
											.isSubCategorySupported()
											&& generalNote.getSubCategory() == null) {
										activity.runOnUiThread(new Runnable() {
											public void run() {
												newAlertBuilder(activity)
														.setMessage(
																activity.getString(
																		R.string.new_general_note_dialog_validation_error_select_sub_category)
																		)
														.setCancelable(false)
														.setTitle(
																fromHtml("<b>"
																		+ activity
																				.getText(R.string.editDaiperActivity_validationFail)
																		+ "</b>"))
														.setPositiveButton(
																activity.getResources()
																		.getText(
																				R.string.close),
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int id) {
																		dialog.dismiss();
																	}
																}).show();
											}
										});
									} else {
										// A running timer is saved with start set to now,
										// `usesTimer` true and end time null, along with the
										// current note text.
										Date startTime = new Date();
										generalNote.setStartTime(startTime);
										generalNote.setNotes(generalNotesView
												.getNote());
										generalNote.setUsesTimer(true);
										generalNote.setEndTime(null);
										generalNotesService.save(generalNote);
										// The registry setting picks the destination. For the
										// full-screen timer, the note is handed over through a
										// static field on `LargeGeneralNotesTimerActivity` rather
										// than Intent extras.
										if (registry.isAutoFullScreenTimer()) {
											LargeGeneralNotesTimerActivity.transferGeneralNote = generalNote;
											activity.startActivity(new Intent(
													activity,
													LargeGeneralNotesTimerActivity.class));
										} else {
											activity.startActivity(new Intent(
													activity,
													MainGeneralNotesActivity.class));
										}
										widgetStateSynchronizer
												.synchronizeGeneralNotesStart();
										// The notification listener is invoked directly with a
										// null view, only to trigger its click behaviour.
										new CreateStickyGeneralNotesNotificationListener(
												activity).onClick(null);
										generalNotesView
												.finishGracefully(false);
									}
								};
							}.start();
						}
					});
		}
	}

	/**
	 * The checkbox toggles whether the note has its own end time. Unchecking collapses the end
	 * onto the start: for example, start 10:00 and end 10:45 become start 10:00 and end 10:00.
	 */
	private void initializeHasDuration() {
		final CheckBox hasDurationCheckbox = generalNotesView.getHasDurationCheckbox();
		hasDurationCheckbox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hasDurationCheckbox.isChecked()) {
					generalNote.setUsesTimer(true);
					generalNotesView.getEndTimeContainer().setVisibility(View.VISIBLE);
				} else {
					generalNote.setUsesTimer(false);
					generalNote.setEndTime(generalNote.getStartTime());
					generalNotesView.getEndTimeContainer().setVisibility(View.GONE);
				}
				// Redraws so the end buttons show the collapsed end time right away.
				refreshEventTime();
			}
		});

		// The initial state comes from the view's `isUsesTimer`, not the note's. `setChecked` does
		// not fire the `OnClickListener`, so the note's timer flag is left untouched here.
		if (generalNotesView.isUsesTimer()) {
			hasDurationCheckbox.setChecked(true);
			generalNotesView.getEndTimeContainer().setVisibility(View.VISIBLE);
		} else {
			hasDurationCheckbox.setChecked(false);
			generalNotesView.getEndTimeContainer().setVisibility(View.GONE);
		}
	}

	/**
	 * Reads both times from the note, not the view, so the buttons show whatever the last listener
	 * stored in the note.
	 */
	private void refreshEventTime() {
		FlattenedButton startDateButton = generalNotesView.getStartDateButton();
		FlattenedButton startTimeButton = generalNotesView.getStartTimeButton();
		Date startTime = generalNote.getStartTime(); 
		startDateButton.setText(DATE_FORMATTER.formatDateFor(startTime));
		startTimeButton.setText(DATE_FORMATTER.formatTime(startTime, activity));

		FlattenedButton endDateButton = generalNotesView.getEndDateButton();
		FlattenedButton endTimeButton = generalNotesView.getEndTimeButton();
		Date endTime = generalNote.getEndTime();
		endDateButton.setText(DATE_FORMATTER.formatDateFor(endTime));
		endTimeButton.setText(DATE_FORMATTER.formatTime(endTime, activity));
	}

	/**
	 * Each picker gets a fresh `RefreshEventTimeListener`; when the view's dialog calls `onEvent`,
	 * the four buttons are redrawn from the note.
	 */
	private void initializeTimeButtons() {
		FlattenedButton startTimeButton = generalNotesView.getStartTimeButton();
		startTimeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				generalNotesView.showStartTimeDialog(new RefreshEventTimeListener());
			}

		});

		FlattenedButton startDateButton = generalNotesView.getStartDateButton();
		startDateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				generalNotesView.showStartDateDialog(new RefreshEventTimeListener());
			}
		});

		FlattenedButton endTimeButton = generalNotesView.getEndTimeButton();
		endTimeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				generalNotesView.showEndTimeDialog(new RefreshEventTimeListener());
			}

		});

		FlattenedButton endDateButton = generalNotesView.getEndDateButton();
		endDateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				generalNotesView.showEndDateDialog(new RefreshEventTimeListener());
			}
		});

		// Time rows follow `showTime` alone; the end-time row additionally depends on the view's
		// timer flag, the same rule `initializeHasDuration` applies.
		LinearLayout allTimeContainer = generalNotesView.getAllTimeContainer();
		if (showTime) {
			allTimeContainer.setVisibility(View.VISIBLE);
		} else {
			allTimeContainer.setVisibility(View.GONE);
		}
		
		LinearLayout usesTimeContainer = generalNotesView.getEndTimeContainer();
		if (generalNotesView.isUsesTimer()) {
			usesTimeContainer.setVisibility(View.VISIBLE);
		} else {
			usesTimeContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * A preset subcategory fixes the category, so the whole category picker is hidden. Otherwise
	 * DIARY is preselected on both view and note and its button is highlighted.
	 */
	private void initializeCategoryList() {
		if (generalNote.isSubCategorySet()) {
			generalNotesView.getCategoryContainer().setVisibility(View.GONE);
		} else {
			resetCategoryButtons();
			
			GeneralNotesCategoryType diary = GeneralNotesCategoryType.DIARY;
			generalNotesView.setCategory(diary);
			generalNote.setCategory(diary);
			
			// The skin supplies the drawable resource ids for the on and off button backgrounds.
			int backgroundOnResId = registry.skin()
					.getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOn();
			generalNotesView.getDiaryButton().setBackgroundResource(backgroundOnResId);
			
			initializeCategoryButton(GeneralNotesCategoryType.DIARY, generalNotesView.getDiaryButton());
			initializeCategoryButton(GeneralNotesCategoryType.MOOD, generalNotesView.getMoodButton());
			initializeCategoryButton(GeneralNotesCategoryType.HEALTH, generalNotesView.getHealthButton());
			initializeCategoryButton(GeneralNotesCategoryType.ACTIVITY, generalNotesView.getActivityButton());
			initializeCategoryButton(GeneralNotesCategoryType.HYGIENE, generalNotesView.getHygieneButton());
			
			generalNotesView.getCategoryContainer().setVisibility(View.VISIBLE);
			FlattendSpinner subCategorySpinner = generalNotesView.getSubCategorySpinner();
			// The spinner's initial visibility follows only whether DIARY supports subcategories;
			// its contents are loaded by `initializeSubCategoryList` when a category button is
			// clicked.
			if (diary.isSubCategorySupported()) {
				subCategorySpinner.setVisibility(View.VISIBLE);
			} else {
				subCategorySpinner.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clicking a category button acts only when it differs from the note's current category.
	 * `type.equals(null)` is false, so an unset category also counts as changed.
	 */
	private void initializeCategoryButton(final GeneralNotesCategoryType type,
			final View filterButton) {
		final int backgroundOnResId = registry.skin()
				.getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOn();
		
		filterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean categoryNotYetSet 
					= generalNote.getCategory() == null;
				boolean categoryChanged 
					= !type.equals(generalNote.getCategory());
				
				if (categoryNotYetSet || categoryChanged) {
					resetCategoryButtons();
					
					generalNotesView.setCategory(type);
					// Clearing the subcategory stops a subcategory of the previous category from
					// surviving the switch.
					generalNote.setCategory(type);
					generalNote.setSubCategory(null);
					filterButton.setBackgroundResource(backgroundOnResId);
					initializeSubCategoryList();
				}
			}
		});
	}

	/**
	 * Turns all five category buttons off; callers then highlight the single selected one.
	 */
	private void resetCategoryButtons() {
		int backgroundOffResId = registry.skin()
				.getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
		final View buttonHygiene = generalNotesView.getHygieneButton();
		buttonHygiene.setBackgroundResource(backgroundOffResId);
		final View buttonActivity = generalNotesView.getActivityButton();
		buttonActivity.setBackgroundResource(backgroundOffResId);
		final View buttonHealth = generalNotesView.getHealthButton();
		buttonHealth.setBackgroundResource(backgroundOffResId);
		final View buttonMood = generalNotesView.getMoodButton();
		buttonMood.setBackgroundResource(backgroundOffResId);
		final View buttonDiary = generalNotesView.getDiaryButton();
		buttonDiary.setBackgroundResource(backgroundOffResId);
	}

	/**
	 * Loads the subcategory list on a worker thread and posts all spinner changes to the UI
	 * thread.
	 */
	private void initializeSubCategoryList() {
		new Thread(){
			public void run() {
				final GeneralNotesCategoryType generalNotesCategoryType = generalNotesView.getCategory();
				if (generalNotesCategoryType.isSubCategorySupported()) {
					final List<GeneralNotesSubCategoryType> allSubCategories = GeneralNotesSubCategoryType.getAllFor(generalNotesCategoryType);
					// A null at position 0 becomes a "nothing chosen" first row. For subcategories
					// A and B the list is [null, A, B], and position 2 selects B. Choosing row 0
					// stores null, which save and start-timer then reject. `add(0, …)` requires
					// `getAllFor` to return a mutable list.
					allSubCategories.add(0, null);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							FlattendSpinner subCategorySpinner = generalNotesView.getSubCategorySpinner(); 
							subCategorySpinner.setVisibility(View.VISIBLE);
							// A new adapter replaces any earlier one each time the category
							// changes, so the spinner always lists the current category's
							// subcategories.
							final SelectASubCategoryRowAdapter adapter = new SelectASubCategoryRowAdapter(activity, allSubCategories, null);
							subCategorySpinner.setAdapter(adapter);
							subCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> parent,
										View view, int position, long id) {
									// Keeps the adapter's highlighted row and the note's
									// subcategory in step with each selection.
									GeneralNotesSubCategoryType subCategory = (GeneralNotesSubCategoryType)parent.getItemAtPosition(position);
									adapter.setSelectedSubCategory(subCategory);
									generalNote.setSubCategory(subCategory);
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
						}
					});
				} else {
					activity.runOnUiThread(new Runnable(){
						public void run() {
							generalNotesView.getSubCategorySpinner().setVisibility(View.GONE);
						};
					});
				}
			};
		}.start();
	}

	private void initializeSaveButton() {
		View.OnClickListener saveListener = new OnClickListener() {
			public void onClick(View v) {
				generalNote.setNotes(generalNotesView.getNote());
				Date startTime = generalNotesView.getStartTime();
				Date endTime = generalNotesView.getEndTime();
				
				// With the time rows hidden the pickers hold nothing chosen, so start and end both
				// become now.
				if (!showTime) {
					startTime = new Date();
					endTime = startTime;
				}
				
				generalNote.setStartTime(startTime);
				// Without a timer the end equals the start, giving a zero-length event.
				if (generalNote.isUsesTimer()) {
					generalNote.setEndTime(endTime);
				} else {
					generalNote.setEndTime(startTime);
				}

				// The checks run in order, and each shows a dialog and returns without saving: end
				// time in the future, then end before start, then missing subcategory. For
				// example, start 14:00 and end 13:30 passes the first check and fails the second.
				Date now = new Date();
				if (generalNote.getEndTime().after(now)) {
					newAlertBuilder(activity)
							.setMessage(
									activity.getString(R.string.editSleepingActivity_failValidation_end_time_in_future))
							.setCancelable(false)
							.setTitle(
									fromHtml("<b>"
											+ activity
													.getString(R.string.viewAll_dialog_validationFailed)+"</b>"))
							.setPositiveButton(
									activity.getResources().getText(R.string.close),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();
					return;
				}

				if (generalNote.getEndTime().before(generalNote.getStartTime())) {
					newAlertBuilder(activity)
							.setMessage(
									activity.getString(R.string.editSleepingActivity_failValidation_start_after_end))
							.setCancelable(false)
							.setTitle(
									fromHtml("<b>"
											+ activity
													.getText(R.string.editDaiperActivity_validationFail)
											+ "</b>"))
							.setPositiveButton(
									activity.getResources().getText(R.string.close),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).show();
					return;
				}
				
				if (generalNotesView.getCategory()
						.isSubCategorySupported()
						&& generalNote.getSubCategory() == null	) {
					newAlertBuilder(activity)
						.setMessage(
								activity.getString(R.string.new_general_note_dialog_validation_error_select_sub_category)
								)
						.setCancelable(false)
						.setTitle(
								fromHtml("<b>"
										+ activity
												.getText(R.string.editDaiperActivity_validationFail)
										+ "</b>"))
						.setPositiveButton(
								activity.getResources().getText(R.string.close),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).show();
					return;
				}

				// Only a fully validated note reaches here. After saving, the completion listener
				// runs, the view closes as successful, and home widgets are told a note was added.
				generalNotesService.save(generalNote);
				onCompletionListener.onEvent();
				generalNotesView.finishGracefully(true);
				widgetStateSynchronizer.synchronizeGeneralNotesAdded();
			}
		};
		generalNotesView.getActionButtons().setOnClickListenerForMiddle(saveListener);
	}

	/**
	 * Cancel closes the view as unsuccessful without saving.
	 */
	private void initializeCancelButton() {
		generalNotesView.getActionButtons().setOnClickListenerForLeft(new OnClickListener() {

			@Override
			public void onClick(View v) {
				generalNotesView.finishGracefully(false);
			}

		});
	}

	/**
	 * Adapts the `GeneralListener` callback used by the picker dialogs to `refreshEventTime`.
	 */
	private class RefreshEventTimeListener implements GeneralListener{
		@Override
		public void onEvent() {
			refreshEventTime();
		}
		
	}
}
