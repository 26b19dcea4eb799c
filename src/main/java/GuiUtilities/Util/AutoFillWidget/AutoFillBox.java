package GuiUtilities.Util.AutoFillWidget;

import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;

public class AutoFillBox extends JComboBox implements MatchListConsumer, FocusListener, KeyListener, MouseListener,
    ListSelectionListener {

  /**
   * The default maximum number of visible items in the popup window.
   */
  public final static int DEFAULT_MAXIMUM_ROW_COUNT = 8;
  /**
   * Sentinel for no selected index; JComboBox also uses -1 for an empty selection.
   */
  public final static int NO_SELECTION = -1;
  public final static int NO_BREAK = -1;
  /**
   * Action Command String generated when the user selects an item from the popup list by mouse click or by hitting
   * Enter.
   */
  public final static String SELECTION_MADE = "SelectionMade";
  /**
   * The index of the currently selected item.
   */
  protected int mInternalIndex = NO_SELECTION;
  /**
   * The index of the previously selected item.
   */
  protected int mPreviousIndex = NO_SELECTION;
  /**
   * Set to true for a selection change initiated by the AutoFillBox.
   */
  boolean mSelectionChange = false;
  /**
   * The MatchListProducer that supplies the content for this object.
   */
  protected MatchListProducer mMatchListProducer;
  /**
   * Index where the list breaks from high-priority to low-priority matches.
   */
  int mBreak = -1;
  /**
   * Variable to set auto-selection
   */
  boolean mAutoSelect = false;
  /**
   * Variable to set emphasize-match
   */
  boolean mEmphasizeMatch = false;

  private boolean mStrictMatching = false;

  /**
   * The color of the text in the editable combo text box.
   */
  private Color mValidTextColor;
  /**
   * The color of the text in the popup selection list.
   */
  Color mListColor;

  /**
   * If mStrictMatching is true, the color of the text when the autofill box contains invalid text.
   */
  private final Color mInvalidTextColor;

  private final ChangeListener mInvalidChangeListener;

  ListCellRenderer mCellRenderer;

  /**
   * The maximum number of items to display in the popup selection list.
   */
  private int mMaximumNumberOfDisplayedResults;

  private final List<ChangeListener> mListeners = Lists.newArrayList();

  /**
   * Constructs an AutoFillBox using the supplied matchListProducer in editable mode.
   *
   * @param initialMatchListProducer the matchListProducer used to generate the list of potential matches.
   */
  public AutoFillBox(MatchListProducer initialMatchListProducer) {
    this(initialMatchListProducer, false);
  }

  public AutoFillBox(MatchListProducer initialMatchListProducer, boolean sendInitialMatch) {
    this(initialMatchListProducer, sendInitialMatch, null, Color.RED);
  }

  /**
   * Constructs an AutoFillBox using the supplied matchListProducer in editable mode.
   *
   * @param initialMatchListProducer the matchListProducer used to generate the list of potential matches.
   */
  public AutoFillBox(MatchListProducer initialMatchListProducer, boolean sendInitialMatch,
      ChangeListener invalidChangeListener, Color invalidTextColor) {
    // The model must stay an AutoFillListModel, because updateMatchList and updateTextForeground
    // cast to it.
    super(new AutoFillListModel());

    mMatchListProducer = initialMatchListProducer;
    mInvalidChangeListener = invalidChangeListener;
    mInvalidTextColor = invalidTextColor;
    mCellRenderer = new DefaultAutoFillListCellRenderer(this, this);

    setEditable(true);

    // An empty match string asks the producer for the initial list before anything is typed.
    if (sendInitialMatch) {
      sendMatchString("");
    }

    // As a table cell editor, the Basic UI moves only the popup highlight on arrow keys instead of
    // changing the combo selection.
    putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
    mMaximumNumberOfDisplayedResults = DEFAULT_MAXIMUM_ROW_COUNT;
  }

  public void addListener(ChangeListener listener) {
    mListeners.add(listener);
  }

  public void removeListener(ChangeListener listener) {
    mListeners.remove(listener);
  }
  /**
   * Causes this object to use the supplied match list producer when populating the potential matches.
   *
   * @param matchListProducer the match list producer that should be used to populate the potential matches.
   */
  public void setMatchListProducer(MatchListProducer matchListProducer, boolean sendInitialMatch) {
    mMatchListProducer = matchListProducer;

    if (sendInitialMatch) {
      sendMatchString("");
    }
  }

  public void setMaximumNumberOfDisplayedResults(int val) {
    mMaximumNumberOfDisplayedResults = val;
  }

  /**
   * Overrides the <code>setUI</code> method of <code>JComponent</code>.
   *
   * @param newUI the new UI delegate
   */
  @Override
  public void setUI(ComboBoxUI newUI) {
    // JComboBox's constructor calls this before this class's fields are assigned, while getUI() is
    // still null. On later look-and-feel changes, old listeners are removed first so they are not
    // installed twice.
    if (getUI() != null) {
      removeComponentListeners();
    }
    super.setUI(newUI);
    addComponentListeners();
  }

  public void setStrictMatching(boolean pValue) {
    mStrictMatching = pValue;
  }

  public void setListCellRenderer(ListCellRenderer aNewRenderer) {
    mCellRenderer = aNewRenderer;
  }

  /*
   * Private method which traverses the UI tree and installs listeners on specific components.
   */
  private void addComponentListeners() {
    JTextComponent textComponent = getTextComponent();

    textComponent.setDocument(new AutoFillDocumentEditor(this));

    textComponent.addKeyListener(this);
    textComponent.addFocusListener(this);

    // Assumes a Basic combo UI, whose accessible child 0 is the popup; any other popup type fails
    // this cast.
    BasicComboPopup comboPopup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
    JList list = comboPopup.getList();
    list.addListSelectionListener(this);
    list.setCellRenderer(new AutoFillListCellRenderer(this));
    list.addMouseListener(this);

    mListColor = list.getForeground();
    mValidTextColor = textComponent.getForeground();
  }

  /*
   * Private method which traverses the UI tree and removes listeners from the text field.
   */
  private void removeComponentListeners() {
    JTextComponent textComponent = getTextComponent();

    textComponent.setDocument(new AutoFillDocumentEditor(this));

    textComponent.removeKeyListener(this);
    textComponent.removeFocusListener(this);

    BasicComboPopup comboPopup = (BasicComboPopup) getUI().getAccessibleChild(this, 0);
    JList list = comboPopup.getList();
    list.removeListSelectionListener(this);
    list.removeMouseListener(this);
  }

  /**
   * The editor's action events reach this method. Leaving it empty keeps JComboBox from committing
   * the editor text itself, so commits go through processSelection.
   */
  public void actionPerformed(ActionEvent e) {
  }

  /**
   * Processes a selection from the user and makes appropriate changes to the text of its document. This method is
   * called when a user selects an item from the popup list using the mouse or the Enter key.
   */
  public void processSelection() {
    String currentText = getText();
    String currentSelectedText = null;
    // A highlighted row counts only while the popup is open.
    if (mInternalIndex != NO_SELECTION && isPopupVisible()) {
      currentSelectedText = (String) getItemAt(mInternalIndex);
    }

    String newText = getNewContent(currentText, currentSelectedText);

    // When the auto-selected first row already equals the typed text, the selection is dropped and
    // row 0 moves to mPreviousIndex.
    if (newText.equals(currentText) && mInternalIndex == 0 && mPreviousIndex == NO_SELECTION) {
      mPreviousIndex = mInternalIndex;
      mInternalIndex = NO_SELECTION;
    }

    setText(newText);
  }

  /**
   * Returns the new content that should be typed in the combo box.
   *
   * @param currentText the current text in the combo box document
   * @param currentSelection the currently selected text in the popup list
   *
   * @return the string that should be used for the new content in the combo box document
   */
  protected String getNewContent(String currentText, String currentSelection) {

    // A null selection keeps the typed text; otherwise the selection replaces it entirely.
    String newText = currentText;

    if (currentSelection == null) {
      return newText;
    }

    newText = currentSelection;

    return newText;
  }

  /**
   * Sends the matchString of the edit control to the target MatchListProducer.
   */
  void sendMatchString(String matchString) {
    mMatchListProducer.sendMatchString(matchString, this);
  }

  /**
   * Method that should be invoked at the completion of the population of matches by the producer.
   */
  @Override
  public void updateMatchList(MatchListInfo newMatchList) {
    // Reads the selected text before the model changes, so it can be found again by value at its
    // new index.
    String oldSelectedText = (String) getItemAt(mInternalIndex);

    AutoFillListModel model = (AutoFillListModel) getModel();
    // The model change resets the editor to the selected item; that is the box's own change.
    mSelectionChange = true;
    model.updateMatchList(newMatchList);
    mSelectionChange = false;

    // A break exists only when both lists have entries. For example, 3 high-priority and 5
    // low-priority matches give mBreak 3, the index of the first low-priority row.
    if (newMatchList.getFirstList().isEmpty() || newMatchList.getSecondList().isEmpty()) {
      mBreak = NO_BREAK;
    } else {
      mBreak = newMatchList.getFirstList().size();
    }

    displayMatches(findPreviousSelection(oldSelectedText));
  }

  private int findPreviousSelection(String oldSelectedText) {
    if (oldSelectedText == null) {
      return NO_SELECTION;
    }

    for (int i = 0; i < getItemCount(); i++) {
      if (oldSelectedText.equals(getItemAt(i).toString())) {
        return i;
      }

    }
    return NO_SELECTION;
  }

  /**
   * Displays a list of possible matches for the user. If no match exists, the match list is hidden.
   */
  protected void displayMatches(int previouslySelectedIndex) {

    if (getModel().getSize() == 0) {
      hidePopup();
      return;
    }

    // Popup height is capped. With the default limit of 8, 3 matches show 3 rows and 20 matches
    // show 8.
    if (getModel().getSize() >= mMaximumNumberOfDisplayedResults) {
      setMaximumRowCount(mMaximumNumberOfDisplayedResults);
    } else {
      setMaximumRowCount(getModel().getSize());
    }

    // Marks the selection changes below as made by the box itself. The flag is cleared again
    // before the popup opens.
    mSelectionChange = true;

    // Clearing first makes the following selection a change even when it lands on the same index.
    setSelectedIndex(NO_SELECTION);
    if (previouslySelectedIndex != NO_SELECTION) {
      setSelectedIndex(previouslySelectedIndex);
    } else if (getAutoSelect()) {
      setSelectedIndex(0);
    }

    mSelectionChange = false;

    // showPopup needs the box on screen, so an off-screen update only refreshes the model.
    if (isShowing()) {
      showPopup();
    }
  }

  // begin setter/getter area

  public boolean getAutoSelect() {
    return mAutoSelect;
  }

  public void setAutoSelect(boolean value) {
    mAutoSelect = value;
  }

  public boolean getEmphasizeMatch() {
    return mEmphasizeMatch;
  }

  public void setEmphasizeMatch(boolean value) {
    mEmphasizeMatch = value;
  }

  public String getText() {
    return (String) getEditor().getItem();
  }

  public void setText(String pStr) {
    getEditor().setItem(pStr);
    updateTextForeground(true);
    fireTextChanged();
  }

  private void fireTextChanged() {
    // Iterates a copy so listeners may add or remove listeners while being notified.
    for (ChangeListener listener : Lists.newArrayList(mListeners)) {
      listener.stateChanged(new ChangeEvent(this));
    }
  }

  protected String getCurrentString() {
    return getText();
  }

  /*
   * Fires an action event with the SELECTION_MADE command, then restores the previous action command.
   */
  protected void fireSelectionEvent() {
    // The previous command is restored so later action events carry it again.
    String command = getActionCommand();
    setActionCommand(SELECTION_MADE);
    fireActionEvent();
    setActionCommand(command);
  }

  // end setter/getter area

  // begin KeyListener implementation

  public void keyPressed(KeyEvent e) {
    // Down with nothing selected picks row 0 when auto-select is on. Up from row 0 or from no
    // selection clears the internal selection.
    if (e.getKeyCode() == KeyEvent.VK_DOWN && mInternalIndex == NO_SELECTION && getAutoSelect()
        && getModel().getSize() > 0) {
      mSelectionChange = true;
      mInternalIndex = 0;
      setSelectedIndex(mInternalIndex);
      mSelectionChange = false;
    } else if (e.getKeyCode() == KeyEvent.VK_UP) {
      if (mInternalIndex <= 0) {
        mInternalIndex = NO_SELECTION;
      }
    } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      // Text is committed before SELECTION_MADE fires so listeners see the new text. Enter is
      // consumed only when it closes the popup; otherwise it still reaches other handlers.
      processSelection();
      fireSelectionEvent();
      mPreviousIndex = NO_SELECTION;
      updateTextForeground(true);
      if (isPopupVisible()) {
        e.consume();
        hidePopup();
      }
    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      updateTextForeground(true);
    }
  }

  private JTextComponent getTextComponent() {
    return (JTextComponent) getEditor().getEditorComponent();
  }

  /**
   * Updates the color of the editable text combo field depending on whether the list model is nonempty or the
   * contents of the text field is a valid value. Only applies when strict matching is enabled.
   *
   * @param checkText If false, only check if the list model is nonempty. If true, check the contents of the text box
   * and notify the invalid change listener.
   */
  final void updateTextForeground(boolean checkText) {
    if (!mStrictMatching) {
      return;
    }

    boolean validText;
    // Checking text needs an exact entry in the model. Otherwise any non-empty match list counts
    // as valid.
    if (checkText) {
      validText = ((AutoFillListModel) getModel()).contains(getText());
    } else {
      validText = getModel().getSize() > 0;
    }

    getTextComponent().setForeground(validText ? mValidTextColor : mInvalidTextColor);

    // The invalid-change listener hears only text checks, whether valid or not.
    if (checkText && mInvalidChangeListener != null) {
      mInvalidChangeListener.stateChanged(new ChangeEvent(this));
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  // end KeyListener implementation

  // begin ListSelectionListener implementation

  public void valueChanged(ListSelectionEvent e) {
    mPreviousIndex = mInternalIndex;
    mInternalIndex = ((JList) e.getSource()).getSelectedIndex();
  }

  // end ListSelectionListener implementation

  // begin MouseListener implementation

  public void mousePressed(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
    // Only a left-button release commits a selection.
    if (e.getButton() == MouseEvent.BUTTON1) {
      processSelection();
      fireSelectionEvent();
      hidePopup();
      mPreviousIndex = NO_SELECTION;
    }
  }

  // end MouseListener implementation

  // begin FocusListener implementation

  public void focusLost(FocusEvent e) {
    // Leaving the field commits the highlighted row and fires SELECTION_MADE even without a click
    // or Enter.
    processSelection();
    updateTextForeground(true);
    fireSelectionEvent();
    hidePopup();
  }

  public void focusGained(FocusEvent e) {
  }

  // end FocusListener implementation

  /**
   * Test harness for autofill combo box.
   */
  public static void main(String[] args) {
    List list = new ArrayList();

    try {
      // Loads NAMES.DIC from the working directory when present. A missing file leaves only the
      // fixed entries below.
      BufferedReader dict = new BufferedReader(new FileReader("NAMES.DIC"));
      String str;
      while ((str = dict.readLine()) != null) {
        list.add(str);

      }
      dict.close();
    } catch (IOException e) {
    }

    list.add("Chest");
    list.add("Chest,Head");
    list.add("Abdo");
    list.add("Abdomen");
    list.add("123");

    MatchListProducer newMatchList = new AlphabeticMatchListProducer(list);
    AutoFillBox myAutobox = new AutoFillBox(newMatchList);
    myAutobox.setAutoSelect(true);
    myAutobox.sendMatchString("");

    JFrame window = new JFrame();
    window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    window.setLayout(new BorderLayout());
    window.getContentPane().add(myAutobox, BorderLayout.CENTER);
    window.getContentPane().add(
        new JTextField(10),
        BorderLayout.SOUTH);
    window.pack();
    window.setVisible(true);
  }
}
