/*
 * Builds the diagnostic-code search widget: a search text field in a border-layout panel, wired to
 * a DiagnosticCodeSearchResultProducer. When the user picks a result, the item's callback passes
 * the chosen code to the presenter's handleAddCode. A nested list cell renderer draws result items
 * as "code description" labels and the empty-result marker as a bold "No results found" line. Any
 * other value falls back to default rendering. Disabling the view also clears the typed text.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.lib.guiutilities.searchfield.EmptySearchResult;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem;
import com.syrobex.lib.guiutilities.searchfield.SearchResultItem.ItemSelectionCallback;
import com.syrobex.lib.guiutilities.searchfield.SearchTextField;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.DefaultListCellRenderer;

public class DiagnosticCodeSearchView {
    /**
     * The three-character minimum stated here is written by hand and matches MIN_WORD_LENGTH in
     * DefaultDiagnosticCodeSearcher only by keeping the two in step.
     */
    private static final String SEARCH_FIELD_TOOLTIP = "Type a minimum of three letters or numbers to obtain search "
            + "results";
    private static final String SEARCH_FIELD_TEXT = "  Search by code or description";

    /**
     * Cap on results the producer delivers; VISIBLE_ITEM_COUNT is how many rows the field shows at
     * once.
     */
    private static final int MAXIMUM_SEARCH_RESULT = 100;
    private static final int VISIBLE_ITEM_COUNT = 15;

    private final DiagnosticCodingPresenter mDiagnosticCodingPresenter;
    private final JComponent mContainer;

    private final SearchTextField mSearchTextField;

    DiagnosticCodeSearchView(DiagnosticCodingPresenter diagnosticCodingPresenter,
            DiagnosticCodeSearcher diagnosticCodeSearcher) {
        mDiagnosticCodingPresenter = checkNotNull(diagnosticCodingPresenter);

        // The callback is created before the producer, which attaches it to every result item it
        // builds.
        ItemSelectionCallback<DiagnosticCode> localMatchSelectionCallback = createCodeSelectionCallback();
        DiagnosticCodeSearchResultProducer diagnosticCodeSearchResultProducer =
                new DiagnosticCodeSearchResultProducer(
                        MAXIMUM_SEARCH_RESULT, diagnosticCodeSearcher, localMatchSelectionCallback);
        mContainer = new JPanel(new BorderLayout());
        // guiInit adds the field to the container, so both fields must be assigned before it runs.
        mSearchTextField = createSearchTextField(diagnosticCodeSearchResultProducer);
        guiInit();
    }

    JComponent getComponent() {
        return mContainer;
    }

    void setEnabled(boolean enabled) {
        if (!enabled) {
            // Clearing on disable keeps an old query from remaining in a field the user can no
            // longer edit.
            mSearchTextField.setText("");
        }
        mSearchTextField.setEnabled(enabled);
    }

    private SearchTextField createSearchTextField(DiagnosticCodeSearchResultProducer
            diagnosticCodeSearchResultProducer) {
        SearchTextField searchTextField = new SearchTextField(diagnosticCodeSearchResultProducer,
                new DiagnosticCodeSearchCellRenderer(), SEARCH_FIELD_TEXT);
        searchTextField.setMaximumNumberOfDisplayedResults(VISIBLE_ITEM_COUNT);
        searchTextField.setToolTipText(SEARCH_FIELD_TOOLTIP);
        searchTextField.setLightWeightPopupEnabled(false);
        GuiUtilities.forceFocusOnMouseClick(searchTextField);
        return searchTextField;
    }

    private ItemSelectionCallback<DiagnosticCode> createCodeSelectionCallback() {
        return new ItemSelectionCallback<DiagnosticCode>() {
            @Override
            public void select(DiagnosticCode diagnosticCode) {
                handleUserSelection(diagnosticCode);
            }
        };
    }

    private void guiInit() {
        mContainer.add(mSearchTextField, BorderLayout.CENTER);
    }

    /**
     * Every selection from the result list arrives here through the callback and is passed to the
     * presenter.
     */
    final void handleUserSelection(DiagnosticCode code) {
        mDiagnosticCodingPresenter.handleAddCode(code);
    }

    static class DiagnosticCodeSearchCellRenderer extends DefaultListCellRenderer {

        public DiagnosticCodeSearchCellRenderer() {
            setOpaque(true);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // noFocusBorder is the protected default border inherited from
            // DefaultListCellRenderer.
            setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            // The two branches below return a new JLabel, not this renderer. The enabled state,
            // font and border set above therefore apply only to the fallback path.
            if (value instanceof SearchResultItem) {
                return renderSearchResult((SearchResultItem) value, list, isSelected);
            }
            if (value instanceof EmptySearchResult) {
                return renderEmptyResult((EmptySearchResult) value, list);
            }
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

    }

    static Component renderSearchResult(SearchResultItem<DiagnosticCode> codeItem, JList list, boolean isSelected) {
        DiagnosticCode code = codeItem.getItem();
        // The label reads the code, a space, then the description, e.g. code "A1" with description
        // "Fever" shows "A1 Fever".
        Component result = createLabelComponent(code.getCode() + " " + code.getDescription());
        updateLabelColors(result, list, isSelected);
        return result;
    }

    private static Component createLabelComponent(String value) {
        JLabel label = new JLabel(value);
        label.setOpaque(true);
        // Padding of 1 pixel above and below and 2 on the left, none on the right.
        label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 0));
        return label;
    }

    static Component renderEmptyResult(EmptySearchResult emptyCode, JList list) {
        // The html prefix makes the JLabel render the text in bold.
        String value = "<html><b>No results found for " + emptyCode.getSearchCriteria() + "</html>";
        Component result = createLabelComponent(value);
        // isSelected is passed as false, so the marker always uses the list's normal colors.
        updateLabelColors(result, list, false);
        return result;
    }

    /**
     * Copies the list's own colors so custom labels look like ordinary list rows, selected or not.
     */
    private static void updateLabelColors(Component component, JList list, boolean isSelected) {
        if (isSelected) {
            component.setBackground(list.getSelectionBackground());
            component.setForeground(list.getSelectionForeground());
        } else {
            component.setBackground(list.getBackground());
            component.setForeground(list.getForeground());
        }
    }

}
