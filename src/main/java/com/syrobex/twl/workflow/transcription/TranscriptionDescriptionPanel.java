/*
 * Builds a read-only header panel for one transcriptionist worklist item. The panel has a title
 * row with the study description, then a row with the dictation date and author, and below that
 * the accession numbers beside a component the caller passes in. The constructor first runs
 * guiInit, which places the holder panels and fills the accession section straight away. It then
 * runs refresh, which adds the title, date and author content to holder panels that were created
 * empty as fields. Each value becomes a labelled panel from KeyValuePanelFactory, added at WEST of
 * its holder, and a blank description or author is shown as a single space.
 */
package com.syrobex.twl.workflow.transcription;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.twl.util.extractors.DictationAuthorExtractor;
import com.syrobex.twl.util.extractors.MultiAccessionNumbersExtractor;
import com.syrobex.twl.util.extractors.ProcedurePropertyExtractor;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TranscriptionDescriptionPanel extends JPanel // NO_UCD
{
    /**
     * Passed to the factory as the separator between the dictated-by label and its value.
     */
    private static final String DICTATED_BY_LABEL_DELIMITER = " ";

    private static final String DICTATED_BY = WorkflowTranscriptionLocalization.getString("TranscriptionDescriptionPanel.ByName.Label");

    private static final String LABEL_ACCESSION_NUMBER = WorkflowTranscriptionLocalization.getString("TranscriptionDescriptionPanel.AccessionNumber.Label");
    private static final String LABEL_DICTATED_DATE = WorkflowTranscriptionLocalization.getString("TranscriptionDescriptionPanel.DictatedOn.Label");

    /**
     * These holder panels exist before the constructor body runs, so guiInit can place them in the
     * layout and refresh can later add content into them.
     */
    private final JPanel mDictatedByPanel = new JPanel(new BorderLayout());
    private final JPanel mTitlePanel = new JPanel(new BorderLayout());
    private JPanel mAccessionNumbersPanel = new JPanel(new BorderLayout());
    private final JPanel mDictatedDatePanel = new JPanel(new BorderLayout());

    private final TranscriptionistWorklistItem mItem;
    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * dateFormat is not checked for null, but refresh uses it during construction to format the
     * dictation date, so it must be non-null.
     */
    public TranscriptionDescriptionPanel(TranscriptionistWorklistItem item, DateTimeFormatter dateFormat, JComponent standardsRefPanel)
    {
        super(new BorderLayout(0, 5));
        mDateTimeFormatter = dateFormat;
        
        // The item is checked before guiInit and refresh read it, so a null item fails here with a
        // NullPointerException.
        Preconditions.checkNotNull(item);
        mItem = item;

        // Non-opaque, so the parent's background shows through this panel.
        setOpaque(false);
        // guiInit builds the structure, including the accession section; refresh then fills the
        // title, date and author holders that guiInit has already placed.
        guiInit(standardsRefPanel);
        refresh();
    }

    private void initAccessionNumbersPanel()
    {
        // More than one order metadata entry chooses the split label and scroll pane layout. One
        // or zero entries give a single key-value panel.
        boolean hasMultipleAccessionNumbers = mItem.getOrderMetadatas().size() > 1;
        // The extractor produces one display string for all accession numbers, and both layouts
        // show that same string.
        String accessionNumbers = MultiAccessionNumbersExtractor.extract(mItem);

        if (hasMultipleAccessionNumbers) {
            initAccessionPanelWithMultipleAccessionNumbers(accessionNumbers);
        } else {
            JPanel accessionPanel = KeyValuePanelFactory.buildKeyValuePanel(LABEL_ACCESSION_NUMBER, accessionNumbers, false);
            mAccessionNumbersPanel.add(accessionPanel, BorderLayout.WEST);
        }
    }

    private void guiInit(JComponent standardsRefPanel)
    {
        JPanel dictatedPanel = getDictatedPanel();

        // A 25-pixel horizontal gap separates the accession numbers at WEST from the standards
        // component at EAST.
        JPanel accessionAndStandardsRefPanel = new JPanel(new BorderLayout(25, 0));

        initAccessionNumbersPanel();
        accessionAndStandardsRefPanel.add(mAccessionNumbersPanel, BorderLayout.WEST);
        accessionAndStandardsRefPanel.add(standardsRefPanel, BorderLayout.EAST);

        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(dictatedPanel, BorderLayout.NORTH);
        rightPanel.add(accessionAndStandardsRefPanel, BorderLayout.CENTER);

        add(mTitlePanel, BorderLayout.NORTH);
        add(rightPanel, BorderLayout.CENTER);
    }

    /**
     * Splits the caption and the value into separate panels so that only the value scrolls. The
     * label panel has the caption and an empty value. The value panel has an empty caption, the
     * numbers, and the flag set to true. The value sits NORTH in an inner panel, which is wrapped
     * in AccessionScrollPane.
     */
    private void initAccessionPanelWithMultipleAccessionNumbers(String accessionNumbers)
    {
        JPanel accessionPanel = new JPanel(new BorderLayout());
        JPanel value = KeyValuePanelFactory.buildKeyValuePanel("", accessionNumbers, true);
        JPanel label = KeyValuePanelFactory.buildKeyValuePanel(LABEL_ACCESSION_NUMBER, "", false);
        AccessionScrollPane scrollPane = new AccessionScrollPane(accessionPanel);

        // NORTH keeps the value at its preferred height at the top of the scrolled panel instead
        // of stretching it.
        accessionPanel.add(value, BorderLayout.NORTH);

        mAccessionNumbersPanel.add(label, BorderLayout.WEST);
        mAccessionNumbersPanel.add(scrollPane, BorderLayout.CENTER);
    }

    private JPanel getDictatedPanel()
    {
        // Date at WEST and author in CENTER, with a 5-pixel gap between them.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.add(mDictatedDatePanel, BorderLayout.WEST);
        panel.add(mDictatedByPanel, BorderLayout.CENTER);
        return panel;
    }

    private void refresh()
    {
        // Each setter builds a labelled panel and adds it at WEST of the matching holder created
        // empty in the fields.
        setTitle(getTranscriptionistItemDescription(mItem));
        setDictatedDate(getDictationDate(mItem, mDateTimeFormatter));
        setDictatedBy(getDictatedBy(mItem));
    }

    private void setTitle(String title)
    {
        JPanel titlePanel = KeyValuePanelFactory.buildTitlePanel(title);
        mTitlePanel.add(titlePanel, BorderLayout.WEST);
    }

    private void setDictatedDate(String dictatedDate)
    {
        JPanel dictatedPanel = KeyValuePanelFactory.buildKeyValuePanel(LABEL_DICTATED_DATE, dictatedDate, false);
        mDictatedDatePanel.add(dictatedPanel, BorderLayout.WEST);
    }

    private void setDictatedBy(String dictatedBy)
    {
        JPanel dictatedPanel = KeyValuePanelFactory.buildKeyValuePanel(DICTATED_BY, dictatedBy, false, DICTATED_BY_LABEL_DELIMITER);
        mDictatedByPanel.add(dictatedPanel, BorderLayout.WEST);
    }

    private static String getTranscriptionistItemDescription(TranscriptionistWorklistItem item)
    {
        boolean showModalityDesc = false;
        // Reads the StudyDescription property of the item's procedures, joined with ", ", with the
        // modality description turned off.
        String desc = ProcedurePropertyExtractor.extract(item, TranscriptionistWorklistProcedure.StudyDescription, showModalityDesc, ", ");
        return ensureNotNull(desc);
    }

    private static String getDictationDate(TranscriptionistWorklistItem item, DateTimeFormatter dateFormat)
    {
        // The DictationDate property is cast to Date, so a value of any other type throws
        // ClassCastException here.
        return dateFormat.formatDate((Date) item.getProperty(TranscriptionistWorklistItem.DictationDate));
    }

    private static String getDictatedBy(TranscriptionistWorklistItem item)
    {
        String dictatingAuthorName = new DictationAuthorExtractor().extractValue(item);
        return ensureNotNull(dictatingAuthorName);
    }

    /**
     * Blank input, as judged by StringCheck.isStringBlank, becomes a single space, so the value
     * slot never gets null or empty text.
     */
    private static String ensureNotNull(String value)
    {
        return StringCheck.isStringBlank(value) ? " " : value;
    }
}
