/*
 * Builds the "Starting Tool" row: a label and an icon combo box listing every registered action
 * marked as a default active tool. Selection changes come through an RxProperty, which passes the
 * chosen action id, or null for no selection, to the caller's callback. selectTool sets the
 * selection from outside by action id.
 */
package Viewer.Preferences.UserConfiguration.MouseShortcuts;

import MelvaVo.IconComboBox;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.rx.ViewProperties;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rx.functions.Action1;

public class StartingToolPanel {
    private static final String AUTO_SELECT_TOOLTIP = "This tool is selected automatically when you open a study";
    private final String startingToolLabel = "Starting Tool: ";
    /**
     * Fixed at construction, in the order the registry returns its descriptors.
     */
    private final ImmutableList<ToolItem> toolItems;
    private final JComponent view;
    private final RxProperty<ToolItem> selectedTool;

    StartingToolPanel(ActionRegistry defaultActions, Color gradientStart, Color gradientEnd, Action1<String> callback) {
        toolItems = ImmutableList.copyOf(loadDefaultTools(defaultActions));
        IconComboBox<ToolItem> toolCombo =
                new IconComboBox<>(toolItems, gradientStart, gradientEnd, false, this::iconFor, true);
        selectedTool = ViewProperties.toSelectedItemProperty(toolCombo);
        // The callback gets the action id of the new item, or null when the selection is cleared.
        selectedTool.getObservable().subscribe(newItem -> callback.call(newItem == null ? null : newItem.actionId));
        view = buildPanel(toolCombo, gradientStart);
    }

    JComponent getView() {
        return view;
    }

    private static List<ToolItem> loadDefaultTools(ActionRegistry actions) {
        return actions.getActionDescriptors()
                .values()
                .stream()
                .filter(descriptor -> descriptor.isDefaultActiveTool())
                .map(descriptor -> new ToolItem(descriptor))
                .collect(Collectors.toList());
    }

    /**
     * An id matching no tool sets the selection to null rather than keeping the previous item.
     */
    void selectTool(String actionId) {
        Optional<ToolItem> item = this.toolItems.stream()
                .filter(tool -> tool.actionId.equals(actionId))
                .findFirst();
        this.selectedTool.setValue(item.orElse(null));
    }

    /**
     * The label sits to the left and the combo fills the rest; the panel is opaque so the gradient
     * start color shows behind the label.
     */
    private JComponent buildPanel(JComboBox<ToolItem> combo, Color labelBackground) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(labelBackground);
        panel.setOpaque(true);
        JLabel label = new JLabel(startingToolLabel);
        label.setToolTipText(AUTO_SELECT_TOOLTIP);
        panel.add(label, BorderLayout.WEST);
        panel.add(combo, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Returns no icon for a null item, as happens when the combo has nothing selected.
     */
    private Icon iconFor(ToolItem item) {
        if (item == null) {
            return null;
        }
        return ToolItem.getIcon(item);
    }
}
