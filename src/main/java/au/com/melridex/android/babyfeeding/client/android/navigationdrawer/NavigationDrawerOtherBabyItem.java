/*
 * Drives the drawer row for a second baby, who may live in a separate companion app or inside this
 * app. styleView styles the row at once, then starts a worker thread. That thread decides where
 * the other baby comes from and puts the same kind of listener on both the add button and the
 * switch view. It also works out a display name and an optional picture. It posts them back to the
 * UI thread, which shows either the find layout or the switch-to layout. The row itself has no
 * click action, and getTagId returns the class's simple name, unlike the other drawer items here.
 */
package au.com.melridex.android.babyfeeding.client.android.navigationdrawer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.baby.CachedBabyImage;
import au.com.melridex.android.babyfeeding.baby.SwitchBabyService;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.BabyIdControl;
import au.com.melridex.android.babyfeeding.client.android.secondbaby.SecondBabyChoicesActivity;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.sync.AddSecondBabyInProNeedsLiteDialog;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.secondbaby.SecondBabyService;
import au.com.melridex.android.babyfeeding.secondbaby.SelectedBabyRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import org.apache.commons.lang.StringUtils;

public class NavigationDrawerOtherBabyItem implements NavigationDrawerItem {

    private final Activity activity;
    /**
     * Supplies the companion app's content provider URI and the intent that launches that app.
     */
    private final SwitchBabyService switchBabyService;
    private final ApplicationPropertiesRegistryImpl registry;
    /**
     * Reports whether a secondary baby exists inside this app and gives the other baby's
     * identifier.
     */
    private final SelectedBabyRegistry selectedBabyRegistry;
    /**
     * Performs the in-app baby switch when SwitchSecondBabyInternallyListener fires.
     */
    private final SecondBabyService secondBabyService;
    
    public NavigationDrawerOtherBabyItem(Activity activity) {
        this.activity = activity;
        // Each collaborator is created once per item from the activity and reused by every
        // styleView call and listener.
        this.switchBabyService = new SwitchBabyService(activity);
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.selectedBabyRegistry = new SelectedBabyRegistry(activity);
        this.secondBabyService = new SecondBabyService(activity);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.navigation_drawer_row_other_baby;
    }

    @Override
    public String getTagId() {
        // The tag is the same for every instance of this class.
        return getClass().getSimpleName();
    }

