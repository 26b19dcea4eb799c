/*
 * Renders one order's note list view model as a Swing panel. The constructor registers a listener
 * on the view model, and each loading-state change rebuilds the whole container: a loading label,
 * an error label with a warning icon, or a stack of note panels divided by horizontal rules. Each
 * note panel is a grid holding an alert color strip, the author, the creation date, audience
 * labels, an alert badge for alert notes, and the note text across the full width. The container
 * starts empty and gets content only on the first state change.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel;
import com.syrobex.lib.desktoputilities.util.ui.GradientPanel.GradientOrientation;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.note.OrderNoteListViewModel.NoteLoadingState;
import com.syrobex.rwl.note.OrderNoteListViewModel.OrderNoteListViewModelListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class OrderNoteListView {

    private static final String LOADING_LABEL = NoteLocalization.getString("OrderNoteListView.Loading.Label");
    private static final String ERROR_LOADING_LABEL = NoteLocalization.getString("OrderNoteListView.ErrorLoadingNotes.Label");

    private static final String TO_LABEL = NoteLocalization.getString("OrderNoteListView.To.Label");
    private static final String ALERT_LABEL = NoteLocalization.getString("OrderNoteListView.Alert.Label");
    private static final String FROM_LABEL = NoteLocalization.getString("OrderNoteListView.From.Label");

    private final JPanel mContainer;
    private final OrderNoteListViewModel mViewModel;
    private final DateTimeFormatter mDateTimeFormatter;

    public OrderNoteListView(OrderNoteListViewModel viewModel, DateTimeFormatter dateTimeFormatter) {
        mViewModel = viewModel;
        mDateTimeFormatter = dateTimeFormatter;
        // setListener replaces any listener already on the view model, so only the most recently
        // built view on it receives updates.
        mViewModel.setListener(createViewModelListener());
        mContainer = createPanel();
    }

    private static JPanel createPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    public JComponent getComponent() {
        return mContainer;
    }

    private OrderNoteListViewModelListener createViewModelListener() {
        return new OrderNoteListViewModelListener() {

            @Override
            public void loadingStateChanged() {
                OrderNoteListView.this.rebuildPanel();
            }
        };
    }

    /**
     * Runs each time the view model reports a loading-state change.
     */
    protected void rebuildPanel() {
        // Old content is removed so each rebuild replaces rather than appends.
        mContainer.removeAll();
        GridBagBuilder builder = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0);
        // The content sits alone in cell (0,0) with both weights at 1.0 so it fills the container.
        mContainer.add(buildPanelContent(), builder.setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        mContainer.repaint();
        // Revalidation is needed after swapping children so the layout is recomputed.
        mContainer.revalidate();
    }

    private JComponent buildPanelContent() {
        NoteLoadingState loadingState = mViewModel.getLoadingState();

        if (loadingState == NoteLoadingState.LOADING) {
            return new JLabel(LOADING_LABEL);
        } else if (loadingState == NoteLoadingState.ERROR) {
            return buildErrorPanel();
        } else {
            // The remaining state is LOADED; an empty note list yields an empty box container.
            return buildTable(mViewModel.getOrderNotes());
        }
    }

    private static JComponent buildErrorPanel() {
        JLabel label = new JLabel(ERROR_LOADING_LABEL);

        label.setBackground(SyrobexTheme.getStatCaseHighlightColor());
        label.setOpaque(true);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setIcon(DesktopUtilitiesGuiCache.loadImage("warning.png"));

        return label;
    }

    private JComponent buildTable(List<WorkflowOrderNote> notes) {
        BoxContainer tableContainer = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, 0, 0, 0, 0);

        tableContainer.setOpaque(false);
        // i only advances while a separator is added, so a separator follows each note except the
        // last; three notes give note, separator, note, separator, note.
        int i = 0;
        for (WorkflowOrderNote note : notes) {
            tableContainer.addBox(createNotePanel(note));

            if (i < notes.size() - 1) {
                tableContainer.addBox(buildSeparatorPanel());
                i++;
            }
        }

        return tableContainer;
    }

    private static JComponent buildSeparatorPanel() {
        JPanel separatorPanel = new JPanel(new BorderLayout());
        separatorPanel.setOpaque(false);
        // The empty border leaves 5 pixels above and below the rule.
        separatorPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        separatorPanel.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.CENTER);
        return separatorPanel;
    }

    /**
     * Lays out a grid: column 0 holds the alert strip across rows 0 and 1; row 0 has the From
     * label, author and date; row 1 has the To label, audience labels and an optional alert badge;
     * row 2 holds the note text across all four columns.
     */
    public JComponent createNotePanel(WorkflowOrderNote note) {
        JPanel notePanel = new JPanel(new GridBagLayout());
        notePanel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0.0, 0.0);
        JComponent alertIndicatorComponent = new GradientPanel(SyrobexTheme.getEmergencyImpressionAlertColor().darker(),
            SyrobexTheme.getEmergencyImpressionAlertColor(), GradientOrientation.VERTICAL);
        // The strip is added for every note but painted only when the note is an alert; otherwise
        // it stays transparent and the grid keeps the same columns.
        alertIndicatorComponent.setOpaque(note.isAlert());
        notePanel.add(alertIndicatorComponent, builder.setLocation(0, 0).setSize(1, 2).setInsets(0, 0, 0, 3)
                                                      .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        notePanel.add(KeyValuePanelFactory.buildKeyValuePanel(FROM_LABEL, "", false), builder.setLocation(1, 0)
                                                                                             .setAnchor(GridBagConstraints.EAST)
                                                                                             .getConstraints());
        // The author name is shown as formatted by NameFormatUtils.formatAuthorName.
        notePanel.add(KeyValuePanelFactory.buildKeyValuePanel("", NameFormatUtils.formatAuthorName(note.getAuthorName()),
                false), builder.setLocation(2, 0).getConstraints());
        notePanel.add(KeyValuePanelFactory.buildKeyValuePanel("", getDateFormatString(note.getCreationDate()), false),
                builder.setLocation(3, 0).setAnchor(GridBagConstraints.EAST).getConstraints());
        notePanel.add(KeyValuePanelFactory.buildKeyValuePanel(TO_LABEL, "", false),
                builder.setLocation(1, 1).setAnchor(GridBagConstraints.EAST)
                                                                                             .setInsets(2, 0, 0, 0)
                                                                                             .getConstraints());
        JPanel audiencePanel = buildAudiencePanel(note.getAudienceList());
        audiencePanel.setOpaque(false);
        notePanel.add(audiencePanel, builder.setLocation(2, 1).setInsets(2, 0, 0, 0).getConstraints());
        // Only alert notes get the badge in column 3 of the second row.
        if (note.isAlert()) {
            JLabel alertLabel = new JLabel(ALERT_LABEL);
            alertLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
            notePanel.add(alertLabel, builder.setLocation(3, 1).setAnchor(GridBagConstraints.EAST).getConstraints());
            alertLabel.setBackground(SyrobexTheme.getEmergencyImpressionAlertColor());
            alertLabel.setOpaque(true);
        }
        JPanel noteTextPanel = KeyValuePanelFactory.buildKeyValuePanel("", note.getNoteText(), true);
        noteTextPanel.setOpaque(false);
        // The text row uses 7-pixel side and top insets and takes all horizontal extra space.
        notePanel.add(noteTextPanel,
                builder.setLocation(0, 2).setSize(4, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                                                              .setInsets(7, 7, 5, 7).getConstraints());
        return notePanel;
    }

    /**
     * Formatting follows the DateTimeFormatter passed to the constructor.
     */
    private String getDateFormatString(Date noteDate) {
        return mDateTimeFormatter.formatDateTime(noteDate);
    }

    /**
     * Places one label per audience entry side by side in a single row with an 8-pixel gap after
     * each.
     */
    private static JPanel buildAudiencePanel(ImmutableList<JobFunctionType> audienceList) {
        JPanel jpanel = new JPanel(new GridBagLayout());
        jpanel.setOpaque(false);
        GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        // The counter is used as the x position, so labels occupy columns 1, 2 and so on.
        int row = 1;
        for (JobFunctionType audience : audienceList) {
            // A job function missing from AUDIENCE_REGISTRY gives a null label text.
            String label = NoteWorklistFeature.AUDIENCE_REGISTRY.get(audience);
            JComponent audienceLabel = new JLabel(label);
            audienceLabel.setOpaque(true);
            audienceLabel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
            jpanel.add(audienceLabel, builder.setLocation(row++, 0).setInsets(0, 0, 0, 8).getConstraints());
        }
        return jpanel;
    }

}
