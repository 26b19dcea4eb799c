/*
 * Builds and runs the order linking dialog and makes the Swing parts it is made of.
 * showOrderLinkingDialog creates the shared model from the leading order, the candidate orders and
 * the leading order's predefined links, then constructs the dialog, which calls back into the
 * static factories here for its content pane and button actions. The table gets Tab, Shift+Tab and
 * Space bindings that move the selected row and toggle its link. The Link and Cancel actions set
 * the model's cancel flag before disposing the dialog, which ends the modal wait.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.OrderLinkingLocalization;
import com.syrobex.rwl.orderlinking.PredefinedLinkedOrders;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OrderLinkingDialogBuilder {

    public static LinkedOrders<WorklistOrder> showOrderLinkingDialog(Component sourceComponent, WorklistOrder leadingOrder,
            Set<WorklistOrder> preSortedOrders, PreferenceNodeInterface pni, SiteConfiguration siteConfiguration,
            PredefinedLinkedOrders predefinedLinkedOrders, DateTimeFormatter dateTimeFormatter) {
        // A null source component fails here with a NullPointerException, before any model or
        // dialog is built.
        Preconditions.checkNotNull(sourceComponent, "Cannot be null; must have a parent.");
        ImmutableSet<WorkflowItemId> alreadyPredefinedLinks = predefinedLinkedOrders.findPredefinedLinksForOrder(leadingOrder);
        OrderLinkingGenericModel model = new OrderLinkingGenericModel(leadingOrder, preSortedOrders, alreadyPredefinedLinks);
        OrderLinkingTableStructure structure = new OrderLinkingTableStructure(siteConfiguration, dateTimeFormatter);
        String extractValue = new PatientNameExtractor().extractValue(leadingOrder);
        // The frame may be null when the component is not inside a Frame; the dialog then has no
        // owner and is not centred.
        Frame frame = getParentFrame(sourceComponent);
        // The predefined rows are linked only after this call, so any listener the table has
        // already set on the rows during construction is told of each predefined link.
        OrderLinkingDialog orderLinkingDialog = new OrderLinkingDialog(frame, model, structure, pni,
                extractValue);

        // Model is initialized only AFTER the dialog creation
        model.initPredefinedLinksForLeading(alreadyPredefinedLinks);

        // Blocks on the modal dialog; null means the user cancelled or closed it.
        return orderLinkingDialog.getLinkedOrders();
    }

    private static Frame getParentFrame(Component sourceComponent) {
        // windowForComponent yields null for a component that is not inside a window, and
        // instanceof is false for null, so that case also returns null, as does a component inside
        // a dialog rather than a frame.
        Window window = SwingUtilities.windowForComponent(sourceComponent);
        if (window instanceof Frame) {
            return (Frame) window;
        } else {
            return null;
        }
    }

    static Container createDialogContentPane(OrderLinkingGenericModel model, OrderLinkingTableStructure structure,
            PreferenceNodeInterface pni, JDialog dialog, String extractValue, JButton linkButton, JButton cancelButton) {
        // The one table is shared by the scroll pane in the centre and the focus policy set up by
        // the button panel, so both refer to the same component.
        JPanel contentArea = new JPanel();
        contentArea.setLayout(new BorderLayout());
        JTable table = createTable(model, structure, pni);
        contentArea.add(createCenterPanel(table, extractValue), BorderLayout.CENTER);
        contentArea.add(createButtonPanel(dialog, table, linkButton, cancelButton), BorderLayout.SOUTH);
        return contentArea;
    }

    private static JPanel createCenterPanel(JTable table, String extractValue) {
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BorderLayout());
        // The localized label text is used as a String.format pattern with the patient name as its
        // argument; the label is unfocusable, so keyboard focus never stops on it.
        JLabel patientName = new JLabel(String.format(OrderLinkingLocalization
                .getString("OrderLinkingDialogBuilder.SelectOrdersToLinkTogetherForPatient.Label"), extractValue));
        patientName.setFocusable(false);
        patientName.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centerPanel.add(patientName, BorderLayout.NORTH);
        // The scroll pane also shows the table header, which carries the select-all check box.
        JScrollPane scrollPane = new JScrollPane(table);
        centerPanel.add(scrollPane, BorderLayout.CENTER);
        return centerPanel;
    }

    private static JTable createTable(OrderLinkingGenericModel model, OrderLinkingTableStructure structure,
            PreferenceNodeInterface pni) {
        OrderLinkingTableModel tableModel = new OrderLinkingTableModel(model, structure);
        OrderLinkingTable table = new OrderLinkingTable(tableModel, structure, pni);

        // The bindings go into the table's focused input map, so they act only while the table has
        // focus and take precedence there over the table's other bindings for these keys.
        Action tabDownAction = createTabDownAction(table);
        registerAction(table, tabDownAction, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));

        Action tabUpAction = createTabUpAction(table);
        registerAction(table, tabUpAction, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));

        Action spaceBarLinkingAction = createSpaceBarLinkingAction(table);
        registerAction(table, spaceBarLinkingAction, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));

        return table;
    }

    private static void registerAction(JComponent component, Action tabUpAction, KeyStroke keyStroke) {
        // The key stroke itself is the action map key, which ties the input map entry to the
        // action without a separate name.
        component.getActionMap().put(keyStroke, tabUpAction);
        component.getInputMap().put(keyStroke, keyStroke);
    }

    private static Action createTabDownAction(JTable table) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Moves the single selected row down by one and stops at the end. With 5 rows and
                // row 4 selected, 4 + 1 < 5 is false, so nothing changes; with no selection
                // nothing changes either.
                boolean anySelection = table.getSelectedRowCount() > 0;
                boolean anyUnselectedRowBelow = (table.getSelectedRow() + 1) < table.getRowCount();
                if (anySelection && anyUnselectedRowBelow) {
                    int nextDownRow = table.getSelectedRow() + 1;
                    table.setRowSelectionInterval(nextDownRow, nextDownRow);
                }
            }
        };
    }

    private static Action createTabUpAction(JTable table) {
        // Tab and Shift + tab for table navigation
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean anySelection = table.getSelectedRowCount() > 0;
                // Mirrors the Tab action: with row 0 selected, 0 - 1 >= 0 is false, so the
                // selection stays at the top.
                boolean anyUnselectedRowUp = table.getSelectedRow() - 1 >= 0;
                if (anySelection && anyUnselectedRowUp) {
                    int nextUpRow = table.getSelectedRow() - 1;
                    table.setRowSelectionInterval(nextUpRow, nextUpRow);
                }
            }
        };
    }

    private static Action createSpaceBarLinkingAction(OrderLinkingTable table) {
        // Spacebar for setting selected row linked state
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean spacePressedOverARow = table.getSelectedRow() >= 0;

                if (spacePressedOverARow) {
                    // The selected view row is converted to a model row because a row sorter can
                    // reorder the view. The toggle goes through setLinked, so Space on the leading
                    // row has no effect.
                    int modelRowWhereSpaceWasPressed = table.convertRowIndexToModel(table.getSelectedRow());
                    OrderLinkingRow row = table.getModel().getRow(modelRowWhereSpaceWasPressed);
                    row.setLinked(!row.isLinked());
                }
            }
        };
    }

    private static JPanel createButtonPanel(JDialog dialog, JTable table, JButton linkButton, JButton cancelButton) {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 8));
        buttonPanel.add(linkButton);
        buttonPanel.add(cancelButton);

        // Set focus traversal policy for the buttons and the table
        dialog.setFocusTraversalPolicy(createFocusTraversalPolicy(linkButton, cancelButton, table));

        return buttonPanel;
    }

    static Action createLinkingAction(final OrderLinkingGenericModel model, final JDialog dialog) {
        return new AbstractAction() {
            {
                // The instance initializer sets the action name, which the JButton built from this
                // action shows as its text.
                putValue(Action.NAME, OrderLinkingLocalization.getString("OrderLinkingDialogBuilder.Ok.Button.Name"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag must be cleared before dispose, because dispose ends the modal wait in
                // the dialog's getLinkedOrders, which reads the flag right after.
                model.setLinkingCancelledByUser(false);
                printOrders(model.getLinkedOrders());
                dialog.dispose();
            }
        };
    }

    static void printOrders(LinkedOrders<WorklistOrder> linkedOrders) {
        String leadOrderAccNumber = linkedOrders.getLeadingOrder().getAccessionNumber();
        // getLinkedOrders leaves the leading order out, so an empty set means only the leading
        // order was linked.
        if (linkedOrders.getLinkedOrders().isEmpty()) { // First check that something was actually linked manually
            DebugManager.getDefault().printTrace("OrderLinking: User did not link the leading order [" + leadOrderAccNumber + "]");
        } else {
            String linkedOrderAccNumbers = "";
            for (WorklistOrder order : linkedOrders.getLinkedOrders()) {
                // Builds a space-separated list, for example "[A1] [A2] " for two orders with
                // accession numbers A1 and A2.
                linkedOrderAccNumbers += "[" + order.getAccessionNumber() + "] ";
            }
            DebugManager.getDefault().printTrace("OrderLinking: User manually linked the leading order [" + leadOrderAccNumber + "]"
                    + " with the following orders: " + linkedOrderAccNumbers);
        }
    }

    static Action createCancelAction(final OrderLinkingGenericModel model, final JDialog dialog) {
        return new AbstractAction() {
            {
                putValue(Action.NAME, OrderLinkingLocalization.getString("OrderLinkingDialogBuilder.Cancel.Button.Name"));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The flag is set before dispose, so the waiting getLinkedOrders already sees the
                // cancellation and returns null.
                model.setLinkingCancelledByUser(true);
                dialog.dispose();
            }
        };
    }

    private static ContainerOrderFocusTraversalPolicy createFocusTraversalPolicy(JButton ok, JButton cancel, JTable table) {
        // Overrides four hops so that the forward order runs Cancel, Link, table and the backward
        // order reverses it; any other component falls back to the default container order.
        return new ContainerOrderFocusTraversalPolicy() {
            @Override
            public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
                if (aComponent == cancel) {
                    return ok;
                }
                if (aComponent == ok) {
                    return table;
                }
                return super.getComponentAfter(focusCycleRoot, aComponent);
            }

            @Override
            public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
                if (aComponent == ok) {
                    return cancel;
                }
                if (aComponent == table) {
                    return ok;
                }
                return super.getComponentBefore(focusCycleRoot, aComponent);
            }
        };
    }

}
