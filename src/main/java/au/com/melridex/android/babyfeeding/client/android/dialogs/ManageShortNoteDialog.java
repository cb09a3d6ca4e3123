/*
 * Dialog for viewing and editing a short note held by a ShortNoteDialogEntity, which supplies the
 * note, its description and the delete and edit actions. The constructor prefills the text box and
 * heading from the entity, colours two areas with the current skin's row colour and wires three
 * buttons. Left asks to confirm deletion, middle opens the entity's edit activity, and right
 * writes the typed text to the entity and notifies the note-updated listener. Left and middle are
 * shown only when showOpenButton is true, otherwise the dialog offers saving alone.
 */
package au.com.melridex.android.babyfeeding.client.android.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.client.android.utils.DialogThemeIdUtility;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.AlertDialogFactory;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattendEditTextBlock;
import au.com.melridex.android.babyfeeding.utilities.layouts.FlattenedDialogThreeButtons;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

public class ManageShortNoteDialog extends Dialog {

    private final Activity activity;
    private final ShortNoteDialogEntity shortNoteDialogEntity;

    /**
     * Starts as a no-op listener so the save handler can call onEvent without a null check;
     * callers replace it through setOnNoteUpdatedListener.
     */
    private GeneralListener onNoteUpdatedListener;
    private FlattendEditTextBlock editBox;
    private final FlattenedDialogThreeButtons flattened_dialog_three_buttons;
    private TextView descriptionHeader;
    private boolean showOpenButton;



    /**
     * The dialog keeps Dialog's default cancelable setting, so the back key closes it without
     * writing the typed text.
     */
    public ManageShortNoteDialog(Activity activity, ShortNoteDialogEntity shortNoteDialogEntity, boolean showOpenButton) {
        super(activity, DialogThemeIdUtility.getThemeIdForDialog(activity));

        // Must precede setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manage_short_note);

        this.onNoteUpdatedListener = new NoActionOnNoteUpdatedListener();

        this.activity = activity;
        this.showOpenButton = showOpenButton;

        this.shortNoteDialogEntity = shortNoteDialogEntity;

        SkinConfigurator configurator = new SkinConfigurator(activity, this);
        configurator.configure();

        ApplicationPropertiesRegistryImpl registry = new ApplicationPropertiesRegistryImpl(activity);
        // The skin's factory supplies the row colour applied to the edit box container and the
        // incidental1 area.
        SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        editBox = (FlattendEditTextBlock) findViewById(R.dialog_manage_short_note.editBox);
        findViewById(R.dialog_manage_short_note.editBox_container).setBackgroundResource(skinConfigFactory.colorRow());
        flattened_dialog_three_buttons = (FlattenedDialogThreeButtons) findViewById(R.dialog_manage_short_note.flattened_dialog_three_buttons);
        findViewById(R.id.incidental1).setBackgroundResource(skinConfigFactory.colorRow());
        descriptionHeader = (TextView) findViewById(R.id.heading2_2);

        // Without a note, the edit box keeps the text it has from the layout.
        if (shortNoteDialogEntity.hasNote()) {
            editBox.setText(shortNoteDialogEntity.getNote());
        }

        initializeActionButtons();
        initializeDescriptionHeader(shortNoteDialogEntity);
        toggleShowOpenButton();
    }

    /**
     * One flag controls both the delete and edit buttons; the save button stays visible.
     */
    private void toggleShowOpenButton() {
        flattened_dialog_three_buttons.setLeftButtonVisible(showOpenButton);
        flattened_dialog_three_buttons.setMiddleButtonVisible(showOpenButton);
    }

    private void initializeDescriptionHeader(ShortNoteDialogEntity shortNoteDialogEntity) {
        descriptionHeader.setText(shortNoteDialogEntity.getDescription());
    }

    private void initializeActionButtons() {
        flattened_dialog_three_buttons.setOnClickListenerForLeft(new View.OnClickListener() {
            @Override public void onClick(View view) {
                buildAlertDialogToDelete();
            }
        });
        flattened_dialog_three_buttons.setOnClickListenerForMiddle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shortNoteDialogEntity.startEditActivity();
                dismiss();
            }
        });
        flattened_dialog_three_buttons.setOnClickListenerForRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is written to the entity before the listener fires, so the listener sees
                // the new note. The toast is shown after dismiss, using the activity as its
                // context.
                shortNoteDialogEntity.setNote(editBox.getText().toString());
                onNoteUpdatedListener.onEvent();
                dismiss();

                Toast.makeText(activity, activity.getString(R.string.short_note_dialog_note_updated), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens a yes/no confirmation on top of this dialog; only Yes deletes.
     */
    private void buildAlertDialogToDelete() {
        AlertDialogFactory.newAlertBuilder(activity)
                .setMessage(activity.getString(R.string.short_note_dialog_note_deleted_confirm_message))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // After deleting, the activity is restarted by launching a new instance of
                        // its own class and finishing the current one, so the screen is rebuilt
                        // without the note. This dialog and the confirmation are then both
                        // dismissed.
                        shortNoteDialogEntity.doDelete();
                        Intent intent = new Intent(activity, activity.getClass());
                        activity.startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, activity.getString(R.string.short_note_dialog_note_deleted_confirmed), Toast.LENGTH_LONG).show();
                        dismiss();
                        dialog.dismiss();
                    }
                 })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                 {
                     public void onClick(DialogInterface dialog, int whichButton)
                     {
                         dialog.dismiss();
                     }
                 })
                 .show();
    }

    /**
     * Replaces the no-op default for later taps of the save button. Must not be null, since the
     * save handler calls onEvent without a check.
     */
    public void setOnNoteUpdatedListener(GeneralListener onNoteUpdatedListener) {
        this.onNoteUpdatedListener = onNoteUpdatedListener;
    }

    /**
     * Default listener that ignores the update event.
     */
    private static class NoActionOnNoteUpdatedListener implements GeneralListener {
        @Override
        public void onEvent() { }
    }
}
