/*
 * Contract each day-list row fulfils: its layout, view binding, and sort timestamp.
 */
package au.com.melridex.android.babyfeeding.today;

import android.view.View;

import java.util.Date;

public interface TodayRecord extends Comparable<TodayRecord> {
	
	public int getViewId();
	public void injectData(View view);
	
	public Date getTimestamp();

}
