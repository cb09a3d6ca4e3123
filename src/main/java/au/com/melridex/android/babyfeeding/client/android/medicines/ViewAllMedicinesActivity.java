/*
 * Shows every stored medicine in a list and keeps it current by reloading from MedicinesService
 * whenever the screen resumes or the adapter's listener fires. Loading happens in two passes.
 * RefreshAllMedicinesThread reads all medicines off the UI thread, then rebuilds the adapter on
 * the UI thread. UpdateMedicineRecordsCount then reads the per-medicine record counts in the
 * background and writes them into the same item objects the adapter holds. The FAB menu and the
 * one-screen-deep handler view each open ManageMedicineDialog for a new default medicine.
 */
package au.com.melridex.android.babyfeeding.client.android.medicines;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.melridex.android.babyfeeding.client.android.OneScreenDeepActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.medicines.Medicine;
import au.com.melridex.android.babyfeeding.medicines.MedicinesService;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuIconStaticSource;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuManager;
import au.com.melridex.android.babyfeeding.utilities.fab.FloatingActionButtonMenuStringStaticSource;
import au.com.melridex.android.babyfeeding.utilities.layouts.OneScreenDeepHandlerView;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewAllMedicinesActivity extends OneScreenDeepActivity {

  /**
   * List view from the layout, with one row per MedicineAndSummaryItem supplied by
   * listViewAdapter.
   */
  private ListView histories;
  private MedicinesListViewAdapter listViewAdapter;

  private MedicinesService service;
  private OneScreenDeepHandlerView one_screen_deep_handler_view;
  private FloatingActionButtonMenuManager floatingActionButtonMenuManager;
  private SkinConfigurator skinConfigurator;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.view_all_medicines);
    setupBanner(getString(R.string.view_all_medicines_title));

    // Only constructed here; configure() runs in onResume so the skin is reapplied each time the
    // screen returns to the front.
    skinConfigurator = new SkinConfigurator(this);

    histories = (ListView) findViewById(R.view_all_medicines.histories);

    service = new MedicinesService(this);

    // When the adapter raises this event, a fresh background reload of the whole list starts;
    // which actions raise it is decided inside the adapter.
    listViewAdapter = new MedicinesListViewAdapter(this, new GeneralListener() {
      @Override
      public void onEvent() {
        new RefreshAllMedicinesThread().start();
      }
    });

    histories.setAdapter(listViewAdapter);

    floatingActionButtonMenuManager = new FloatingActionButtonMenuManager(this);

    // The revealed FAB button opens the add dialog with an unstarted RefreshAllMedicinesThread. A
    // Java thread can be started only once, so each click builds a new one.
    floatingActionButtonMenuManager.addRevealedButton(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ManageMedicineDialog dialog = new ManageMedicineDialog(ViewAllMedicinesActivity.this, getString(R.string.add_new_medicine_title_new), Medicine.defaultMedicine(), new RefreshAllMedicinesThread());
        dialog.show();
      }
    }, new FloatingActionButtonMenuStringStaticSource(R.string.fab_button_revealed_button_label_add_medicine, this),
            new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_button_add));

    initializeAddButton();
  }

  /**
   * Returns the manager built in onCreate, so it is null if called before onCreate has run.
   */
  @Override
  protected FloatingActionButtonMenuManager getFabMenuManager() {
    return floatingActionButtonMenuManager;
  }

  /**
   * Registers the same add-medicine action as option 1 of the handler view; it must run after
   * setContentView so findViewById can locate that view.
   */
  private void initializeAddButton() {
    one_screen_deep_handler_view = (OneScreenDeepHandlerView) findViewById(R.id.one_screen_deep_handler_view);
    View.OnClickListener addButtonClickedLIstener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ManageMedicineDialog dialog = new ManageMedicineDialog(ViewAllMedicinesActivity.this, getString(R.string.add_new_medicine_title_new), Medicine.defaultMedicine(), new RefreshAllMedicinesThread());
        dialog.show();
      }
    };
    one_screen_deep_handler_view.addOption1(addButtonClickedLIstener, R.drawable.fab_button_add);
  }

  @Override
  protected void onResume() {
    super.onResume();

    skinConfigurator.configure();

    // Also performs the first load, because onResume follows onCreate.
    new RefreshAllMedicinesThread().start();
  }

  /**
   * Runs the getAll query on the calling thread, which is a background thread when started through
   * RefreshAllMedicinesThread; only the adapter changes are posted to the UI thread.
   */
  void refreshMedicinesList() {
    final List<Medicine> records = service.getAll();
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Clearing before re-adding makes the list match the query exactly, with no duplicates
        // from earlier loads. runningItems shares the same item objects, so counts set on them
        // later appear in the visible rows.
        listViewAdapter.clear();
        List<MedicineAndSummaryItem> runningItems = new ArrayList<MedicineAndSummaryItem>();
        for (Medicine record : records) {
          MedicineAndSummaryItem item = new MedicineAndSummaryItem(record);
          runningItems.add(item);
          listViewAdapter.add(item);
        }
        listViewAdapter.notifyDataSetChanged();

        // Counts arrive after the rows are already shown, so each row first displays whatever
        // count a new item has until the second notify.
        new UpdateMedicineRecordsCount(runningItems).start();
      }
    });
  }

  /**
   * Second pass that fills record counts into items already in the adapter, then asks the list to
   * redraw.
   */
  private class UpdateMedicineRecordsCount extends Thread {
    private final List<MedicineAndSummaryItem> runningItems;

    public UpdateMedicineRecordsCount(List<MedicineAndSummaryItem> runningItems) {
      this.runningItems = runningItems;
    }

    @Override
    public void run() {
      Map<Long, Integer> medicineIdToRecordsCountMap =  service.getAllMedicineToRecordsCountMap();

      for (MedicineAndSummaryItem runningItem : runningItems) {
        Medicine medicine = runningItem.getMedicine();

        // A medicine with no records is absent from the map. For example, with map {3→5}, a
        // medicine with id 7 gets null here and is shown with 0.
        Integer countOfRecords = medicineIdToRecordsCountMap.get(medicine.getId());
        if (countOfRecords == null) {
          countOfRecords = 0;
        }
        runningItem.setMedicineRecordCount(countOfRecords);
      }

      // The counts are written on this background thread, but the redraw must run on the UI
      // thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          listViewAdapter.notifyDataSetChanged();
        }
      });
    }
  }

  /**
   * Background wrapper so the service query in refreshMedicinesList stays off the UI thread.
   */
  class RefreshAllMedicinesThread extends Thread {
    public void run() {
      refreshMedicinesList();
    }
  }

}
