/*
 * Holds a from and to date pair; both are null in the all-dates and custom ranges.
 */
package GuiUtilities.Util;

import java.util.Date;

class DateRange {

	private final Date mFrom;
	private final Date mTo;

	DateRange(final Date from, final Date to) {
		mFrom = from;
		mTo = to;
	}

	final Date getFrom() { return mFrom; }
	final Date getTo() { return mTo; }
	
}
