/*
 * Maps a position index to a calendar day, with 3359 standing for today and each step lower
 * meaning one day earlier; for example, position 3356 gives today minus three days.
 */
package au.com.melridex.android.babyfeeding.client.android.today;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class CurrentPositionProvider {

    private final int startingPosition = 3359;
	
	private int currentPosition = startingPosition;
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public DateTime getDateOfCurrentPosition() {
		DateTime today = new DateTime();
		// The difference is absolute, so a position above 3359 also counts back; for example, 3361
		// gives two days ago.
		int daysBehind = Math.abs(currentPosition - startingPosition);
		DateTime dateOfCurrentPosition = today.minusDays(daysBehind);
		return dateOfCurrentPosition;
	}

	public void setDateOfCurrentPosition(DateTime dateOfNewPosition) {
		DateTime today = new DateTime();
		
		// Future dates reset to today's position; otherwise, a date five days ago gives 3354.
		if (dateOfNewPosition.isAfter(today)) {
			currentPosition = startingPosition;
		} else {
			Days days = Days.daysBetween(dateOfNewPosition, today);
			int daysBetween = Math.abs(days.getDays());
			
			currentPosition = startingPosition - daysBetween;
		
		}
	}
	
}
