/*
 * Shows one month as a seven-column grid of toggle buttons under weekday names, starting on a
 * chosen weekday. A single Calendar holds the shown month and the selected day. The arrows,
 * setCalendar and the day buttons change it, and each change of month rebuilds the whole grid from
 * it.
 */
package GuiUtilities.JCalendar.Calendar;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A month view in which a day is picked; the arrows go to the month before or after.
 */
public class JCalendar extends JPanel {

  private final int mFirstDayOfWeek;
  private final Calendar mCalendar = Calendar.getInstance();
  private final JLabel mMonthLabel = new JLabel("", SwingConstants.CENTER);
  private final JPanel mDaysPanel = new JPanel(new GridLayout(0, 7, 2, 2));

  /**
   * @param firstDayOfWeek the day each week starts on, as a Calendar day such as Calendar.MONDAY
   */
  public JCalendar(int firstDayOfWeek) {
    super(new BorderLayout(4, 4));
    mFirstDayOfWeek = firstDayOfWeek;
    JButton previous = new JButton("<");
    previous.addActionListener(e -> moveMonth(-1));
    JButton next = new JButton(">");
    next.addActionListener(e -> moveMonth(1));
    JPanel header = new JPanel(new BorderLayout());
    header.add(previous, BorderLayout.WEST);
    header.add(mMonthLabel, BorderLayout.CENTER);
    header.add(next, BorderLayout.EAST);
    add(header, BorderLayout.NORTH);
    add(mDaysPanel, BorderLayout.CENTER);
    rebuild();
  }

  public Calendar getCalendar() {
    return (Calendar) mCalendar.clone();
  }

  public void setCalendar(Calendar calendar) {
    // Only the instant is copied, so this calendar keeps its own time zone and locale.
    mCalendar.setTime(calendar.getTime());
    rebuild();
  }

  final void moveMonth(int months) {
    // Calendar.add keeps the day in range; e.g. one month on from 31 January lands on the last day
    // of February.
    mCalendar.add(Calendar.MONTH, months);
    rebuild();
  }

  private void rebuild() {
    mMonthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(mCalendar.getTime()));
    mDaysPanel.removeAll();
    String[] dayNames = new DateFormatSymbols().getShortWeekdays();
    for (int i = 0; i < 7; i++) {
      // Maps position i to a Calendar day number 1–7, wrapping past Saturday; e.g. with Monday (2)
      // first, the days are 2..7, then 1 for Sunday.
      mDaysPanel.add(new JLabel(dayNames[(mFirstDayOfWeek - 1 + i) % 7 + 1], SwingConstants.CENTER));
    }
    Calendar first = (Calendar) mCalendar.clone();
    first.set(Calendar.DAY_OF_MONTH, 1);
    // Counts the empty cells before day 1; e.g. the 1st falls on Wednesday (4) with Monday (2)
    // first: (4−2+7)%7 = 2.
    int blanks = (first.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7;
    for (int i = 0; i < blanks; i++) {
      mDaysPanel.add(new JLabel());
    }
    ButtonGroup group = new ButtonGroup();
    int days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int day = 1; day <= days; day++) {
      final int chosenDay = day;
      JToggleButton button = new JToggleButton(Integer.toString(day));
      button.setMargin(new java.awt.Insets(1, 1, 1, 1));
      button.setSelected(day == mCalendar.get(Calendar.DAY_OF_MONTH));
      // Picking a day only sets the calendar's day; the grid is not rebuilt, and the button group
      // keeps a single day selected.
      button.addActionListener(e -> mCalendar.set(Calendar.DAY_OF_MONTH, chosenDay));
      group.add(button);
      mDaysPanel.add(button);
    }
    // Needed after removeAll and add on a showing panel, so the new buttons are laid out and
    // painted.
    mDaysPanel.revalidate();
    mDaysPanel.repaint();
  }
}
