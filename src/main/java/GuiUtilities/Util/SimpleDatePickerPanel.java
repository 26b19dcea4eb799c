/*
 * Provides a date entry field with a calendar button, an optional grey pattern hint below it, and
 * a leading label. Every text change emitted by the Rx string property bound to the field runs a
 * round-trip validation; the validity listener hears only when the result flips, and the field
 * border turns red while the text is invalid. Blank text counts as valid and yields a null date.
 * The calendar button opens a picker at the typed date when it is valid, otherwise at the current
 * time, and getObservable turns each text change into the parsed date or null.
 */
package GuiUtilities.Util;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import rx.Observable;

/**
 * A Date Picker widget. Shows a text field and a calendar picker button.
 *
 * You may enter a date into the text field. If it is valid, the calendar picker shows the entered date when clicked.
 * Otherwise, the calendar picker shows the current date. Enter a date in the format: YYYY/MM/DD
 *
 * The given ValidityChangeListener is notified of changes in validity.
 */
public class SimpleDatePickerPanel extends JPanel implements ActionListener {

  /**
   * One pattern drives parsing, formatting and the field width; its ten characters give the field
   * ten columns.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
  private static final String DATE_FORMAT_LABEL = "YYYY/MM/DD";

  private JLabel mLabel;
  private JLabel mDatePatternLabel;
  private JFormattedTextField mDateTextField;
  private JButton mCalendarPickerButton;

  private boolean mShowDatePatternLabel;
  private Border mDateTextFieldBorder;
  private ValidityChangeListener mValidityChangeListener;
  /**
   * Starts true to match an empty field, which validateDate accepts, so the first notification
   * only comes when text turns invalid.
   */
  private boolean mValidDate = true;
  private final RxProperty<String> mDateTextProperty;

