/*
 * Click handler that records a new diaper event of a fixed type with the current time. It then
 * updates shared state and refreshes the main diaper screen. All of this work runs on a new thread
 * rather than the click thread.
 */
package au.com.melridex.android.babyfeeding.client.android.excretions.listeners;

import android.view.View;

import au.com.melridex.android.babyfeeding.client.android.excretions.ExcretionsStateSynchronizer;
import au.com.melridex.android.babyfeeding.client.android.excretions.MainExcretionsActivity;
import au.com.melridex.android.babyfeeding.client.android.excretions.RefreshMainExcretionsHistoryThread;
import au.com.melridex.android.babyfeeding.excretions.ExcretionService;
import au.com.melridex.android.babyfeeding.excretions.ExcretionType;

import java.util.Date;

public class CreateExcretionRecordListener implements View.OnClickListener {
    
    private MainExcretionsActivity mainActivity;
    private final ExcretionType excretionType;
    private ExcretionService excretionService;
    private ExcretionsStateSynchronizer excretionsStateSynchronizer;
    
    public CreateExcretionRecordListener(MainExcretionsActivity activity, ExcretionType excretionType) {
    	this.mainActivity = activity;
    	this.excretionType = excretionType;
    	this.excretionService = new ExcretionService(activity);
    	this.excretionsStateSynchronizer = new ExcretionsStateSynchronizer(activity);
    }
    
    public void onClick(View view) {
    	
    	Thread thread = new Thread() {
        	
        	public void run() {
        		// The record is created before synchronizeAdd and before the refresh, so both see
        		// the new entry.
        		excretionService.create(excretionType, new Date());
        		excretionsStateSynchronizer.synchronizeAdd(excretionType);
        		
        		// The refresh is a second thread started from this one. It runs only after the
        		// create call has returned.
        		new RefreshMainExcretionsHistoryThread(mainActivity).start();
        	}
		};
		thread.start();
    }
    
}
