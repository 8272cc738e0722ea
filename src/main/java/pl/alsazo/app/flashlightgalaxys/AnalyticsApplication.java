package pl.alsazo.app.flashlightgalaxys;

import analytics.AnalyticsService;
import analytics.AnalyticsTracker;

import android.app.Application;

import config.TrackerConfig;

public class AnalyticsApplication extends Application
{
	/**
	 * Accessed only under the instance lock, so just one tracker gets built.
	 */
	private AnalyticsTracker tracker;
	
	// Creates the tracker on first use and reuses it afterwards.
	public synchronized AnalyticsTracker getTracker()
	{
		if (tracker == null)
			tracker= AnalyticsService.getInstance(this).newTracker(TrackerConfig.DEFAULT_TRACKER);
		return tracker;
	}
	
}
