package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * The search widget displays search panel that performs search of string in the text area.
 * Search highlights the content being searched and scrolls through text to find matches.
 * The search can be performed both forward and backward.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class SearchWidget {

    private static final String reachedTopMessage = Messages.getMessage("SearchWidget.search_reached_top");
    private static final String reachedBottomMessage = Messages.getMessage("SearchWidget.search_reached_bottom");
    private static final String nextButtonName = Messages.getMessage("SearchWidget.button_next_name");
    private static final String previousButtonName = Messages.getMessage("SearchWidget.button_previous_name");
    private static final String toolTipText = Messages.getMessage("SearchWidget.search_tool_tip");
    private static final String defaultSearchText = Messages.getMessage("SearchWidget.default_search_text");

    private static final String emptyText = "";
    /**
     * Direction constants passed to search: true searches forward, false backward.
     */
    private static boolean searchBackward = false;
    static boolean searchForward = true;

    private final JTextField searchField;
    private final JTextArea textArea;
    private JLabel statusLabel;
    private JPanel panel;

    private static final Highlighter.HighlightPainter highlightPainter =
        new DefaultHighlighter.DefaultHighlightPainter(Color.ORANGE);

    /** both the start and the end indexes of the current match */
    private int selectionStart = 0;
    private int selectionEnd = 0;

    private final Color defaultTextColor;
    private final Color placeholderColor;
    private final Font defaultFont;

    private final String nextSearchKey = "NEXT_SEARCH";
    private final String prevSearchKey = "PREV_SEARCH";


    /**
     * @param textArea  text area search is performed for. Should not be null.
     */
    public SearchWidget(JTextArea textArea) {
        this.textArea = Objects.requireNonNull(textArea);
        searchField = new JTextField();
        defaultFont = searchField.getFont();

        defaultTextColor = searchField.getForeground();
        // The placeholder is drawn two steps darker than the field's normal text colour.
        placeholderColor = defaultTextColor.darker().darker();

        buildLayout();
    }


    private void buildLayout() {
        JButton previousButton = new JButton();
        JButton nextButton =  new JButton();
        statusLabel = new JLabel();
        panel = new JPanel();

        final int verticalInsets = 3;
        final int horizontalInsets = 5;

        // make the search field bigger
        searchField.setBorder(new CompoundBorder(searchField.getBorder(),
            new EmptyBorder(verticalInsets, horizontalInsets, verticalInsets, horizontalInsets)));

        GridBagLayout gbl = new GridBagLayout();
        GridBagBuilder gbb = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setInsets(0, 4, 0, 0);

        panel.setLayout(gbl);
        int col = 0;
        // Only the search field has a horizontal weight (1.0), so it takes up any extra width.
        panel.add(searchField, gbb.setLocation(col++, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        panel.add(previousButton, gbb.setLocation(col++, 0).getConstraints());
        panel.add(nextButton, gbb.setLocation(col++, 0).getConstraints());
        // col is not advanced here, so the strut below lands in the status label's column on row
        // 1. This keeps that column at least 130 pixels wide for the status messages.
        panel.add(statusLabel, gbb.setLocation(col, 0).getConstraints());

        panel.add(Box.createHorizontalStrut(130), gbb.setLocation(col++, 1).getConstraints());

        // This runs before bindActions adds the document listener, so setting the placeholder here
        // does not trigger a search.
        restorePlaceholder();
        bindActions(previousButton, nextButton, searchField);
    }

    private void bindActions(JButton previousButton, JButton nextButton, final JTextField searchField) {
        searchField.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent event) {
                // Clearing the placeholder fires a document change. The search that follows sees
                // empty text and returns early.
                clearPlaceholder();
            }

            @Override
            public void focusLost(FocusEvent event) {
                restorePlaceholder();
            }
        });

        final Action nextAction = new AbstractAction(nextButtonName) {
            @Override
            public void actionPerformed(ActionEvent event) {
                search(searchForward);
            }
        };

        final Action previousAction = new AbstractAction(previousButtonName) {
            @Override
            public void actionPerformed(ActionEvent event) {
                search(searchBackward);
            }
        };

        previousAction.putValue(Action.SHORT_DESCRIPTION, toolTipText);
        nextAction.putValue(Action.SHORT_DESCRIPTION, toolTipText);

        previousButton.setAction(previousAction);
        nextButton.setAction(nextAction);

        searchField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent event) {
                onTextChanged();
            }

            @Override
            public void insertUpdate(DocumentEvent event) {
                onTextChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent event) {

            }
        });

        // binding our actions for the ENTER key
        searchField.setAction(nextAction);
        // Enter searches forward and Shift+Enter searches backward, both through the field's own
        // input and action maps.
        searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), nextSearchKey);
        searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), prevSearchKey);

        searchField.getActionMap().put(nextSearchKey, nextAction);
        searchField.getActionMap().put(prevSearchKey, previousAction);
    }

    /**
     * Clear highlights on search text changed and try to find and highlight
     * the match
     */
    final void onTextChanged() {
        // Each edit drops the old highlight and resets the match to 0..0. The new text is
        // therefore searched from the top of the text.
        textArea.getHighlighter().removeAllHighlights();

        selectionStart = 0;
        selectionEnd = 0;

        search(searchForward);
    }

    /**
     * Search for the text specified in the search field by specified direction in the
     * associated text area. If the text is found, it's highlighted. If it's not found,
     * status is updated.
     *
     * @param forward   <code>true</code> in case search should be performed forward
     */
    @VisibleForTesting
    void search(boolean forward) {
        // The search text and the area text are both lowercased, so matching ignores case.
        String searchText = searchField.getText().toLowerCase();

        clearStatus();

        // if our string is a placeholder text or an empty string
        if (isPlaceholder(searchText)) {
            return;
        }

        int position = findIndex(textArea, searchText, forward);
        // The search does not wrap. On a miss the current match is kept, so pressing again shows
        // the same message.
        if (position == -1) {
            // if nothing was found
            showNotFound(forward);
        } else {
            // if we have some text
            final int searchTextLength = searchText.length();
            selectionStart = position;
            // selectionEnd is exclusive. For example, "bc" found at 1 gives the range 1..3.
            selectionEnd = position + searchTextLength;

            highlightMatch();
        }
    }

    /**
     * Clears status message
     */
    private void clearStatus() {
        statusLabel.setText(emptyText);
    }

    /**
     * Shows 'not found' text with search direction dependent text
     *
     * @param forward   if we were searching in forward direction
     */
    private void showNotFound(boolean forward) {
        if (forward) {
            statusLabel.setText(reachedBottomMessage);
        } else {
            statusLabel.setText(reachedTopMessage);
        }
    }

    /**
     * Finds the index of the target string, ignoring case, starting after the current
     * match when searching forward and before it when searching backward
     *
     * @param textArea      text area we're searching in
     * @param searchText    the string we're searching for
     * @param forward       search direction
     * @return  -1 in case nothing was found, otherwise the target string index
     */
    private int findIndex(JTextArea textArea, String searchText, boolean forward) {
        String text = textArea.getText().toLowerCase();

        if (forward) {
            // Searching from selectionEnd skips the current match. In "abcabc", after "bc" at 1..3
            // the next forward search starts at 3 and finds 4.
            return text.indexOf(searchText, selectionEnd);
        } else {
            // Searching from selectionStart - 1 skips the current match. In "abcabc", after 4..6
            // the search starts at 3 and finds 1. From 0 the start index is -1, which makes
            // lastIndexOf return -1, so "reached top" is shown.
            return text.lastIndexOf(searchText, selectionStart - 1);
        }
    }

    /**
     * Highlights <code>selectionStart</code> and <code>selectionEnd</code> selected in the text area
     * and scrolls until they'll be visible.
     */
    private void highlightMatch() {
        try {
            // scrolling until we're in view
            Rectangle rect = textArea.modelToView(selectionStart);
            textArea.scrollRectToVisible(rect);

            // highlight the matching
            textArea.getHighlighter().removeAllHighlights();
            textArea.getHighlighter().addHighlight(selectionStart, selectionEnd, highlightPainter);
        } catch (BadLocationException e) {
            DebugUtilities.printError("Failed to scroll to put search results into view. Position: [" + selectionStart + "]. Text size: [" + textArea.getText().length() + "]"); // NON-NLS
        }
    }

    /**
     * Clears search field and updates text and style properties when placeholder is
     * present in search filed
     */
    @VisibleForTesting
    void clearPlaceholder() {
        // The field is cleared only when it holds the exact placeholder, so text the user typed is
        // kept.
        if (searchField.getText().equals(defaultSearchText)) {
            searchField.setText("");
            searchField.setForeground(defaultTextColor);
            setFontStyle(Font.PLAIN);
        }
    }

    /**
     * Set placeholder to the search field and updates text and style properties
     * in case when search field is empty
     */
    final void restorePlaceholder() {
        // The placeholder is restored only when the field is empty.
        if (searchField.getText().equals(emptyText)) {
            searchField.setText(defaultSearchText);
            searchField.setForeground(placeholderColor);
            setFontStyle(Font.ITALIC);
        }
    }

    /**
     * Checks if param equals {@link #defaultSearchText} ignoring case, or is empty
     * @param str   string to check
     * @return  <code>true</code> in case str equals defaultSearchText or is empty,
     *          otherwise returns <code>false</code>
     */
    private static boolean isPlaceholder(String str) {
        return str.equalsIgnoreCase(defaultSearchText) || str.isEmpty();
    }

    /**
     * Sets style to search field by specified font style
     *
     * @param style     new font style
     */
    private void setFontStyle(int style) {
        // The style is always derived from the font captured at construction, so switching between
        // plain and italic never stacks styles.
        Font font = defaultFont.deriveFont(style);
        searchField.setFont(font);
    }

    public JTextField getSearchField() {
        return searchField;
    }

    public JComponent getPanel() {
        return panel;
    }
}
