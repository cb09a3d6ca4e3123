/*
 * Supplies a ViewPager with one page per day, 3360 pages in all, where the last position is today
 * and each earlier position is one day further back. Pages are built lazily. instantiateItem asks
 * loadViewPageCache for the position's entry, which on first use inflates and skins a page and a
 * summary dialog view and stores both in the map passed in, so later visits reuse the same views.
 * The page View itself is the pager key. Tapping the activity's summary header opens a dialog with
 * the summary view cached for the position the CurrentPositionProvider reports.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.app.Dialog;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.melridex.android.babyfeeding.client.android.skins.SkinConfigFactory;
import au.com.melridex.android.babyfeeding.utilities.date.BabyFeedingDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.date.InternationalizableDateFormatter;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistry;
import au.com.melridex.android.babyfeeding.utilities.properties.ApplicationPropertiesRegistryImpl;
import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import java.util.Map;

import org.joda.time.DateTime;

public class TodayPageAdapter extends PagerAdapter {

    /**
     * Day counts multiply out to 7, 28, 336 and 3360, so TEN_YEARS sets both the page count and
     * the oldest day offset.
     */
    private static final int ONE_WEEK = 7;
    private static final int ONE_MONTH = ONE_WEEK * 4;
    private static final int ONE_YEAR = ONE_MONTH * 12;
    private static final int TEN_YEARS = ONE_YEAR * 10;

    public static final int COUNT = TEN_YEARS;

	private static final BabyFeedingDateFormatter FORMATTER = new BabyFeedingDateFormatter();

	/**
	 * Map from position to page, supplied by the caller. Entries are added here and never removed,
	 * so a page's views outlive destroyItem.
	 */
	private final Map<Integer, ViewPageCache> cache;

	private InternationalizableDateFormatter internationalizableDateFormatter;

	private final CurrentPositionProvider currentPositionProvider;

	private final MainTodayActivity activity;

    private final ApplicationPropertiesRegistry registry;

    private final TodayPageInitializer todayPageInitializer;

    /**
     * Create the pager adapter.
     *
     * Keeping a cache of the views that have already been loaded.
     *
     */
    public TodayPageAdapter(MainTodayActivity activity, Map<Integer, ViewPageCache> cache, CurrentPositionProvider currentPositionProvider) {
    	this.activity = activity;
    	this.cache = cache;
    	this.currentPositionProvider = currentPositionProvider;
        this.registry = new ApplicationPropertiesRegistryImpl(activity);
        this.internationalizableDateFormatter = new InternationalizableDateFormatter(activity);

        this.todayPageInitializer = new TodayPageInitializer(activity);
	}

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public void finishUpdate(ViewGroup collection) {
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
    	// Reuses the cached entry if there is one, so the same View is added back after the pager
    	// has destroyed it.
    	ViewPageCache viewPageCache = loadViewPageCache(position);
    	
    	View view = viewPageCache.getPage();
    	
    	// Index 0 puts the page first among the container's children. The returned view doubles as
    	// the key that isViewFromObject checks.
    	collection.addView(view, 0);
    	
        return view;
    }

    /**
     * Synchronized on the adapter, so two calls through this method cannot both miss and build
     * separate entries for one position. The summary header's click listener is bound again on
     * every call, whether or not the entry was new.
     */
    public synchronized ViewPageCache loadViewPageCache(int position) {
        ViewPageCache viewPageCache = cache.get(position);
        if (viewPageCache == null) {
        	viewPageCache = initializeCache(position);
        	cache.put(position, viewPageCache);
        }

    	initializeSummaryReport();
    	
    	return viewPageCache;
    }
    
    private void initializeSummaryReport() {
		View reportView = activity.findViewById(R.header.today_summary);
		reportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTodaySummaryDialog();
			}
		});		
	}

	/**
	 * Looks up the entry for the pager's current position, so that page must already be in the
	 * cache. The dialog then takes over its summary view.
	 */
	public void showTodaySummaryDialog() {
		ViewPageCache viewPageCache = cache.get(currentPositionProvider.getCurrentPosition());
		
        View summaryDialogView = viewPageCache.getSummaryDialogView();
        Dialog dialog = new TodaySummaryDialog(activity, summaryDialogView);
		dialog.show();		
	}

	@Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Only detaches the view; its cache entry is kept for reuse.
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the page view itself.
        return view == object;
    }


    @Override
    public Parcelable saveState() {
        // Nothing is saved here, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

	private ViewPageCache initializeCache(int position) {
        // The position becomes a day offset first, so the page styling and the cache entry use the
        // same value.
        int daysAgo = calculateDaysAgo(position);

		// Inflated with no parent so that instantiateItem can attach it to the pager later.
		View a_page = activity.getLayoutInflater().inflate(R.layout.today_main_a_page, null);
		stylePage(a_page, daysAgo);

        // The summary view is built now but is attached only when TodaySummaryDialog shows it.
        View summaryDialogView = activity.getLayoutInflater().inflate(R.layout.today_summary_content, null);

		return new ViewPageCache(daysAgo, a_page, summaryDialogView);
	}

	private void stylePage(View page, int daysAgo) {
        // Every style below comes from the skin selected in the application properties, read once
        // per page.
        final SkinConfigFactory skinConfigFactory = registry.skin().getSkinConfigFactory();

        TextView loadingHeader = (TextView) page.findViewById(R.id.heading1);
        loadingHeader.setTextAppearance(activity, skinConfigFactory.h1());

        RelativeLayout loadingRow = (RelativeLayout) page.findViewById(R.id.today_loading_row);
        loadingRow.setBackgroundResource(skinConfigFactory.colorRow());

        View listings_container = page.findViewById(R.today_main_a_page.listings_container);
        listings_container.setBackgroundResource(skinConfigFactory.colorRow());

        View header_seperator = page.findViewById(R.today_main_a_page.header_seperator);
        header_seperator.setBackgroundResource(skinConfigFactory.backgroundHeader());

        RelativeLayout header_background = (RelativeLayout) page.findViewById(R.today_main_a_page.header_background);
        header_background.setBackgroundResource(skinConfigFactory.pageBackground());

        TextView previous = (TextView) page.findViewById(R.today_main_a_page.previous);
        previous.setTextAppearance(activity, skinConfigFactory.h1());

        TextView next = (TextView) page.findViewById(R.today_main_a_page.next);
        next.setTextAppearance(activity, skinConfigFactory.h1());

        hideIfRequired(previous, next, daysAgo);

        // The header date is counted back from the current moment. For example, daysAgo 2 on a
        // Wednesday formats Monday.
        DateTime dateTime = new DateTime().minusDays(daysAgo);

        String displayDateValue = FORMATTER.formatDayOfWeekFor(dateTime.toDate(), activity);
        TextView header = (TextView) page.findViewById(R.today_main_a_page.header);
        header.setTextAppearance(activity, skinConfigFactory.h1());
        header.setText(displayDateValue);
	}

	/**
	 * Both arrows start out visible, with a toast telling the user to swipe. The switch then hides
	 * the arrow that would point past either end of the range.
	 */
	private void hideIfRequired(TextView previous, TextView next, int daysAgo) {
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "Swipe your screen to move to the next day", Toast.LENGTH_SHORT).show();
			}
		});

        previous.setVisibility(View.VISIBLE);
        previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "Swipe your screen to move to the previous day", Toast.LENGTH_SHORT).show();
			}
		});

        switch (daysAgo) {
            // Today is the last page, so there is no next day.
            case 0:
                next.setVisibility(View.GONE);
                break;
            // 3359 days ago is position 0, the oldest page, so there is no previous day.
            case TEN_YEARS-1:
                previous.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

	private int calculateDaysAgo(int position) {
		// With COUNT 3360, position 3359 gives 0 days ago and position 0 gives 3359.
		int i = COUNT - 1; // the last position is today
		int daysAgo = i - position;
		return daysAgo;
	}
}
