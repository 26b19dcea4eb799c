/*
 * Combines a preset combo box with from and to date pickers. Choosing a preset writes its freshly
 * computed range into both pickers, except that CUSTOM leaves them as they are. Editing either
 * picker runs setDates, which selects the preset whose range matches the dates by calendar day, or
 * CUSTOM otherwise, and that selection change in turn runs updateDates. Both pickers report
 * validity through one ValidityChangeAggregator wrapping the caller's listener, and getDates
 * returns the pair in order, swapping the pickers first if needed.
 */
package GuiUtilities.Util;

import DateUtilities.DateUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxComponentBuilder;
import com.syrobex.lib.guiutilities.rx.component.selector.ComboBoxViewModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SearchDatePicker extends JPanel {

	/**
	 * For ALL_DATES, updateDates passes these nulls to both pickers. CUSTOM's range is never
	 * applied because updateDates returns early for it.
	 */
	static final DateRange ALL_DATES_RANGE = new DateRange(null, null);
	static final DateRange CUSTOM_DATES_RANGE = new DateRange(null, null);
	
	private final static DateComboBoxEnum ALL_DATES = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.AllDates.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			return SearchDatePicker.ALL_DATES_RANGE;
		}
	};
	
	private final static DateComboBoxEnum TODAY = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.Today.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			// With zero days both ends are the current instant; matching compares only the day.
			final Date[] calculatePastRange = calculatePastRange(Calendar.getInstance(), 0);
			return new DateRange(calculatePastRange[0], calculatePastRange[1]);
		}
	};

	private final static DateComboBoxEnum YESTERDAY = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.Yesterday.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			final Date[] calculateYesterdayDateRange = calculateYesterdayDateRange(Calendar.getInstance());
			return new DateRange(calculateYesterdayDateRange[0], calculateYesterdayDateRange[1]);
		}
	};
	
	private final static DateComboBoxEnum LAST_2_DAYS = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.Last48Hours.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			// One day back from now to now, so it covers yesterday and today.
			final Date[] calculatePastRange = calculatePastRange(Calendar.getInstance(), 1);
			return new DateRange(calculatePastRange[0], calculatePastRange[1]);
		}
	};
	
	private final static DateComboBoxEnum LAST_WEEK = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.Last7Days.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			// Six days back plus today gives seven calendar days.
			final Date[] calculatePastRange = calculatePastRange(Calendar.getInstance(), 6);
			return new DateRange(calculatePastRange[0], calculatePastRange[1]);
		}
	};

	private final static DateComboBoxEnum LAST_MONTH = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.Last31Days.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			// Thirty days back plus today gives thirty-one calendar days.
			final Date[] calculatePastRange = calculatePastRange(Calendar.getInstance(), 30);
			return new DateRange(calculatePastRange[0], calculatePastRange[1]);
		}
	};
	
	private final static DateComboBoxEnum CUSTOM = new DateComboBoxEnum(SearchLocalization.getString("SearchDatePicker.CustomRange.ComboBox.Label")) {

		@Override
		DateRange getDateRange() {
			return SearchDatePicker.CUSTOM_DATES_RANGE;
		}
	};
	
	private final static ImmutableList<DateComboBoxEnum> PRESET_DATES = ImmutableList.of(ALL_DATES, TODAY, YESTERDAY, LAST_2_DAYS, LAST_WEEK, LAST_MONTH, CUSTOM);
	/**
	 * Only presets with concrete dates are matched in setDates; the order decides ties, so TODAY
	 * wins over longer ranges.
	 */
	private final static ImmutableList<DateComboBoxEnum> CALCULATED_DATES = ImmutableList.of(TODAY, YESTERDAY, LAST_2_DAYS, LAST_WEEK, LAST_MONTH);
	
	private final SimpleDatePickerPanel mFromDatePicker;
	private final SimpleDatePickerPanel mToDatePicker;
	private final ValidityChangeAggregator mValidityChangeAggregator;
	private final RxComponent<ComboBoxViewModel<DateComboBoxEnum>> mDateSelector;

	@VisibleForTesting
	static Date[] calculateYesterdayDateRange(final Calendar now) {
		// Mutates the passed calendar to midnight, then steps back one day; both ends are that
		// same instant.
		setTimeToMidnight(now);
		final Date startDate = substractDays(now, 1);
		return new Date[] { startDate, startDate };
	}
	
	@VisibleForTesting
	static Date[] calculatePastRange(final Calendar now, int daysFromNow) {
		// substractDays works on a copy, so the end date is still the untouched current time.
		final Date startDate = substractDays(now, daysFromNow);
		final Date endDate = now.getTime();
		return new Date[] { startDate, endDate };
	}

	public SearchDatePicker (final ValidityChangeListener validityListener) {
		// The aggregator must exist before the pickers that take it. The pickers come before the
		// selector, whose subscription writes to them, and setupDateObservables runs last because
		// setDates uses the selector.
		mValidityChangeAggregator = new ValidityChangeAggregator(validityListener);
		mFromDatePicker = createSimpleDatePickerPanel(false);
		mToDatePicker = createSimpleDatePickerPanel(true);
		mDateSelector = createDateSelector();
		setupDateObservables();
		guiInit();
	}

	public Date[] getDates () {
		final Date fromDate = mFromDatePicker.getDate(), toDate = mToDatePicker.getDate();
		// Out-of-order dates are swapped in the pickers themselves, and the pickers are then read
		// again.
		if (fromDate != null && toDate != null && fromDate.getTime() > toDate.getTime()) {
			mFromDatePicker.setDate(toDate);
			mToDatePicker.setDate(fromDate);
			return getDates();
		}
		return new Date[] { fromDate, toDate };
	}

	public void reset () {
		// Selecting ALL_DATES triggers updateDates, which clears both pickers.
		mDateSelector.getModel().getSelectedItem().setValue(ALL_DATES);
	}

	/**
	 * Called on every picker change with the current pair. Picking a matching preset makes
	 * updateDates rewrite both pickers with that preset's newly computed dates.
	 */
	private void setDates (final Date fromDate, final Date toDate) {
		if (fromDate == null && toDate == null) {
			mDateSelector.getModel().getSelectedItem().setValue(ALL_DATES);
		} else if (fromDate != null && toDate != null) {
			//compare the to and from dates to see if they match any of our calculated date ranges, i.e "TODAY"
			final Optional<DateComboBoxEnum> datePreset = CALCULATED_DATES.stream().filter(dcbe -> dateRangeEqual(fromDate, toDate, dcbe.getDateRange())).findFirst();
			if (datePreset.isPresent()) {
				//set value to it
				mDateSelector.getModel().getSelectedItem().setValue(datePreset.get());
			} else {
				mDateSelector.getModel().getSelectedItem().setValue(CUSTOM);
			}
		} else {
			//if only one is null, it is CUSTOM. WE will not auto-calculate a from/to date.
			mDateSelector.getModel().getSelectedItem().setValue(CUSTOM);
		}
	}

	private static boolean dateRangeEqual(final Date fromDate, final Date toDate, final DateRange dr) {
		// Time of day is ignored, so a range computed moments ago still matches.
		return DateUtilities.compareDatesIgnoringTime(fromDate, dr.getFrom()) == 0 && DateUtilities.compareDatesIgnoringTime(toDate, dr.getTo()) == 0;
	}

	private RxComponent<ComboBoxViewModel<DateComboBoxEnum>> createDateSelector() {
		RxComponent<ComboBoxViewModel<DateComboBoxEnum>> rc = ComboBoxComponentBuilder.<DateComboBoxEnum>build(dcbe -> dcbe.getUiLabel());
		// The items keep the PRESET_DATES order, which sets the combo order.
		rc.getModel().getItems().setValue(SearchDatePicker.PRESET_DATES);
		//set default to ALL_DATES
		rc.getModel().getSelectedItem().setValue(SearchDatePicker.ALL_DATES);
		// Whenever the selection in the combo box changes update the displayed dates in the date picker panels.
		rc.getModel().getSelectedItem().getObservable().subscribe(dcbe -> updateDates(dcbe));
		return rc;
	}
	
	private void setupDateObservables() {
		// Each picker change is combined with the other picker's current date.
		mFromDatePicker.getObservable().subscribe(value -> setDates(value, mToDatePicker.getDate()));
		mToDatePicker.getObservable().subscribe(value -> setDates(mFromDatePicker.getDate(), value));
	}
	
	private void guiInit() {
		setLayout(new GridBagLayout());
		GridBagBuilder gb = new GridBagBuilder().setInsets(5, 5, 5, 5).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

		// The selector spans both columns above the label and picker rows.
		add(mDateSelector.getView(), gb.setLocation(0, 0).setSize(2, 1).getConstraints());

		final JLabel fromLabel = new JLabel(SearchLocalization.getString("SearchDatePicker.From.Label"));
		fromLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		add(fromLabel, gb.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).getConstraints());
		add(mFromDatePicker, gb.setLocation(1, 1).setInsets(5, 5, 5, 3).getConstraints());

		final JLabel toLabel = new JLabel(SearchLocalization.getString("SearchDatePicker.To.Label"));
		toLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		add(toLabel, gb.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 0.0, 0.0).getConstraints());
		add(mToDatePicker, gb.setLocation(1, 2).setInsets(5, 5, 5, 3).getConstraints());

		// The glue takes up the extra vertical space, keeping the controls at the top.
		add(Box.createGlue(), gb.setLocation(0, 3).setSize(2, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
	}
	
	private SimpleDatePickerPanel createSimpleDatePickerPanel (final boolean isEndOfDay) {
		// The from picker uses false and the to picker true for the end-of-day flag.
		return new SimpleDatePickerPanel("", isEndOfDay, mValidityChangeAggregator);
	}

	private void updateDates (final DateComboBoxEnum range) {
		if (range == CUSTOM) {
			// custom do nothing, allow user to override the dates.
			return;
		}
		// Recomputed on each call, so relative presets track the current time.
		mFromDatePicker.setDate(range.getDateRange().getFrom());
		mToDatePicker.setDate(range.getDateRange().getTo());
	}

	/**
	 * Calendar.HOUR is the twelve-hour field, so AM_PM is also set to AM to land on hour zero of
	 * the day. The argument itself is modified.
	 */
	private static Date setTimeToMidnight(Calendar date) {
		date.set(Calendar.HOUR, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		date.set(Calendar.AM_PM, Calendar.AM);
		return date.getTime();
	}
	
	private static Date substractDays(final Calendar now, int daysFromIndex) {
		//copy the Calendar
		final Calendar calendar = Calendar.getInstance();
		// Works on a copy so the caller's calendar is unchanged; a negative add rolls back across
		// month and year boundaries.
		calendar.setTime(now.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, -daysFromIndex);
		return calendar.getTime();
	}

}
