/*
 * Application subclass that installs MultiDex before startup. In onCreate it builds a Google
 * Analytics tracker held in static fields, and it initialises the Facebook SDK and app-event
 * logging. The tracking methods all funnel into track, which sets the tracker's screen name and
 * sends one event whose label joins screen name and action. They rely on onCreate having assigned
 * tracker first.
 */
package au.com.melridex.android.babyfeeding.client.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import au.com.veltelor.android.babyfeeding.client.android.pro.R;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FeedBabyApplication extends Application {

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	/**
	 * Casts the context's application context, so any Context from this app reaches the single
	 * application instance and its tracking methods.
	 */
	public static FeedBabyApplication from(Context context) {
		return (FeedBabyApplication) context.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate runs and classes from secondary dex
		// files are loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		analytics = GoogleAnalytics.getInstance(this);
		String id = getResources().getString(R.string.feed_baby_analytics_tracker_id_big_number);
		String suffix = getResources().getString(R.string.feed_baby_analytics_tracker_id_suffix);
		// The tracker id is assembled from two string resources as "UA-" + id + "-" + suffix.
		tracker = analytics.newTracker("UA-" + id + "-" + suffix);
		tracker.enableExceptionReporting(true);
		// Exception reporting is on, advertising-id collection is off, and screen hits are sent
		// automatically for each activity.
		tracker.enableAdvertisingIdCollection(false);
		tracker.enableAutoActivityTracking(true);

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
	}

	public void trackRating(String screenName) {
		String action = "Button - Leave a Rating";
		String category = "Leave_Rating";
		track(screenName, category, action);
	}

	public void trackButton(String screenName, String category, String action) {
		// e.g. trackButton("Home", "Feed", "Start") sends action "Button - Start" with label "Home
		// Button - Start".
		action = "Button - " + action;
		track(screenName, category, action);
	}

	public void trackView(String screenName, String category) {
		String action = getString(R.string.action_name_view_only);
		track(screenName, category, action);
	}

	public void track(String screenName, String category, String action) {
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(screenName + " " + action)
				.build());
	}
}
