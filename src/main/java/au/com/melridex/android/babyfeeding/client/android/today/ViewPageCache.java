/*
 * Holds the views built for one day's page, namely the page itself and its summary dialog view,
 * along with the day offset and an initialized flag that callers set through initialized() and
 * clear through reset(). Equality and hash codes depend only on the day offset, so two entries for
 * the same day compare equal whatever views they hold.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import android.view.View;

public class ViewPageCache {

	private final Integer daysAgo;
	private final View page;
	private boolean initialized;
    private final View summaryDialogView;

    public ViewPageCache(int daysAgo, View page, View summaryDialogView) {
		this.daysAgo = daysAgo;
		this.page = page;
        this.summaryDialogView = summaryDialogView;
		this.initialized = false;
	}

	public void reset() {
		initialized = false;
	}

	public void initialized() {
		this.initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public Integer getDaysAgo() {
		return daysAgo;
	}

	public View getPage() {
		return page;
	}


    public View getSummaryDialogView() {
        return summaryDialogView;
    }

    @Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ViewPageCache cache = (ViewPageCache) o;

		if (daysAgo != null ? !daysAgo.equals(cache.daysAgo) : cache.daysAgo != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return daysAgo != null ? daysAgo.hashCode() : 0;
	}
}
