/*
 * Lists general notes, filtered by a set of active categories that five toggle buttons edit. The
 * active set starts as all categories, unless the launching intent carries a "selectedCategories"
 * list. Each resume reapplies the skin, rebinds the toggles and reloads the list: notes are
 * fetched on a worker thread, then added on the UI thread, each after any group header the factory
 * returns for it. A toggle changes the active set in place and triggers the same reload, but
 * removing the last active category is refused with a toast.
 */
package au.com.melridex.android.babyfeeding.client.android.generalnotes;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.GroupHeaderViewFactory;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNote;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesCategoryType;
import au.com.melridex.android.babyfeeding.generalnotes.GeneralNotesService;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewAllGeneralNotesActivity extends OneScreenDeepActivity {

    private SkinConfigurator skinConfigurator;

    /**
     * The categories currently shown. The click handlers edit it, and the loading thread reads it
     * when it queries the service.
     */
    private List<GeneralNotesCategoryType> activatedButtons;

    private ListView histories;

    private GeneralNotesService generalNotesService;

    private GeneralNotesListViewAdapter generalNotesListViewAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_all_general_notes);
        setupBanner(getString(R.string.view_all_general_notes_title));

        // Must run before onResume binds the filter buttons, because the buttons read this list to
        // pick their backgrounds.
        initializeActivatedButtons();

        skinConfigurator = new SkinConfigurator(this);
        histories = (ListView)findViewById(R.view_all_excretions.histories);

        generalNotesService = new GeneralNotesService(this);
        generalNotesListViewAdapter = new GeneralNotesListViewAdapter(this);

        histories.setAdapter(generalNotesListViewAdapter);
    }

    private void initializeActivatedButtons() {
        // Copied into an ArrayList because Arrays.asList is fixed-size, and the toggles add and
        // remove entries.
        activatedButtons = new ArrayList<GeneralNotesCategoryType>(Arrays.asList(GeneralNotesCategoryType.values()));
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                Serializable areas = extras.getSerializable("selectedCategories");
                if(areas != null) {
                    // The intent's list replaces the default directly, and the toggles then add to
                    // and remove from that list.
                    activatedButtons = (List<GeneralNotesCategoryType>) areas;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        skinConfigurator.configure();

        initializeFilterButtons();
        refreshDataView();
    }

    private void refreshDataView() {
        runOnUiThread(new Runnable() {
            public void run() {

                // Emptied and redrawn first, so stale rows disappear while the loading heading is
                // shown.
                generalNotesListViewAdapter.clear();
                generalNotesListViewAdapter.notifyDataSetChanged();

                findViewById(R.id.heading1).setVisibility(View.VISIBLE);
                // The service query runs off the UI thread. Its results come back through
                // runOnUiThread, since views may only be changed there.
                new Thread() {
                    @Override
                    public void run() {
                        final List<GeneralNote> generalNotes = generalNotesService.getAllByCategories(activatedButtons);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                findViewById(R.id.heading1).setVisibility(View.GONE);

                                // Cleared again just before filling, so the rows added come only
                                // from this query's results.
                                generalNotesListViewAdapter.clear();
                                GroupHeaderViewFactory groupHeaderViewFactory = new GroupHeaderViewFactory(ViewAllGeneralNotesActivity.this);
                                for(GeneralNote generalNote : generalNotes) {
                                    // The factory may return no header for a note, in which case
                                    // only the note row is added.
                                    View header = groupHeaderViewFactory.createHeaderViewFor(generalNote);
                                    if(header != null) {
                                        generalNotesListViewAdapter.addSeparatorItem(header);
                                    }
                                    generalNotesListViewAdapter.addItem(generalNote);
                                }
                                generalNotesListViewAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }.start();

            }
        });
    }

    /**
     * Runs on every resume, so each button's listener and background are set again each time.
     */
    private void initializeFilterButtons() {
        View filterHygiene = findViewById(R.general_notes.filter_hygiene_button);
        setFilterListener(filterHygiene, GeneralNotesCategoryType.HYGIENE, R.general_notes.filter_hygiene_button_image);

        View filterActivity = findViewById(R.general_notes.filter_activity_button);
        setFilterListener(filterActivity, GeneralNotesCategoryType.ACTIVITY, R.general_notes.filter_activity_button_image);

        View filterHealth = findViewById(R.general_notes.filter_health_button);
        setFilterListener(filterHealth, GeneralNotesCategoryType.HEALTH, R.general_notes.filter_health_button_image);

        View filterMood = findViewById(R.general_notes.filter_mood_button);
        setFilterListener(filterMood, GeneralNotesCategoryType.MOOD, R.general_notes.filter_mood_button_image);

        View filterDiary = findViewById(R.general_notes.filter_diary_button);
        setFilterListener(filterDiary, GeneralNotesCategoryType.DIARY, R.general_notes.filter_diary_button_image);
    }

    private void setFilterListener(final View filterButton, final GeneralNotesCategoryType categoryType, final int buttonImageViewId) {
        // Both drawables come from the current skin and are read when the listener is bound, which
        // happens on each resume.
        final int offDrawableResource = registry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOff();
        final int onDrawableResource = registry.skin().getSkinConfigFactory().drawableGeneralNotesFilterButtonBackgroundOn();

        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // For example, with only MOOD active, a tap on MOOD shows the toast and changes
                // nothing. With MOOD and DIARY active, the same tap removes MOOD, switches its
                // button to the off background and reloads.
                if(activatedButtons.contains(categoryType)) {
                    // at least one category must stay selected
                    if(activatedButtons.size() == 1) {
                        Toast.makeText(ViewAllGeneralNotesActivity.this, getString(R.string.view_all_general_notes_need_at_least_one_type_selected), Toast.LENGTH_SHORT).show();
                    } else {
                        activatedButtons.remove(categoryType);
                        filterButton.setBackgroundResource(offDrawableResource);
                        refreshDataView();
                    }
                }else{
                    activatedButtons.add(categoryType);
                    filterButton.setBackgroundResource(onDrawableResource);
                    refreshDataView();
                }
            }
        });

        // Sets the starting background so each button matches the active set taken from the intent
        // or the defaults.
        if(activatedButtons.contains(categoryType)) {
            filterButton.setBackgroundResource(onDrawableResource);
        } else {
            filterButton.setBackgroundResource(offDrawableResource);
        }
    }
}