    @Override
    public void styleView(View row, SkinConfigFactory f) {
        row.findViewById(R.id.navigation_drawer_row_other_baby_row_container).setBackgroundResource(f.navigationDrawerRowBackground());
        row.findViewById(R.id.navigation_drawer_title_item_seperator).setBackgroundResource(f.navigationDrawerTitleSeperatorColor());
        
        // These views are final because the worker thread and the UI Runnable below read them
        // after styleView has returned.
        final ImageView navigation_drawer_row_baby_picture = (ImageView) row.findViewById(R.id.navigation_drawer_row_baby_picture);
        
        final TextView navigation_drawer_row_title = (TextView) row.findViewById(R.id.navigation_drawer_row_title);
        navigation_drawer_row_title.setTextAppearance(activity, f.navigationDrawerSubTitleText());
        
        final View navigation_drawer_row_other_baby_switch = row.findViewById(R.id.navigation_drawer_row_other_baby_switch);
        navigation_drawer_row_other_baby_switch.setBackgroundResource(f.navigationDrawerRowBackground());
        
        final View navigation_drawer_row_other_baby_find = row.findViewById(R.id.navigation_drawer_row_other_baby_find);
        
        final View add_another_baby_button = row.findViewById(R.id.add_another_baby_button);
        
        TextView switch_baby_helpful_removal_hint = (TextView) row.findViewById(R.id.switch_baby_helpful_removal_hint);
        // The hint and baby-name styles come from the registry's current skin, not from the f
        // argument.
        switch_baby_helpful_removal_hint.setTextAppearance(activity, registry.skin().getSkinConfigFactory().noNotesTextStyle());
        
        final TextView navigation_drawer_row_baby_name = (TextView) row.findViewById(R.id.navigation_drawer_row_baby_name);
        navigation_drawer_row_baby_name.setTextAppearance(activity, registry.skin().getSkinConfigFactory().switchBabyName());
                
        // Each styleView call starts its own thread, and each thread ends by posting exactly one
        // UI update.
        new Thread() {
            public void run() {
                // defaultName also acts as a marker. If name still equals it at the end, no other
                // baby was found and the find layout is shown.
                final String defaultName = activity.getString(R.string.dialogMainMenu_second_baby_add_button);
                String name = defaultName;
                Bitmap otherBabyBitmap = null;
                Cursor cursor = null;
                
                try {
                    // Any exception is printed and swallowed, which leaves cursor null so the
                    // branches below choose the listeners instead.
                    Uri babyNameContentProvider = switchBabyService.getOtherAppBabyContentProviderUri();
                    cursor = activity.managedQuery(babyNameContentProvider,
                                                   null,
                                                   null,
                                                   null,
                                                   null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Decision order: a non-null cursor wins. Otherwise, on an underlying lite
                // install, pro users get the in-app switch or add and non-pro users get the
                // upgrade prompt. Anything else gets the offer to find the lite app. Example:
                // cursor null, isUnderlyingLite true, isPro true and no secondary baby gives
                // AddSecondBabyInternallyListener, and name stays defaultName.
                if (cursor != null) {
                    try {
                        add_another_baby_button.setOnClickListener(new OpenOtherAppListener());
                        navigation_drawer_row_other_baby_switch.setOnClickListener(new OpenOtherAppListener());
                        
                        // Column index 1 of the first row is read as the name. An empty cursor or
                        // a blank value keeps defaultName, so the find layout is shown while the
                        // listeners still open the companion app.
                        String temporaryName = cursor.moveToFirst() ? cursor.getString(1) : null;
                        if (temporaryName != null && !"".equals(temporaryName.trim())) {
                            name = temporaryName.trim();
                        }
                    } finally {
                        // This is in a finally block so that management stops and the cursor is
                        // closed even if reading throws.
                        activity.stopManagingCursor(cursor);
                        cursor.close();
                    }
                } else if (registry.isUnderlyingLite()) {
                    if (registry.isPro()) {
                        boolean hasSecondaryBaby = selectedBabyRegistry.hasSecondaryBaby();
                        // The name and picture are resolved only when a secondary baby exists.
                        // Otherwise name stays defaultName and no picture is loaded.
                        if (hasSecondaryBaby) {
                            String temporaryName = new SecondBabyService(activity).getOtherBabyName();
                            
                            if (StringUtils.isBlank(temporaryName)) {
                                name = activity.getString(R.string.second_baby_default_name);
                            } else {
                                name = temporaryName;
                            }
                            
                            BabyIdControl otherBi = BabyIdControl.FOR_ID(selectedBabyRegistry.getOtherBabyIdentifier());
                            // The bitmap is fetched only when a cached image exists for the other
                            // baby's id. Otherwise it stays null and the picture view is hidden.
                            if (CachedBabyImage.hasImage(activity, otherBi)) {
                                otherBabyBitmap = CachedBabyImage.getCachedImage(activity, otherBi);
                            }
                            
                            add_another_baby_button.setOnClickListener(new SwitchSecondBabyInternallyListener());
                            navigation_drawer_row_other_baby_switch.setOnClickListener(new SwitchSecondBabyInternallyListener());
                        } else {
                            add_another_baby_button.setOnClickListener(new AddSecondBabyInternallyListener(activity));
                            navigation_drawer_row_other_baby_switch.setOnClickListener(new AddSecondBabyInternallyListener(activity));
                        }
                    } else {
                        add_another_baby_button.setOnClickListener(new UpgradeRequiredListener());
                        navigation_drawer_row_other_baby_switch.setOnClickListener(new UpgradeRequiredListener());
                    }
                } else {
                    add_another_baby_button.setOnClickListener(new FindLiteAppListener());
                    navigation_drawer_row_other_baby_switch.setOnClickListener(new FindLiteAppListener());
                }
                
                // Copied into finals so the Runnable can capture the values worked out on this
                // thread.
                final String finalName = name; 
                final Bitmap finalOtherBabyBitmap = otherBabyBitmap;
                // Android views may only be changed on the thread that created them, so all
                // visibility and text updates are posted here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalOtherBabyBitmap != null) {
                            navigation_drawer_row_baby_picture.setImageBitmap(finalOtherBabyBitmap);
                            navigation_drawer_row_baby_picture.setVisibility(View.VISIBLE);
                        } else {
                            navigation_drawer_row_baby_picture.setVisibility(View.GONE);
                        }
                        
                        // Equality with defaultName, not emptiness, chooses the layout. The result
                        // is either the second-baby title with the find view, or the switch-to
                        // title with the switch view.
                        if (defaultName.equals(finalName)) {
                            navigation_drawer_row_title.setText(activity.getString(R.string.dialogMainMenu_second_baby_title).toUpperCase());
                            toggleVisibilityIfRequired(navigation_drawer_row_other_baby_switch, View.GONE);
                            toggleVisibilityIfRequired(navigation_drawer_row_other_baby_find, View.VISIBLE);
                        } else {
                            navigation_drawer_row_title.setText(activity.getString(R.string.dialogMainMenu_second_baby_title_switchto).toUpperCase());
                            toggleVisibilityIfRequired(navigation_drawer_row_other_baby_switch, View.VISIBLE);
                            toggleVisibilityIfRequired(navigation_drawer_row_other_baby_find, View.GONE);
                        }
                        
                        navigation_drawer_row_baby_name.setText(finalName);
                    }
                });
            }
        }.start();
    }
    
    /**
     * setVisibility is called only when the state actually differs, so repeated styling leaves
     * views already in the target state alone.
     */
    private void toggleVisibilityIfRequired(View view, int visibilityLevel) {
        if (view.getVisibility() != visibilityLevel) {
            view.setVisibility(visibilityLevel);
        }
    }
    
    @Override
    public boolean clicked() {
        // The row as a whole does nothing on click; its add button and switch view carry the
        // listeners set in styleView.
        return false;
    }
    
    /**
     * Static and holding its own activity reference, unlike the inner listeners, which use the
     * enclosing item's fields.
     */
    private static class AddSecondBabyInternallyListener implements OnClickListener {
        private Activity activity;
        
        public AddSecondBabyInternallyListener(Activity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(View view) {
            activity.startActivity( new Intent(activity, SecondBabyChoicesActivity.class));
        }
    }
    
    /**
     * Chosen when no cursor came back and the install is not an underlying lite one.
     */
    private class FindLiteAppListener implements OnClickListener {
       public void onClick(View view) {
           new AddSecondBabyInProNeedsLiteDialog(activity).show();
       }
    }
        
    /**
     * Switches the selected baby inside this app, then recreates the activity so the current
     * screen is rebuilt for the newly selected baby.
     */
    private class SwitchSecondBabyInternallyListener implements OnClickListener {
       public void onClick(View view) {
           secondBabyService.switchBaby();
           activity.recreate();
       }
    }
    
    /**
     * Chosen for underlying lite installs where isPro is false.
     */
    private class UpgradeRequiredListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            StartUpgradeActivityUtil.startUpgradeActivity(activity);
        }
     }
    
    /**
     * Chosen whenever the companion content provider returned a cursor. It starts the intent that
     * SwitchBabyService builds for that app.
     */
    private class OpenOtherAppListener implements OnClickListener {
        public void onClick(View view) {
           Intent intentForOtherApp = switchBabyService.getIntentForOtherApp();
           activity.startActivity( intentForOtherApp);  
        }
    }
}