  public SimpleDatePickerPanel(String label, boolean showDatePatternLabel, ValidityChangeListener listener) {
    mValidityChangeListener = listener;
    mLabel = new JLabel(label);

    createDateTextField();

    mShowDatePatternLabel = showDatePatternLabel;
    mDatePatternLabel = new JLabel(DATE_FORMAT_LABEL);
    mDatePatternLabel.setForeground(Color.GRAY);
    mDatePatternLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

    IconCache iconcache = new IconCache();
    mCalendarPickerButton = new JButton(iconcache.getImageIcon("/GuiUtilities/Icons/date_small.png"));
    mCalendarPickerButton.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0), new EtchedBorder()));
    mCalendarPickerButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
    mCalendarPickerButton.addActionListener(SimpleDatePickerPanel.this);

    setLayout(new GridBagLayout());
    // Row 0 holds label, text field and button in columns 0 to 2; the pattern hint, when shown,
    // sits under the field at column 1, row 1.
    GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(0,
        0, 0, 2);
    add(mLabel, builder.getConstraints());
    add(mDateTextField, builder.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(1, 1).
        getConstraints());
    add(mCalendarPickerButton, builder.setLocation(2, 0).setInsets(0, 0, 0, 2).getConstraints());
    if (mShowDatePatternLabel) {
      add(mDatePatternLabel, builder.setLocation(1, 1).getConstraints());
    }

    // Subscribed last, after the field exists, so each emitted text is checked against the field's
    // own formatter.
    mDateTextProperty = ViewProperties.toStringProperty(mDateTextField);
    mDateTextProperty.getObservable().subscribe(text -> SimpleDatePickerPanel.
        this.validateDateAndUpdateUI(text));
  }

  private void createDateTextField() {

    mDateTextField = new JFormattedTextField(DATE_FORMAT);
    mDateTextFieldBorder = mDateTextField.getBorder();
    mDateTextField.setColumns(DATE_FORMAT.toPattern().length());
    // PERSIST keeps the typed text when focus leaves, even unparsable text, so an invalid entry
    // stays visible with its red border instead of reverting.
    mDateTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
    mDateTextField.addKeyListener(createKeyListener());
    mDateTextField.setToolTipText(MessageFormat.
        format(SearchLocalization.getString("SimpleDatePickerPanel.EnterDateOrUseCalendar.TextField.Tooltip"),
            DATE_FORMAT_LABEL));
  }

  private static KeyAdapter createKeyListener() {
    return new DateTextFieldKeyListener();
  }

  /**
   * Parses and re-formats the text and accepts it only if the result equals the input; a month or
   * day typed without its leading zero parses but comes back with the zero, so the strings differ
   * and it is rejected.
   */
  private boolean validateDate(String dateText) {
    if (StringCheck.isStringBlank(dateText)) {
      // An empty field means no date, which is allowed.
      return true;
    }
    try {
      JFormattedTextField.AbstractFormatter formatter = mDateTextField.getFormatter();
      String parsedText = formatter.valueToString(formatter.stringToValue(dateText));
      if (dateText.equals(parsedText)) {
        return true;
      }

    } catch (ParseException exception) {
      return false;
    }
    // Parsing worked, but the text is not in the exact canonical form.
    return false;
  }

  private void validateDateAndUpdateUI(String text) {
    boolean validDate = validateDate(text);
    // Only transitions matter: repeated valid or repeated invalid texts neither notify nor
    // repaint.
    if (validDate == mValidDate) {
      return;
    }

    // The listener is told before the stored flag and the border change.
    mValidityChangeListener.validityChanged(this, validDate);
    mValidDate = validDate;
    updateValidityIndicator();
  }

  private void updateValidityIndicator() {
    // The border saved when the field was created is restored once the text is valid again.
    mDateTextField.setBorder(mValidDate ? mDateTextFieldBorder : BorderFactory.createLineBorder(Color.RED));
    mDateTextField.invalidate();
    mDateTextField.repaint();
  }

  /**
   * @return the typed date from the text box, or null if it was blank or not a valid date.
   */
  public Date getDate() {
    String dateString = mDateTextField.getText();
    if (StringCheck.isStringBlank(dateString)) {
      return null;
    }
    try {
      // Parses directly, without the round-trip check, so text that validateDate rejects, such as
      // a day missing its leading zero, can still return a date here.
      return DATE_FORMAT.parse(dateString);
    } catch (ParseException p) {
      return null;
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    displayCalendar(mCalendarPickerButton, mDateTextField);
  }

  private void displayCalendar(JButton calendarPickerButton, JFormattedTextField dateTextField) {
    // Uses the typed date only when it is both valid and non-blank; otherwise the picker opens at
    // the current time.
    Date inputDate = mValidDate && getDate() != null ? getDate() : new Date();
    CalendarPicker calendarPicker = new CalendarPicker((Frame) SwingUtilities.getRoot(this), dateTextField, inputDate);
    Point buttonLocation = calendarPickerButton.getLocation();
    SwingUtilities.convertPointToScreen(buttonLocation, calendarPickerButton);
    // Places the picker 100 pixels left of and 125 pixels above the button's screen position.
    calendarPicker.setLocation(new Point((int) buttonLocation.getX() - 100, (int) buttonLocation.getY() - 125));
    calendarPicker.setVisible(true);
  }

  public String getDateString() {
    return mDateTextField.getText();
  }

  /**
   * Sets the text of the date text field based on the date. A null date clears the text field.
   *
   * @param date The date to display
   */
  public void setDate(Date date) {
    if (date == null) {
      // Null becomes empty text, which validation treats as valid, so clearing never turns the
      // border red.
      mDateTextProperty.setValue("");
    } else {
      mDateTextProperty.setValue(DATE_FORMAT.format(date));
    }
  }

  public Observable<Date> getObservable() {
    // The emitted string is ignored; each emission re-reads the field, giving null for blank or
    // unparsable text.
    return mDateTextProperty.getObservable().map(field -> getDate());
  }

  /**
   * Only the text field and the button change; the label and the panel's own enabled state are
   * left as they are.
   */
  public void setEnabled(boolean b) {
    mDateTextField.setEnabled(b);
    mCalendarPickerButton.setEnabled(b);
  }

}
