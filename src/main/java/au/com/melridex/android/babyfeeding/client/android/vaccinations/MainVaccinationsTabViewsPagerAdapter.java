/*
 * Pager adapter for the vaccination screen's four fixed pages: upcoming, missed, vaccinated and
 * re-import. instantiateItem builds each page lazily from child views that MainVaccinationActivity
 * prepared, then caches it by position. Later visits reattach the cached page instead of
 * rebuilding it. The counts passed in appear only in the page titles, and position 3 holds the
 * re-import view with no explanation or view-all button.
 */
package au.com.melridex.android.babyfeeding.client.android.vaccinations;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigurator;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainVaccinationsTabViewsPagerAdapter extends PagerAdapter {
    private MainVaccinationActivity activity;
    /**
     * Page cache keyed by position. Entries are never removed, so destroyItem only detaches a page
     * and instantiateItem reattaches the same view.
     */
    private Map<Integer, View> pages = new HashMap<Integer, View>();
    private List<View> upcomingViews;

    /**
     * Counts of vaccinations, not of views, because the view lists also hold group headers. They
     * are used only in getPageTitle.
     */
    private final int upcomingCount;
    private final int missedCount;
    private final int vaccinatedCount;
    private List<View> missedViews;
    private List<View> vaccinatedViews;

    private View reimportView;

    private final ApplicationPropertiesRegistryImpl applicationPropertiesRegistry;

    public MainVaccinationsTabViewsPagerAdapter(MainVaccinationActivity activity,
                                                List<View> upcomingViews,
                                                List<View> missedViews,
                                                List<View> vaccinatedViews,

                                                final int upcomingCount,
                                                final int missedCount,
                                                final int vaccinatedCount,
                                                View reimportView
    ) {

        this.activity = activity;
        
        this.upcomingViews = upcomingViews;
        this.missedViews = missedViews;
        this.vaccinatedViews = vaccinatedViews;

        this.upcomingCount = upcomingCount;
        this.missedCount = missedCount;
        this.vaccinatedCount = vaccinatedCount;
        
        this.reimportView = reimportView;
        
        // A separate registry made from the activity, used only to look up the skin's text styles.
        this.applicationPropertiesRegistry = new ApplicationPropertiesRegistryImpl(activity);
    }

    @Override
    public int getCount() {
        // Fixed page count. Any position other than 1, 2 or 3 is treated as upcoming in both
        // instantiateItem and getPageTitle.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so a reference comparison is
        // enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View parentView = pages.get(position);
        // Children are added only when a page is first built. Android throws when a view that
        // already has a parent is added again, so re-adding the children of a cached page would
        // fail.
        if (parentView == null) {
            parentView = activity.getLayoutInflater().inflate(R.layout.main_vaccinations_tab_views_individual_tab, null);

            String explanation;
            List<View> childrenViews;
            if (position == 1) {
                childrenViews = missedViews;
                explanation = activity.getString(R.string.vaccinations_screen_intro_missed);
            } else if (position == 2) {
                childrenViews = vaccinatedViews;
                explanation = activity.getString(R.string.vaccinations_screen_intro_vaccinated);
            } else if (position == 3){
                // Wraps the single re-import view in a one-element list so the same loop below can
                // add it.
                childrenViews = Arrays.asList(reimportView);
                explanation = "";
            } else {
                childrenViews = upcomingViews;
                explanation = activity.getString(R.string.vaccinations_screen_intro_upcoming);
            }

            ViewGroup main_vaccinations_tab_views_individual_tab_content =
                    (ViewGroup) parentView.findViewById(R.id.main_vaccinations_tab_views_individual_tab_content);

            for (View childrenView : childrenViews) {
                main_vaccinations_tab_views_individual_tab_content.addView(childrenView);
            }

            SkinConfigFactory skinConfigFactory = applicationPropertiesRegistry.skin().getSkinConfigFactory();
            
            TextView explanationTextView = (TextView) parentView.findViewById(R.id.main_vaccinations_tab_views_individual_tab_explained);
            explanationTextView.setText(Html.fromHtml(explanation));
            explanationTextView.setTextAppearance(activity, skinConfigFactory.incidentalFormValue());

            View viewAllButton = parentView.findViewById(R.id.main_vaccinations_tab_views_individual_tab_viewAllButton);
            if (position == 3) {
                viewAllButton.setVisibility(View.GONE);
                explanationTextView.setVisibility(View.GONE);
            } else {
                explanationTextView.setVisibility(View.VISIBLE);

                // An empty tab hides the view-all button but keeps its explanation visible.
                if (childrenViews.isEmpty()) {
                    viewAllButton.setVisibility(View.GONE);
                } else {
                    viewAllButton.setVisibility(View.VISIBLE);
                    viewAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.startActivity(new Intent(activity, ViewAllVaccinationActivity.class));
                        }
                    });
                }
            }

            pages.put(position, parentView);
        }

        // The skin is applied on every instantiation, including pages taken from the cache.
        SkinConfigurator skinConfigurator = new SkinConfigurator(activity, parentView);
        skinConfigurator.configure();

        // Index 0 puts the page first among the container's children.
        collection.addView(parentView, 0);
        return parentView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: position 1 with missedCount 3 gives the missed header followed by " (3)".
        // Position 3 shows its header with no count.
        return position == 1 ?
                activity.getString(R.string.mainVaccinationActivity_tab_header_missed) + " (" + missedCount + ")" :
                position == 2 ?
                        activity.getString(R.string.mainVaccinationActivity_tab_header_vaccinated) + " (" + vaccinatedCount + ")" :
                        position == 3 ?
                                activity.getString(R.string.mainVaccinationActivity_tab_header_reimport) :
                                activity.getString(R.string.mainVaccinationActivity_tab_header_upcoming) + " (" + upcomingCount + ")";
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Only detaches the page; its view stays in pages for reuse.
        collection.removeView((View) view);
    }
}
