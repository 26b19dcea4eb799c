/*
 * Text field that queries a search result producer on every edit and lists the returned results in
 * a popup for keyboard or mouse selection. Each document change runs checkDocument, which sends
 * the current text, or an empty string once the field is empty, with this field as the consumer.
 * updateSearchResults then refills the shared combo box model and shows the popup. Up and Down
 * move the model's selection with wraparound, Enter passes the selection to setItem, and Escape
 * hides the popup. Selecting an accepting result hides the popup and clears the text, which starts
 * a new empty query.
 */
package com.syrobex.lib.guiutilities.searchfield;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filterheader.FilterTextField;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class SearchTextField extends FilterTextField implements SearchResultConsumer {

    /**
     * Shared with the popup through getModel; it holds SearchResult objects and the current
     * selection.
     */
    final DefaultComboBoxModel mComboBoxModel;
    final SearchFieldPopup mTextFieldPopup;
    private final SearchResultProducer mSearchResultProducer;
    private final ListCellRenderer mCellRenderer;
    /**
     * Defaults to 5; it is only stored here and handed out through
     * getMaximumNumberOfDisplayedResults.
     */
    private int mMaximumNumberOfDisplayedResults;

    public SearchTextField(SearchResultProducer searchResultProducer) {
        this(searchResultProducer, new DefaultListCellRenderer(), null);
    }

    public SearchTextField(SearchResultProducer searchResultProducer,
            ListCellRenderer cellRenderer, String markCriteria) {
        // True is passed as the second argument only when markCriteria is not blank; the
        // one-argument constructor passes null.
        super(false, !StringCheck.isStringBlank(markCriteria), markCriteria);
        mSearchResultProducer = searchResultProducer;
        mCellRenderer = cellRenderer;
        mComboBoxModel = new DefaultComboBoxModel();
        mTextFieldPopup = new SearchFieldPopup(this, false);
        mMaximumNumberOfDisplayedResults = 5;
        // The listener is added only after every field is set, because any edit calls
        // checkDocument, which uses the model, the popup and the producer; installListeners
        // likewise needs the popup to exist.
        getDocument().addDocumentListener(createDocumentListener());
        installListeners();
    }

    @Override
    public void updateSearchResults(SearchResultList resultList) {
        // The popup is hidden and the model emptied first so no earlier results remain; with an
        // empty list the popup stays hidden.
        mTextFieldPopup.hide();
        mComboBoxModel.removeAllElements();

        List<SearchResult> results = resultList.getResults();
        if (results.isEmpty()) {
            return;
        }

        for (SearchResult result : results) {
            mComboBoxModel.addElement(result);
        }

        mTextFieldPopup.show();
    }

    public void setLightWeightPopupEnabled(boolean state) {
        mTextFieldPopup.setLightWeightPopupEnabled(state);
    }

    public void setPopupVisible(boolean show) {
        if (show) {
            mTextFieldPopup.show();
        } else {
            mTextFieldPopup.hide();
        }
    }

    public boolean isPopupVisible() {
        return mTextFieldPopup.isShowing();
    }

    public void setMaximumNumberOfDisplayedResults(int maximumNumberOfDisplayedResults) {
        mMaximumNumberOfDisplayedResults = maximumNumberOfDisplayedResults;
    }

    /**
     * Returns null when the popup is not visible or nothing is selected; otherwise it unwraps the
     * selected SearchResult, so an EmptySearchResult also yields null.
     */
    public Object getSelectedItem() {
        if (!mTextFieldPopup.isVisible()) {
            return null;
        }

        Object selectedItem = mComboBoxModel.getSelectedItem();
        if (selectedItem == null) {
            return null;
        }

        return ((SearchResult<?>) selectedItem).getItem();
    }

    /**
     * Index of the first element equal to the model's selection, skipping null elements; -1 when
     * nothing is selected or no element matches.
     */
    int getSelectedIndex() {
        Object selectedObject = mComboBoxModel.getSelectedItem();
        for (int i = 0; i < mComboBoxModel.getSize(); i++) {
            Object current = mComboBoxModel.getElementAt(i);
            if (current == null) {
                continue;
            }

            if (current.equals(selectedObject)) {
                return i;
            }
        }

        return -1;
    }

    ListModel getModel() {
        return mComboBoxModel;
    }

    int getItemCount() {
        return mComboBoxModel.getSize();
    }

    ListCellRenderer getRenderer() {
        return mCellRenderer;
    }

    int getMaximumNumberOfDisplayedResults() {
        return mMaximumNumberOfDisplayedResults;
    }

    /**
     * Only moves the model's selection and never calls select() on the result; -1 clears it, and
     * any other value outside 0..size-1 throws IllegalArgumentException.
     */
    void setSelectedIndex(int anIndex) {
        int size = mComboBoxModel.getSize();

        if (anIndex == -1) {
            setSelectedItem(null);
        } else if (anIndex < -1 || anIndex >= size) {
            throw new IllegalArgumentException("setSelectedIndex: " + anIndex + " out of bounds");
        } else {
            setSelectedItem(mComboBoxModel.getElementAt(anIndex));
        }
    }

    /**
     * The object becomes the model's selection even when it is null or refuses selection; the cast
     * throws ClassCastException for anything that is not a SearchResult.
     */
    void setItem(Object object) {
        mComboBoxModel.setSelectedItem(object);

        SearchResult result = (SearchResult) object;
        if (result == null) {
            return;
        }

        if (!result.acceptSelection()) {
            return;
        }

        // Clearing the text fires the document listener, so checkDocument empties the model, hides
        // the popup and sends an empty query to the producer.
        result.select();
        setPopupVisible(false);
        setText("");
    }

    private void setSelectedItem(Object anObject) {
        mComboBoxModel.setSelectedItem(anObject);
    }

    private void installListeners() {
        if (mTextFieldPopup.getMouseListener() != null) {
            addMouseListener(mTextFieldPopup.getMouseListener());
        }

        if (mTextFieldPopup.getMouseMotionListener() != null) {
            addMouseMotionListener(mTextFieldPopup.getMouseMotionListener());
        }

        if (mTextFieldPopup.getKeyListener() != null) {
            addKeyListener(mTextFieldPopup.getKeyListener());
        }

        // All four bindings use the WHEN_FOCUSED map, so these keys act only while this field has
        // focus.
        registerAction(this, WHEN_FOCUSED, "SelectNext", createUpDownAction(false),
                KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
        registerAction(this, WHEN_FOCUSED, "SelectPrevious", createUpDownAction(true),
                KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
        registerAction(this, WHEN_FOCUSED, "SelectEntry", createEnterAction(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        registerAction(this, WHEN_FOCUSED, "HidePopup", createEscapeAction(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    private Action createEscapeAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setPopupVisible(false);
            }
        };
    }

    private Action createEnterAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                SearchResult selectedResult = (SearchResult) mComboBoxModel.getSelectedItem();
                setItem(selectedResult);
            }
        };
    }

    private Action createUpDownAction(final boolean isUp) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int minIndex = 0;
                int maxIndex = getItemCount() - 1;
                int index = getSelectedIndex();
                if (maxIndex < minIndex) {
                    return;
                }

                // With nothing selected the start index becomes 0 before moving, so with three
                // results Down selects index 1 and Up wraps to index 2.
                if (index == -1 && minIndex <= maxIndex) {
                    index = minIndex;
                }

                if (isUp) {
                    if (--index < minIndex) {
                        index = maxIndex;
                    }
                } else {
                    if (++index > maxIndex) {
                        index = minIndex;
                    }
                }
                if (!isPopupVisible()) {
                    setPopupVisible(true);
                }

                setSelectedIndex(index);
            }
        };
    }

    /**
     * Binds the key stroke to the name in the input map for the condition, and the name to the
     * action in the action map; both entries are needed for the key to reach the action.
     */
    private static void registerAction(JComponent component, int condition, String actionName,
                                       Action action, KeyStroke keyStroke) {
        InputMap inputMap = component.getInputMap(condition);
        inputMap.put(keyStroke, actionName);
        ActionMap actionMap = component.getActionMap();
        actionMap.put(actionName, action);
    }

    final void checkDocument() {
        Document document = getDocument();
        // An empty field clears the results and hides the popup, then still sends an empty string
        // so the producer sees the cleared criteria.
        if (document.getLength() <= 0) {
            mComboBoxModel.removeAllElements();
            setPopupVisible(false);
            mSearchResultProducer.sendMatchString("", this);
            return;
        }

        String criteria = getDocumentText();
        if (criteria == null) {
            // the document text could not be read
            return;
        }

        if (mSearchResultProducer == null) {
            return;
        }

        // The field passes itself as the consumer, so the producer can reply through
        // updateSearchResults.
        mSearchResultProducer.sendMatchString(criteria, this);
    }

    private String getDocumentText() {
        try {
            return getDocument().getText(0, getDocument().getLength());
        } catch (BadLocationException blex) {
        }
        return null;
    }

    private DocumentListener createDocumentListener() {
        return new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    checkDocument();
                }

                public void removeUpdate(DocumentEvent e) {
                    checkDocument();
                }

                public void changedUpdate(DocumentEvent e) {
                    checkDocument();
                }
            };
    }
}
