/*
 * Builds and drives a floating action button that runs a single action directly, or becomes a
 * toggle for a menu of labelled buttons once a second row is added. The constructor finds the fab,
 * its container and the revealed-row container in the activity layout. It also clears existing
 * rows, reads the skin's resources and may start a repeating bounce. addRevealedButton inflates
 * each row, records its views in parallel lists and rewires the fab's click. The fab's tag holds
 * the open state, which the click toggle sets and closeFab clears. refresh re-reads registry and
 * skin settings and re-applies them, with fresh labels and icons, to every recorded row.
 */
package au.com.melridex.android.babyfeeding.utilities.fab;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.dialogs.SetAsFavoriteDialog;
import au.com.melridex.android.babyfeeding.client.android.favorites.FavoriteScreenType;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.utils.StartUpgradeActivityUtil;
import au.com.melridex.android.babyfeeding.client.android.widgets.GeneralListener;
import au.com.melridex.android.babyfeeding.utilities.ThreadUtil;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FloatingActionButtonMenuManager {

    /**
     * Opening indexes a reversed copy of this list by row position, so the menu supports at most
     * five rows; row 0 gets the button 5 animation, row 1 button 4, and so on.
     */
    private static final List<Integer> REVEALED_BUTTON_POP_IN_ANIMATION_IDS = Arrays.<Integer>asList(
            R.anim.floating_action_button_revealed_button_1_pop_in,
            R.anim.floating_action_button_revealed_button_2_pop_in,
            R.anim.floating_action_button_revealed_button_3_pop_in,
            R.anim.floating_action_button_revealed_button_4_pop_in,
            R.anim.floating_action_button_revealed_button_5_pop_in
    );

    private final Activity activity;

    private final ApplicationPropertiesRegistryImpl registry;

    /**
     * Index i of this list and the two below refers to the same row, because addRevealedButton
     * appends to all three together; the open and close loops rely on that alignment.
     */
    private final List<View> revealedButtonRows;

    private final List<View> revealedButtonRowContainers;

    private final List<View> revealedTextLabelContainers;

    /**
     * Each row's icon view and label view is paired with the source that produced it, so refresh
     * can recompute the icon and label.
     */
    private final List<IconSourceCache> iconSourceCaches;

    private final List<IconStringCache> iconStringCaches;

    private final ViewGroup feed_baby_fab_button_revealed_container;

    private final FloatingActionButton fab;

    private final View feed_baby_fab_button_container_background;

    /**
     * Stays null until configureWithFavoriteButton runs; refreshFavoriteButton does nothing while
     * it is null.
     */
    private FavoriteScreenType activityType;

    private ImageView favoriteStarImageView;

    private TextView favoriteStarLabelView;

    /**
     * While true, animateFab restarts the bounce each time it ends; the first fab tap clears it
     * through stopAnimatingFab.
     */
    private boolean shouldAnimateFabIn;

    /**
     * Skin resources are held so that rows added later use the current skin; refresh reloads them
     * and re-applies them to existing rows.
     */
    private int fabButtonRevealedBackgroundResource;

    private int fabButtonRevealed_labelAppearanceResourceId;

    private int fabButtonRevealed_LabelBackgroundResource;

    public FloatingActionButtonMenuManager(final Activity activity) {
        this.activity = activity;
        registry = new ApplicationPropertiesRegistryImpl(activity);

        revealedButtonRows = new ArrayList<View>();
        revealedButtonRowContainers = new ArrayList<View>();
        revealedTextLabelContainers = new ArrayList<View>();
        iconSourceCaches = new ArrayList<IconSourceCache>();
        iconStringCaches = new ArrayList<IconStringCache>();

        // Read before animateFab below, because the bounce loop only starts when this flag is
        // already set.
        shouldAnimateFabIn = registry.isFabAnimated();

        fab = (FloatingActionButton) activity.findViewById(R.id.feed_baby_fab_button);

        View feed_baby_fab_button_container = activity.findViewById(R.id.feed_baby_fab_button_container);

        // The container is optional in the layout; without it no bounce runs.
        if(feed_baby_fab_button_container != null) {
            animateFab(activity, feed_baby_fab_button_container);
        }

        SkinConfigFactory f = registry.skin().getSkinConfigFactory();

        fabButtonRevealedBackgroundResource = f.fabButtonRevealed_BackgroundButtons();
        fabButtonRevealed_labelAppearanceResourceId = f.fabButtonRevealed_LabelAppearanceResourceId();
        fabButtonRevealed_LabelBackgroundResource= f.fabButtonRevealed_LabelBackgroundResourceId();

        feed_baby_fab_button_revealed_container= (ViewGroup) activity
                .findViewById(R.id.feed_baby_fab_button_revealed_container);

        // Clears any rows already in the container, so its children match this manager's lists,
        // which start empty.
        feed_baby_fab_button_revealed_container.removeAllViews();

        feed_baby_fab_button_container_background = activity.findViewById(R.id.feed_baby_fab_button_container_background);

        // The background is optional; when present, a tap on it closes an open menu.
        if(feed_baby_fab_button_container_background != null) {
            feed_baby_fab_button_container_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    closeFab();
                }
            });
        }
    }

    /**
     * Clearing the flag ends the bounce loop at the end of the current pass, because animateFab
     * checks it before each restart.
     */
    private void stopAnimatingFab() {
        shouldAnimateFabIn = false;
        registry.markHasTappedFab();
    }

    /**
     * Loops by calling itself from onAnimationEnd, re-checking shouldAnimateFabIn each pass. A
     * fresh animation is loaded each time, and clearAnimation drops the previous one before
     * starting.
     */
    private void animateFab(final Activity activity, final View feed_baby_fab_button_container) {
        if(shouldAnimateFabIn) {
            final Animation fab_button_bounce = AnimationUtils.loadAnimation(activity, R.anim.fab_button_bounce);

            fab_button_bounce.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {}

                @Override
                public void onAnimationEnd(final Animation animation) {
                    animateFab(activity, feed_baby_fab_button_container);
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {}
            });

            feed_baby_fab_button_container.clearAnimation();
            feed_baby_fab_button_container.startAnimation(fab_button_bounce);
        }
    }

    /**
     * Turns the fab into the open and close toggle for the menu, replacing any single-action
     * listener set earlier.
     */
    private void initializeFabButtonWithRevealedMenuContent() {
        fab.setImageResource(R.drawable.fab_button_bubbles);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                stopAnimatingFab();
                if (isClosed()) {
                    // The tag is marked open before the animations start, so isClosed and closeFab
                    // see the new state at once.
                    fab.setTag(Boolean.TRUE);

                    // Rotates the fab from 0 to 90 degrees over 200 ms; closeFab runs the same
                    // rotation in reverse.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(fab, "rotation", 0f, 90f);
                    anim.setDuration(200);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();

                    // The constant is copied before reversing so it is left unchanged. With three
                    // rows, rows 0, 1 and 2 use the button 5, 4 and 3 pop-ins.
                    final List<Integer> reversedAnimations = new ArrayList<Integer>(REVEALED_BUTTON_POP_IN_ANIMATION_IDS);
                    Collections.reverse(reversedAnimations);

                    for(int i = 0; i < revealedButtonRows.size(); i++) {
                        View revealedButtonRow = revealedButtonRows.get(i);
                        View revealedButtonRowContainer = revealedButtonRowContainers.get(i);
                        View revealedTextLabelContainer = revealedTextLabelContainers.get(i);
                        Integer animationId = reversedAnimations.get(i);

                        Animation popInAnimation = AnimationUtils.loadAnimation(activity, animationId);
                        // The button and the label each get their own Animation instance, because
                        // each view runs its own animation.
                        Animation popInAnimationForLabel = AnimationUtils.loadAnimation(activity, animationId);

                        revealedButtonRow.startAnimation(popInAnimation);
                        revealedTextLabelContainer.startAnimation(popInAnimationForLabel);
                        revealedButtonRow.setVisibility(View.VISIBLE);
                        revealedButtonRowContainer.setVisibility(View.VISIBLE);
                        revealedTextLabelContainer.setVisibility(View.VISIBLE);
                    }

                    feed_baby_fab_button_revealed_container.setVisibility(View.VISIBLE);

                    if(feed_baby_fab_button_container_background != null) {
                        feed_baby_fab_button_container_background.setVisibility(View.VISIBLE);
                    }

                    // A worker thread waits 20 ms and then posts the close icon to the UI thread,
                    // since views may only be changed there.
                    new Thread(){
                        public void run(){
                            ThreadUtil.sleepFor(20);
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    fab.setImageResource(R.drawable.fab_button_icon_close);
                                }
                            });
                        }
                    }.start();
                } else {
                    closeFab();
                }
            }
        });
    }

    // The fab's tag holds whether the revealed menu is currently open.
    private boolean isClosed() {
        // A null tag, meaning the menu has never been opened, counts as closed.
        final Boolean opened = (Boolean) fab.getTag();
        return opened == null || !opened;
    }

    /**
     * Adds a row whose action, label and icon all depend on whether activityType equals the
     * favorite saved in the registry. activityType is stored for refreshFavoriteButton.
     */
    public void configureWithFavoriteButton(final FavoriteScreenType activityType) {
        this.activityType = activityType;

        View row = addRevealedButton(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                FavoriteScreenType currentSavedFavoriteType = registry.getFavoriteScreenType();

                // When this screen is already the favorite, the click does nothing beyond the
                // closeFab that addRevealedButton's wrapper adds.
                if(activityType != currentSavedFavoriteType) {
                    if(registry.isPaidFor()) {
                        // The dialog's event triggers refresh, so the star and label show the new
                        // favorite.
                        new SetAsFavoriteDialog(activity, activityType, new GeneralListener() {
                            @Override
                            public void onEvent() {
                                refresh();
                            }
                        }).show();
                    } else {
                        // Users who have not paid are sent to the upgrade screen instead of the
                        // dialog.
                        StartUpgradeActivityUtil.startUpgradeActivity(activity);
                    }

                }
            }
        }, new FloatingActionButtonMenuStringSource() {
            @Override
            public String getLabel() {
                // This is re-evaluated when the row is added and on every refresh, so the label
                // follows later favorite changes.
                FavoriteScreenType currentSavedFavoriteType = registry.getFavoriteScreenType();

                int stringResourceId;

                if(activityType == currentSavedFavoriteType) {
                    stringResourceId = R.string.fab_button_revealed_button_label_favorited;
                } else if (registry.isPaidFor()) {
                    stringResourceId = R.string.fab_button_revealed_button_label_set_as_favorite;
                } else {
                    stringResourceId = R.string.fab_button_revealed_button_label_set_as_favorite;
                }

                return activity.getString(stringResourceId);
            }
        }, new FloatingActionButtonMenuIconSource() {
            @Override
            public int getDrawableResourceId() {

                FavoriteScreenType currentSavedFavoriteType = registry.getFavoriteScreenType();

                int starImageResourceId;

                if(activityType == currentSavedFavoriteType) {
                    starImageResourceId = R.drawable.fab_button_favorite_on;
                } else if (registry.isPaidFor()) {
                    starImageResourceId = R.drawable.fab_button_favorite;
                } else {
                    starImageResourceId = R.drawable.fab_button_favorite;
                }

                return starImageResourceId;
            }
        });

        // The row's icon and label views are kept so that refreshFavoriteButton can update them
        // directly.
        favoriteStarImageView = (ImageView) row.findViewById(R.id.floating_action_button_revealed_row_button_image);
        favoriteStarLabelView = (TextView) row.findViewById(R.id.floating_action_button_revealed_row_text_label);
    }

    /**
     * Applies the same favorite and not-favorite resources as the sources above, but writes them
     * directly to the stored views.
     */
    private void refreshFavoriteButton() {
        if(activityType != null) {
            FavoriteScreenType savedFavoriteType = registry.getFavoriteScreenType();

            if(activityType == savedFavoriteType) {
                favoriteStarImageView.setImageResource(R.drawable.fab_button_favorite_on);
                favoriteStarLabelView.setText(R.string.fab_button_revealed_button_label_favorited);
            } else {
                favoriteStarImageView.setImageResource(R.drawable.fab_button_favorite);
                favoriteStarLabelView.setText(R.string.fab_button_revealed_button_label_set_as_favorite);
            }
        }
    }

    /**
     * Builds one menu row and returns it. The caller's listener is wrapped so that every row tap
     * also closes the menu, and both the button and the label area use the wrapper.
     */
    public View addRevealedButton(final View.OnClickListener onRevealedButtonClickedListener, final FloatingActionButtonMenuStringSource stringSource, final FloatingActionButtonMenuIconSource iconSource) {

        View.OnClickListener compositeRevealedButtonClickedListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onRevealedButtonClickedListener.onClick(view);
                closeFab();
            }
        };

        // Inflated without a parent; the row is attached to the revealed container further down.
        View row = activity.getLayoutInflater().inflate(R.layout.floating_action_button_revealed_row, null);
        View floating_action_button_revealed_row_button_container = row.findViewById(R.id.floating_action_button_revealed_row_button_container);
        floating_action_button_revealed_row_button_container.setBackgroundResource(fabButtonRevealedBackgroundResource);
        floating_action_button_revealed_row_button_container.setOnClickListener(compositeRevealedButtonClickedListener);
        // The button container and the whole row are appended here, and the label container below,
        // keeping index i aligned across the three lists.
        revealedButtonRows.add(floating_action_button_revealed_row_button_container);
        revealedButtonRowContainers.add(row);

        View floating_action_button_revealed_row_text_label_container_parent = row.findViewById(R.id.floating_action_button_revealed_row_text_label_container_parent);
        // The label's parent shares the wrapped listener, so a tap on the text acts like a tap on
        // the button.
        floating_action_button_revealed_row_text_label_container_parent.setOnClickListener(compositeRevealedButtonClickedListener);

        View floating_action_button_revealed_row_text_label_container = row.findViewById(R.id.floating_action_button_revealed_row_text_label_container);
        floating_action_button_revealed_row_text_label_container.setBackgroundResource(fabButtonRevealed_LabelBackgroundResource);
        revealedTextLabelContainers.add(floating_action_button_revealed_row_text_label_container);
        TextView floating_action_button_revealed_row_text_label = (TextView) row.findViewById(R.id.floating_action_button_revealed_row_text_label);
        floating_action_button_revealed_row_text_label.setTextAppearance(activity, fabButtonRevealed_labelAppearanceResourceId);
        floating_action_button_revealed_row_text_label.setText(stringSource.getLabel());

        // The label view is cached with its source so that refresh can call getLabel again.
        iconStringCaches.add(new IconStringCache(floating_action_button_revealed_row_text_label, stringSource));


        ImageView floating_action_button_revealed_row_button_image = (ImageView) row.findViewById(R.id.floating_action_button_revealed_row_button_image);
        floating_action_button_revealed_row_button_image.setImageResource(iconSource.getDrawableResourceId());

        iconSourceCaches.add(new IconSourceCache(floating_action_button_revealed_row_button_image, iconSource));

        feed_baby_fab_button_revealed_container.addView(row);

        // After the first call the size is 1, so the fab shows that row's icon and runs its action
        // directly. From the second call the size is 2 or more, and the fab becomes the menu
        // toggle.
        if(revealedButtonRows.size() > 1) {
            initializeFabButtonWithRevealedMenuContent();
        } else {
            initializeFabButtonWithCurrentIcon(onRevealedButtonClickedListener, iconSource);
        }

        return row;
    }

    /**
     * The icon is read once here, and refresh updates it later. The click runs the row's unwrapped
     * listener and stops the bounce, without opening a menu or touching the tag.
     */
    private void initializeFabButtonWithCurrentIcon(final View.OnClickListener onRevealedButtonClickedListener, final FloatingActionButtonMenuIconSource source) {
        int drawableResourceId = source.getDrawableResourceId();
        fab.setImageResource(drawableResourceId);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onRevealedButtonClickedListener.onClick(view);
                stopAnimatingFab();
            }
        });
    }

    public void showFab() {
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * Closes first, so the menu rows and the background do not stay visible behind a hidden fab.
     */
    public void hideFab() {
        closeFab();
        fab.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the menu is already closed, so row taps, background taps, the fab toggle
     * and hideFab can all call it.
     */
    public void closeFab() {
        if(!isClosed()) {
            // Marked closed before the animations run, so a repeat call during the 300 ms close
            // sequence returns immediately.
            fab.setTag(Boolean.FALSE);

            final ObjectAnimator anim = ObjectAnimator.ofFloat(fab, "rotation", 90f, 0f);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();

            for(int i = 0; i < revealedButtonRows.size(); i++) {
                final View revealedButtonRow = revealedButtonRows.get(i);
                final View revealedButtonRowContainer = revealedButtonRowContainers.get(i);
                final View revealedTextLabelContainer = revealedTextLabelContainers.get(i);

                // Each row gets its own pop-out animation, whose end callback hides that row's
                // three views and restores the bubbles icon.
                Animation popOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.floating_action_button_revealed_button_pop_out);
                popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {}

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        revealedButtonRow.setVisibility(View.GONE);
                        revealedButtonRowContainer.setVisibility(View.GONE);
                        revealedTextLabelContainer.setVisibility(View.GONE);

                        fab.setImageResource(R.drawable.fab_button_bubbles);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {}
                });

                revealedButtonRow.startAnimation(popOutAnimation);
            }

            // After 100 ms the UI thread hides every row and the revealed container, whether or
            // not the pop-outs have finished, and starts the background fade.
            new Thread(){
                public void run(){
                    ThreadUtil.sleepFor(100);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            fab.setImageResource(R.drawable.fab_button_bubbles);

                            for(int i = 0; i < revealedButtonRows.size(); i++) {
                                View revealedButtonRow = revealedButtonRows.get(i);
                                View revealedButtonRowContainer = revealedButtonRowContainers.get(i);
                                View revealedTextLabelContainer = revealedTextLabelContainers.get(i);

                                revealedButtonRow.setVisibility(View.GONE);
                                revealedButtonRowContainer.setVisibility(View.GONE);
                                revealedTextLabelContainer.setVisibility(View.GONE);
                            }

                            feed_baby_fab_button_revealed_container.setVisibility(View.GONE);

                            if(feed_baby_fab_button_container_background != null) {
                                Animation floating_action_button_background_hiddenAnimation = AnimationUtils.loadAnimation(activity, R.anim.floating_action_button_background_hidden);
                                floating_action_button_background_hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(final Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(final Animation animation) {
                                        feed_baby_fab_button_container_background.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(final Animation animation) {}
                                });

                                feed_baby_fab_button_container_background.clearAnimation();
                                feed_baby_fab_button_container_background.startAnimation(floating_action_button_background_hiddenAnimation);
                            }
                        }
                    });

                    // The worker thread sleeps again, so the background is hidden a second time
                    // about 300 ms after closing starts, whatever the fade's end callback does.
                    ThreadUtil.sleepFor(200);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if(feed_baby_fab_button_container_background != null) {
                                feed_baby_fab_button_container_background.setVisibility(View.GONE);
                            }

                        }
                    });

                }
            }.start();
        }
    }

    /**
     * Re-reads the registry and skin and re-applies them to every recorded row. It expects at
     * least one row to have been added, since the single-row branch reads the first cache.
     */
    public void refresh() {
        shouldAnimateFabIn = registry.isFabAnimated();

        View feed_baby_fab_button_container = activity.findViewById(R.id.feed_baby_fab_button_container);
        // Only stops the bounce when the flag is now false, cancelling it at once rather than at
        // the end of the pass; a true flag does not restart it here.
        if(feed_baby_fab_button_container != null && !shouldAnimateFabIn) {
            feed_baby_fab_button_container.clearAnimation();
        }

        SkinConfigFactory f = registry.skin().getSkinConfigFactory();

        fabButtonRevealedBackgroundResource = f.fabButtonRevealed_BackgroundButtons();
        fabButtonRevealed_labelAppearanceResourceId = f.fabButtonRevealed_LabelAppearanceResourceId();
        fabButtonRevealed_LabelBackgroundResource= f.fabButtonRevealed_LabelBackgroundResourceId();

        refreshFavoriteButton();

        for(View view : revealedButtonRows) {
            view.setBackgroundResource(fabButtonRevealedBackgroundResource);
        }

        for(View view : revealedTextLabelContainers) {
            view.setBackgroundResource(fabButtonRevealed_LabelBackgroundResource);
        }

        for(IconSourceCache iconSourceCache : iconSourceCaches) {
            FloatingActionButtonMenuIconSource iconSource = iconSourceCache.getIconSource();
            ImageView imageView = iconSourceCache.getImageView();
            imageView.setImageResource(iconSource.getDrawableResourceId());
        }

        for(IconStringCache iconStringCache : iconStringCaches) {
            FloatingActionButtonMenuStringSource stringSource = iconStringCache.getStringSource();
            TextView textView = iconStringCache.getTextView();
            textView.setText(stringSource.getLabel());
        }

        // With several rows the fab shows the bubbles menu icon. With one row it shows that row's
        // current icon, matching what addRevealedButton chose.
        if(iconSourceCaches.size() > 1) {
            fab.setImageResource(R.drawable.fab_button_bubbles);
        } else {
            IconSourceCache sourceCache = iconSourceCaches.get(0);
            FloatingActionButtonMenuIconSource iconSource = sourceCache.getIconSource();
            final int drawableResourceId = iconSource.getDrawableResourceId();
            fab.setImageResource(drawableResourceId);
        }
    }

    /**
     * Pairs a row's image view with its icon source, so refresh can recompute the drawable.
     */
    private class IconSourceCache {

        private final ImageView imageView;

        private final FloatingActionButtonMenuIconSource iconSource;

        public IconSourceCache(final ImageView imageView, final FloatingActionButtonMenuIconSource iconSource) {
            this.imageView = imageView;
            this.iconSource = iconSource;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public FloatingActionButtonMenuIconSource getIconSource() {
            return iconSource;
        }

    }

    /**
     * Pairs a row's label view with its string source, so refresh can recompute the text.
     */
    private class IconStringCache {

        private final TextView textView;

        private final FloatingActionButtonMenuStringSource stringSource;

        public IconStringCache(final TextView textView, final FloatingActionButtonMenuStringSource stringSource) {
            this.textView = textView;
            this.stringSource = stringSource;
        }

        public TextView getTextView() {
            return textView;
        }

        public FloatingActionButtonMenuStringSource getStringSource() {
            return stringSource;
        }

    }

}
