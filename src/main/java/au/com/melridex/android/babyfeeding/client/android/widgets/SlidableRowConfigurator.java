/*
 * Wires the touch handlers of a list row whose main data container slides sideways to uncover a
 * strip of action buttons (close, popup, edit, delete) beneath it. The caller runs configure on
 * each inflated row view; it looks up the container and buttons by id and attaches listeners that
 * all move the row through openDrawer and closeDrawer. Open or closed state lives only in the
 * container's view tag ("SET" or "NOTSET"), so every handler reads and writes the same flag
 * through isClosed and isOpened. The slide distance is built from dimension resources and the
 * button count, and the same distance is applied to an optional overlay layer so both layers move
 * together.
 */
package au.com.melridex.android.babyfeeding.client.android.widgets;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.dialogs.ManageShortNoteDialog;
import au.com.melridex.android.babyfeeding.client.android.dialogs.ShortNoteDialogEntity;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class SlidableRowConfigurator {

    private final Activity activity;

    /**
     * The note that the popup dialog shows and the delete action removes; each row configured by
     * this instance acts on this one entity.
     */
    private ShortNoteDialogEntity shortNoteDialogEntity;

    /**
     * Run by the edit button only after the drawer has been closed.
     */
    private View.OnClickListener editListener;

    public SlidableRowConfigurator(Activity activity, ShortNoteDialogEntity shortNoteDialogEntity, View.OnClickListener editListener) {
        this.activity = activity;
        this.shortNoteDialogEntity = shortNoteDialogEntity;
        this.editListener = editListener;
    }

    /**
     * numberOfButtons should match the buttons the layout reveals, because it sets how far the
     * container slides on both open and close.
     */
    public void configure(final View mainView, final int numberOfButtons) {
        final View main_data_container = mainView.findViewById(R.id.slidable_hidden_basement_row_main_data_container);

        // Shared by the long click and the popup button: it opens the note dialog, passing true as
        // its third argument, and closes the drawer once the note is updated if the row is still
        // open.
        View.OnClickListener showPopupListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManageShortNoteDialog manageShortNoteDialog = new ManageShortNoteDialog(activity,
                                                                                        shortNoteDialogEntity,
                                                                                        true);
                manageShortNoteDialog.setOnNoteUpdatedListener(new GeneralListener() {
                    @Override
                    public void onEvent() {
                        // The guard matters because closeDrawer always animates from the full open
                        // offset back to 0; on a row that is already closed it would jump the row
                        // open and slide it back.
                        if (isOpened(main_data_container)) {
                            closeDrawer(main_data_container, numberOfButtons, mainView);
                        }
                    }
                });
                manageShortNoteDialog.show();
            }
        };

        // A plain tap on the row flips it between open and closed.
        main_data_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAnimationOfRow(main_data_container, numberOfButtons, mainView);
            }
        });

        // Returning true consumes the long press, so Android does not also deliver the tap and
        // toggle the drawer.
        main_data_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog is shown before the drawer closes, so when the dialog's update
                // callback runs later the row is usually already closed and the callback does
                // nothing.
                showPopupListener.onClick(view);
                if (isOpened(main_data_container)) {
                    closeDrawer(main_data_container, numberOfButtons, mainView);
                }

                return true;
            }
        });

        View closeButton = mainView.findViewById(R.id.slidable_hidden_basement_row_button_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAnimationOfRow(main_data_container, numberOfButtons, mainView);
            }
        });

        View popupButton = mainView.findViewById(R.id.slidable_hidden_basement_row_button_popup);
        popupButton.setOnClickListener(showPopupListener);


        View editButton = mainView.findViewById(R.id.slidable_hidden_basement_row_button_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row is put back at rest before the caller's edit handling starts.
                if (isOpened(main_data_container)) {
                    closeDrawer(main_data_container, numberOfButtons, mainView);
                }

                editListener.onClick(view);
            }
        });

        View deleteButton = mainView.findViewById(R.id.slidable_hidden_basement_row_button_delete);
        View.OnClickListener deletionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both answers close the drawer, and unlike the edit path they do not check
                // isOpened first.
                AlertDialogFactory.newAlertBuilder(activity)
                                  .setMessage(activity.getString(R.string.short_note_dialog_note_deleted_confirm_message))
                                  .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface anInterface, int i) {

                                          closeDrawer(main_data_container, numberOfButtons, mainView);
                                          shortNoteDialogEntity.doDelete();
                                          // After the delete, the activity starts a fresh instance
                                          // of its own class and finishes the current one, so the
                                          // list is rebuilt without the removed row.
                                          Intent intent = new Intent(activity, activity.getClass());
                                          activity.startActivity(intent);
                                          activity.finish();
                                          Toast.makeText(activity, activity.getString(R.string.short_note_dialog_note_deleted_confirmed), Toast.LENGTH_LONG).show();
                                          anInterface.dismiss();
                                      }
                                  })
                                  .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface anInterface, int i) {
                                          closeDrawer(main_data_container, numberOfButtons, mainView);
                                          anInterface.dismiss();
                                      }
                                  })
                                  .show();
            }
        };
        deleteButton.setOnClickListener(deletionListener);
    }

    /**
     * A row with no tag yet counts as closed, so the first tap opens it.
     */
    private void toggleAnimationOfRow(View main_data_container, int numberOfButtons, View mainView) {
        if (isClosed(main_data_container)) {
            openDrawer(main_data_container, numberOfButtons, mainView);
        } else {
            closeDrawer(main_data_container, numberOfButtons, mainView);
        }
    }

    /**
     * A null tag counts as closed, so a row is closed until openDrawer first runs. Any tag other
     * than "NOTSET" counts as open.
     */
    private boolean isClosed(View main_data_container) {
        boolean closed = false;
        Object tag = main_data_container.getTag();
        if (tag == null || "NOTSET".equals(tag.toString())) {
            closed = true;
        }
        return closed;
    }

    private boolean isOpened(View main_data_container) {
        return !isClosed(main_data_container);
    }

    /**
     * The tag is set as soon as the animation starts, not when it ends, so a tap during the 200 ms
     * slide already sees the row as closed.
     */
    private void closeDrawer(View main_data_container, int numberOfButtons, View mainView) {
        int widthToMoveAcross = calculateWidthToMoveAcross(numberOfButtons);
        ObjectAnimator anim = ObjectAnimator.ofFloat(main_data_container, "translationX", widthToMoveAcross, 0).setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        main_data_container.setTag("NOTSET");

        //also shift the overlay layer
        View slidable_overlay_layer = mainView.findViewById(R.id.slidable_overlay_layer);
        if (slidable_overlay_layer != null) {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(slidable_overlay_layer, "translationX", widthToMoveAcross, 0).setDuration(200);
            anim2.setInterpolator(new DecelerateInterpolator());
            anim2.start();
        }
    }

    /**
     * Slides from 0 to the positive offset, moving the container and overlay right to expose the
     * buttons on the left.
     */
    private void openDrawer(View main_data_container, int numberOfButtons, View mainView) {
        int widthToMoveAcross = calculateWidthToMoveAcross(numberOfButtons);
        ObjectAnimator anim = ObjectAnimator.ofFloat(main_data_container, "translationX", 0, widthToMoveAcross).setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        main_data_container.setTag("SET");

        //also shift the overlay layer
        View slidable_overlay_layer = mainView.findViewById(R.id.slidable_overlay_layer);
        if (slidable_overlay_layer != null) {
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(slidable_overlay_layer, "translationX", 0, widthToMoveAcross).setDuration(200);
            anim2.setInterpolator(new DecelerateInterpolator());
            anim2.start();
        }
    }

    /**
     * Example: close button 48 px, close-to-others separator 8, button separator 4, button width
     * 56 and three buttons give 48 + 8 + 4 + 56 × 3 = 228 px; the button separator is added only
     * once, whatever the count. The dimensions are read again on every call.
     */
    private int calculateWidthToMoveAcross(int numberOfButtons) {
        int slidable_hidden_basement_row_close_button_width = activity.getResources().getDimensionPixelSize(R.dimen.slidable_hidden_basement_row_close_button_width);
        int slidable_hidden_basement_row_close_button_to_others_separator = activity.getResources().getDimensionPixelSize(R.dimen.slidable_hidden_basement_row_close_button_to_others_separator);
        int slidable_hidden_basement_row_button_width = activity.getResources().getDimensionPixelSize(R.dimen.slidable_hidden_basement_row_button_width);
        int slidable_hidden_basement_row_button_separator = activity.getResources().getDimensionPixelSize(R.dimen.slidable_hidden_basement_row_button_separator);

        return slidable_hidden_basement_row_close_button_width +
               slidable_hidden_basement_row_close_button_to_others_separator +
               slidable_hidden_basement_row_button_separator +
               (slidable_hidden_basement_row_button_width * numberOfButtons);
    }
}
