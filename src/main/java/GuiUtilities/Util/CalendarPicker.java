package GuiUtilities.Util;

import GuiUtilities.JCalendar.Calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A Dialog which allows the user to select a date from a calendar
 */
//BEGIN_BEAN_SCAN
public class CalendarPicker extends EnhancedDialog
        implements ActionListener {

    private JCalendar mCalendar;
    private JFormattedTextField mDateField;

    private JButton mOkButton;
    private JButton mCancelButton;

    //END_BEAN_SCAN

    /**
     * Constructor
     *
     * @param pParent    => a JFrame parent
     * @param pDateField => a date field that will be linked to this picker (the value will be set on
     *                   the field after the user clicks ok)
     * @param pDate      => the Date to use to set the initial calendar
     */
    public CalendarPicker(Frame pParent, JFormattedTextField pDateField, Date pDate) {
        // Always modal.
        super(pParent, SearchLocalization.getString("CalendarPicker.Calendar.EnhancedDialog.Title"), true);

        mDateField = pDateField;

        JPanel contentPane = new JPanel(new BorderLayout());

        createCalendarPane(contentPane);
        createControlPane(contentPane);

        setContentPane(contentPane);

        // Must run after createCalendarPane because it writes into mCalendar. pDate must not be
        // null, since Calendar.setTime reads it.
        setCalendar(pDate);

        pack();
    }

    private void setCalendar(Date pDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        mCalendar.setCalendar(calendar);
    }

    private void createCalendarPane(JPanel pContentPane) {
        mCalendar = new JCalendar(2);
        pContentPane.add("Center", mCalendar);
    }

    /**
     * Create the pane containing the ok and cancel buttons
     *
     * @param pContentPane the owner
     */
    public void createControlPane(JPanel pContentPane) {
        Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8, 8, 8, 8));

        box.add(Box.createGlue());

        mOkButton = new JButton(SearchLocalization.getString("CalendarPicker.Ok.Button.Label"));
        mOkButton.addActionListener(this);
        // Pressing Enter in the dialog presses OK.
        getRootPane().setDefaultButton(mOkButton);

        mCancelButton = new JButton(SearchLocalization.getString("CalendarPicker.Cancel.Button.Label"));
        mCancelButton.addActionListener(this);

        box.add(mOkButton);
        box.add(Box.createGlue());
        box.add(mCancelButton);
        box.add(Box.createGlue());

        pContentPane.add("South", box);
    }

    @Override
    public void actionPerformed(ActionEvent pEvent) {
        // Any source other than the OK button, including Cancel, closes the dialog without a
        // value.
        if (pEvent.getSource() == mOkButton) {
            ok();
        } else {
            cancel();
        }
    }

    /**
     * Action for the ok button
     */
    @Override
    public void ok() {
        Calendar selectedDate = mCalendar.getCalendar();
        // Only OK writes the chosen date into the linked field. Cancel leaves the field as it was.
        mDateField.setValue(selectedDate.getTime());
        dispose();
    }

    /**
     * Action for the cancel button
     */
    @Override
    public void cancel() {
        dispose();
    }
}
