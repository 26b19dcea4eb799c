/*
 * Builds the Swing panel for a break-glass patient search, by patient ID alone or, when name
 * search is allowed, by either ID or name plus date of birth, chosen with radio buttons. Every
 * edit to a text field runs updateSearchState, which enables the shared search action only when
 * the input for the selected mode is valid. When the name or date field loses focus it is checked,
 * and a failure gives it a red border and shows a message. search() first calls onCancel on every
 * listener, which lets the internal state listener lock the inputs, then passes the input and the
 * listener list to the BreakGlassSearchService. onResults or onComplete unlock the inputs again.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import com.syrobex.viewer.dicomsearch.DicomSearchLocalization;

import DataModels.PatientModels.Patient;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class BreakGlassSearchPane implements PatientSearchPanel {

   /**
    * Removes every whitespace character from a name before it is split on commas, so spaces around
    * the comma do not matter.
    */
   private static final String WHITESPACE_REGEX = "\\s";
   private static final String COMMA_REGEX = "\\,";
   /**
    * Checks only the shape: exactly eight digits. Whether the date exists on the calendar is
    * checked afterwards by dateFormat and DateUtilities.
    */
   private static final String PATIENT_DATE_REGEX = "[0-9]{8,8}";
   /**
    * UIManager key for the look-and-feel's default text field border, used to replace the red
    * error border once the input is accepted.
    */
   private static final String TEXT_FIELD_BORDER_KEY = "TextField.border";
   private static final String DATE_FORMAT_HINT = "<html><B>YYYYMMDD</B></html>";
   private static final String DATE_PATTERN = "yyyyMMdd";
   private static final String HELP_ICON_FILE = "help_question_mark_16.png";

   private static final String SEARCH_BUTTON_LABEL = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.Search.Button.Label");
   private static final String SEARCH_BY_LABEL = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.SearchPatientBy.Label");
   private static final String PATIENT_ID_LABEL = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.PatientIdBox.Label");
   private static final String NAME_FORMAT_LABEL = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.NameFormat.Label");
   private static final String PATIENT_ID_RADIO_LABEL = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.PatientId.RadioButton.Label");
   private static final String NAME_DOB_RADIO_LABEL = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.PatientNameAndDateOfBirth.RadioButton.Label");
   private static final String NAME_FORMAT_HELP_TEXT = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.NameFormatHelp.Text");
   /**
    * Shown in the error label when the date of birth field loses focus holding a value that
    * isValidDateOfBirth rejects.
    */
   static protected final String DOB_FORMAT_ERROR = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.DateOfBirthFormatHelp.Error.Message");
   static protected final String NAME_FORMAT_ERROR = DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.NameFormat.Error.Message");
   /**
    * When false, only the patient ID field and the search button are laid out, and
    * isPatientIdSelected is true whatever the radio buttons hold.
    */
   private final boolean nameSearchAllowed;
   /**
    * Receives the query text together with the live listener list, so every registered listener,
    * including the state listener, hears the outcome.
    */
   private final BreakGlassSearchService searchCallback;
   /**
    * Backs the search button and is enabled or disabled both by input validation and by the search
    * lifecycle.
    */
   private final Action searchAction;

   private final JTextField patientIdField;
   final JTextField nameField;
   final JTextField dateOfBirthField;
   private final JRadioButton patientIdButton;
   private final JRadioButton nameDobButton;
   private final JPanel nameDobPanel;
   private final JPanel patientIdPanel;
   private final JPanel mainPanel;
   /**
    * Non-lenient, so an out-of-range month or day makes parse throw instead of rolling over into
    * the next month.
    */
   private final SimpleDateFormat dateFormat;
   /**
    * Every search outcome is broadcast to these listeners. The first entry is always the state
    * listener added in the constructor.
    */
   private final List<BreakGlassResultListener> listeners = Lists.newArrayList();
   private final JLabel errorLabel;

   public BreakGlassSearchPane(boolean nameSearchAllowed, BreakGlassSearchService searchCallback, SearchFieldValues fieldValues) {
      this.nameSearchAllowed = nameSearchAllowed;
      this.searchCallback = searchCallback;

      // Registered before any field exists. Its callbacks only touch the fields later, when search
      // events fire.
      addListener(createStateListener());

      searchAction = createSearchAction();
      patientIdButton = new JRadioButton(PATIENT_ID_RADIO_LABEL);
      nameDobButton = new JRadioButton(NAME_DOB_RADIO_LABEL);
      // Prefilled values are passed to the JTextField constructor before createTextField attaches
      // its document listener, so the initial text does not run updateSearchState.
      patientIdField = createTextField(fieldValues.getPatientId());
      nameField = createTextField(fieldValues.getPatientName());
      nameField.addFocusListener(createNameFocusListener());
      dateFormat = new SimpleDateFormat(DATE_PATTERN);
      dateFormat.setLenient(false);
      dateOfBirthField = createTextField("");
      dateOfBirthField.addFocusListener(createDateOfBirthFocusListener());

      // The two mode panels embed the text fields, so the fields must be created first.
      patientIdPanel = createPatientIdPanel();
      nameDobPanel = createNameDobPanel();
      errorLabel = new JLabel();
      // errorLabel and mainPanel must exist before buildLayout, because applyInitialState and the
      // radio button clicks it triggers use both of them.
      mainPanel = new JPanel();

      buildLayout(nameSearchAllowed);
   }

   /**
    * Checks the date of birth whenever the field loses focus. A valid value gets the default
    * border back. An invalid one gets a red border, and the error label shows the format message.
    */
   private FocusListener createDateOfBirthFocusListener() {
      return new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            if (isDateOfBirthValid()) {
               dateOfBirthField.setBorder(UIManager.getBorder(TEXT_FIELD_BORDER_KEY));
            } else {
               dateOfBirthField.setBorder(new LineBorder(Color.RED));
               showError(DOB_FORMAT_ERROR);
            }
         }
      };
   }

   /**
    * Applies the same focus-lost handling to the name, using the comma rule in isValidName.
    */
   private FocusListener createNameFocusListener() {
      return new FocusAdapter() {
         public void focusLost(FocusEvent e) {
            if (isNameValid()) {
               nameField.setBorder(UIManager.getBorder(TEXT_FIELD_BORDER_KEY));
            } else {
               nameField.setBorder(new LineBorder(Color.RED));
               showError(NAME_FORMAT_ERROR);
            }
         }
      };
   }

   @Override
   public void submit() {
      search();
   }

   @Override
   public JPanel getPanel() {
      return mainPanel;
   }

   @Override
   public void addListener(BreakGlassResultListener listener) {
      listeners.add(listener);
   }

   @Override
   public void removeListener(BreakGlassResultListener listener) {
      listeners.remove(listener);
   }

   public void setFieldsEnabled(boolean enabled) {
      patientIdField.setEnabled(enabled);
      nameField.setEnabled(enabled);
      dateOfBirthField.setEnabled(enabled);
   }

   private Action createSearchAction() {
      return new AbstractAction(SEARCH_BUTTON_LABEL) {
         public void actionPerformed(ActionEvent event) {
            search();
         }
      };
   }

   /**
    * Ties the search lifecycle to whether input is enabled. onCancel, which search() sends before
    * it dispatches, locks the fields and the action. onComplete and onResults unlock them.
    * onFailure changes nothing here.
    */
   private BreakGlassResultListener createStateListener() {
      return new BreakGlassResultListener() {
         @Override
         public void onCancel() {
            setSearchEnabled(false);
         }

         @Override
         public void onComplete() {
            setSearchEnabled(true);
         }

         @Override
         public void onResults(ImmutableList<Patient> results) {
            setSearchEnabled(true);
         }

         @Override
         public void onFailure() {
         }
      };
   }

   /**
    * Re-enabling sets the action enabled without checking the input again, but search() still
    * calls isInputValid, so invalid input cannot start a search.
    */
   protected void setSearchEnabled(boolean enabled) {
      setFieldsEnabled(enabled);
      searchAction.setEnabled(enabled);
   }

   private void buildLayout(boolean nameSearchAllowed) {
      mainPanel.setLayout(new GridBagLayout());
      GridBagBuilder gc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 2);
      ButtonGroup group = new ButtonGroup();
      group.add(patientIdButton);
      group.add(nameDobButton);

      // Both radio buttons go through updateFieldVisibility, which shows the matching panel and
      // checks the input again for the new mode.
      patientIdButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            updateFieldVisibility();
         }
      });
      nameDobButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            updateFieldVisibility();
         }
      });

      int row = 0;
      if (nameSearchAllowed) {
         mainPanel.add(createRadioPanel(), gc.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
         // The ID panel and the name/DOB panel share one grid row, because row is not incremented
         // here. Only one of them is visible at a time, so they swap in place.
         mainPanel.add(patientIdPanel, gc.setLocation(0, row).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
         mainPanel.add(nameDobPanel, gc.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
         mainPanel.add(errorLabel, gc.setLocation(0, row++).setInsets(0, 4, 10, 2).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
      } else {
         // Without name search there are no radio buttons, just a label and the bare patient ID
         // field.
         mainPanel.add(new JLabel(PATIENT_ID_LABEL), gc.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
         mainPanel.add(patientIdField, gc.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
      }
      JButton button = new JButton(searchAction);
      button.setSize(40, 20);
      // NONE fill with zero weights keeps the button at its preferred size, anchored to the
      // northwest.
      mainPanel.add(button, gc.setLocation(0, row++).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
      // Must run after the radio button listeners are attached, because selectDefaultOption uses
      // doClick, which fires them.
      applyInitialState(nameSearchAllowed);
   }

   private JPanel createRadioPanel() {
      JPanel radioPanel = new JPanel(new GridBagLayout());
      GridBagBuilder gc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 2);
      JLabel label = new JLabel(SEARCH_BY_LABEL);
      label.setBackground(Color.green);
      radioPanel.add(label, gc.setLocation(0, 0).setFill(GridBagConstraints.VERTICAL, 1, 1).getConstraints());
      radioPanel.add(patientIdButton, gc.setLocation(1, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
      radioPanel.add(nameDobButton, gc.setLocation(2, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());

      return radioPanel;
   }

   /**
    * The error label starts hidden. Without name search no radio button is clicked, and the search
    * action keeps the enabled state AbstractAction starts with until the first edit runs
    * updateSearchState.
    */
   private void applyInitialState(boolean nameSearchAllowed) {
      errorLabel.setVisible(false);
      if (nameSearchAllowed) {
         selectDefaultOption();
      }
   }

   /**
    * Picks the starting mode from the prefilled values. A blank name selects ID mode. A filled
    * name with a blank ID selects name/DOB mode. If both are filled, ID mode wins. Each doClick
    * also runs updateFieldVisibility, which sends onFailure to the listeners.
    */
   private void selectDefaultOption() {
      updateSearchState();
      if (StringCheck.isStringBlank(nameField.getText())) {
         patientIdButton.doClick();
      } else if (StringCheck.isStringBlank(patientIdField.getText())) {
         nameDobButton.doClick();
      } else {
         patientIdButton.doClick();
      }
   }

   /**
    * Returns false when neither mode is selected, which can happen because the ButtonGroup starts
    * with no button chosen.
    */
   private boolean isInputValid() {
      if (isPatientIdSelected()) {
         return isPatientIdFilled();
      }
      if (isNameSearchSelected()) {
         return isDateOfBirthValid() && isNameValid();
      }
      return false;
   }

   /**
    * With name search disabled, ID mode is implied and the radio buttons are ignored.
    */
   boolean isPatientIdSelected() {
      return !nameSearchAllowed || patientIdButton.isSelected();
   }

   boolean isPatientIdFilled() {
      return isNotBlank(patientIdField.getText());
   }

   boolean isNotBlank(String string) {
      return !StringCheck.isStringBlank(string);
   }

   boolean isNameSearchSelected() {
      return nameSearchAllowed && nameDobButton.isSelected();
   }

   boolean isDateOfBirthValid() {
      return isValidDateOfBirth(dateOfBirthField.getText());
   }

   /**
    * A null value fails at once. Otherwise three checks run in order: the eight-digit pattern,
    * strict SimpleDateFormat parsing, then DateUtilities' own parse and validity test. Any one
    * failure returns false. For example, a value containing a space fails the pattern before any
    * parsing.
    */
   boolean isValidDateOfBirth(String dateString) {
      if (dateString == null) {
         return false;
      }
      if (!Pattern.matches(PATIENT_DATE_REGEX, dateString)) {
         return false;
      }
      try {
         dateFormat.parse(dateString);
      } catch (ParseException e) {
         return false;
      }
      Date date = DateUtilities.parseSyrobexDate(dateString, "");
      if (date == null || DateUtilities.isInvalidSyrobexDate(date)) {
         return false;
      }
      return true;
   }

   boolean isNameValid() {
      return isValidName(nameField.getText());
   }

   /**
    * Needs at least two comma-separated parts once all whitespace is removed. "Smith, John"
    * becomes "Smith,John", which gives two parts and is valid. "Smith," gives only ["Smith"],
    * because String.split drops trailing empty strings, so it is invalid. ",John" gives ["",
    * "John"] and passes.
    */
   boolean isValidName(String name) {
      if (name == null) {
         return false;
      }
      String reverseAssignString = name.replaceAll(WHITESPACE_REGEX, "");
      String[] names = reverseAssignString.split(COMMA_REGEX);
      if (names.length < 2) {
         return false;
      }
      return true;
   }

   /**
    * After showing the message, a parent that is a JDialog is revalidated and packed so it grows
    * to fit the label. In any other window the label appears without a resize.
    */
   void showError(String errorMsg) {
      errorLabel.setText(errorMsg);
      errorLabel.setVisible(true);
      Window w = SwingUtilities.getWindowAncestor(mainPanel);
      if (w != null && w instanceof JDialog) {
         w.validate();
         w.pack();
      }
   }

   /**
    * Runs on every text edit, so a message from a focus-lost check stays only until the next
    * keystroke.
    */
   void updateSearchState() {
      errorLabel.setVisible(false);
      searchAction.setEnabled(isInputValid());
   }

   /**
    * Each field checks the search state again on insert and remove. changedUpdate covers attribute
    * changes rather than text, so it is ignored. Gaining focus resets the border, which clears a
    * red error border as soon as the user returns to the field.
    */
   private JTextField createTextField(String text) {
      final JTextField field = new JTextField(text);
      field.getDocument().addDocumentListener(new DocumentListener() {

         @Override
         public void removeUpdate(DocumentEvent e) {
            updateSearchState();
         }

         @Override
         public void insertUpdate(DocumentEvent e) {
            updateSearchState();
         }

         @Override
         public void changedUpdate(DocumentEvent e) {
         }
      });
      field.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent e) {
            field.setBorder(UIManager.getBorder(TEXT_FIELD_BORDER_KEY));
         }
      });
      return field;
   }

   /**
    * Before switching panels, onFailure is sent to every listener. The built-in state listener
    * ignores it.
    */
   protected void updateFieldVisibility() {
      for (BreakGlassResultListener r : listeners) {
         r.onFailure();
      }
      patientIdPanel.setVisible(isPatientIdSelected());
      nameDobPanel.setVisible(isNameSearchSelected());
      updateSearchState();
   }

   private JPanel createPatientIdPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagBuilder gc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 2);
      panel.add(patientIdField, gc.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
      // A 54-pixel vertical strut with vertical weight gives the ID panel some height, since it
      // shares a layout row with the name/DOB panel.
      panel.add(Box.createVerticalStrut(54), gc.setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());
      return panel;
   }

   /**
    * Builds the gray name-format label followed by a 14×14 help icon that carries the format help
    * as its tooltip. Adding info to panel takes it out of infoPanel, because a Swing component can
    * have only one parent.
    */
   private Component createNameFormatHelp() {
      FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
      flowLayout.setVgap(0);
      flowLayout.setHgap(2);
      JPanel panel = new JPanel(flowLayout);
      ImageIcon icon = Icons.getScaledIcon(HELP_ICON_FILE, 14, 14);
      JPanel infoPanel = new JPanel(new FlowLayout());
      flowLayout.setVgap(0);
      JLabel label = new JLabel(NAME_FORMAT_LABEL);
      JLabel info = new JLabel(icon, JLabel.LEADING);
      info.setVerticalAlignment(JLabel.TOP);
      infoPanel.add(info);
      info.setToolTipText(NAME_FORMAT_HELP_TEXT);
      label.setForeground(Color.GRAY);
      panel.add(label);
      panel.add(info);
      return panel;
   }

   /**
    * Row 0 holds the name field, an "and" label and the date of birth field. Row 1 holds the
    * name-format help under the name field and the YYYYMMDD hint under the date field.
    */
   private JPanel createNameDobPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagBuilder gc = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 0, 2);
      int row = 0;
      panel.add(nameField, gc.setLocation(0, row).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
      panel.add(new JLabel(DicomSearchLocalization.getLocalizedString("DefaultBreakGlassAccessSearchPane.And.Label")), gc.setLocation(1, row)
            .setFill(GridBagConstraints.NONE, 0, 0).setInsets(4, 10, 0, 10).getConstraints());
      panel.add(dateOfBirthField, gc.setLocation(2, row++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
      panel.add(createNameFormatHelp(), gc.setLocation(0, row).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 2, 10, 0).getConstraints());

      JLabel dateHintLabel = new JLabel(DATE_FORMAT_HINT);
      dateHintLabel.setForeground(Color.GRAY);
      panel.add(dateHintLabel, gc.setLocation(2, row).setInsets(0, 2, 10, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
      return panel;
   }

   /**
    * Does nothing unless the input for the selected mode is valid. Listeners get onCancel before
    * the service call, which locks the inputs until a result or completion event unlocks them.
    */
   void search() {
      if (!isInputValid()) {
         return;
      }
      for (BreakGlassResultListener r : listeners) {
         r.onCancel();
      }
      // Takes the ID branch in ID mode. Reaching the else branch means isInputValid has already
      // accepted the name and date of birth.
      if (isPatientIdSelected() && isPatientIdFilled()) {
         searchCallback.searchByPatientId(patientIdField.getText(), listeners);
      } else {
         searchCallback.searchByNameAndBirthDate(nameField.getText(), dateOfBirthField.getText(), listeners);
      }
   }

}
