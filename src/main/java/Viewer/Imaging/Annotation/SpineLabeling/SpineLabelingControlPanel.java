/*
 * A black Swing toolbar that edits a SpineLabelingState through a marker-mode menu (or a lone
 * auto-hide check box), a scheme combo box and an order combo box. rebuild throws away every
 * component and lays them out again, once at construction and again whenever the resolution
 * manager reports a new scale factor. Because of this, the boxes and autoHideControl are new
 * objects after each rebuild. Scheme and order choices are written to whatever refreshState
 * returns, and refreshState first replaces the held state with its createForFrameOfReference
 * result. setState needs orderBox to exist, which is why layoutComponents calls it last.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.AnnotationMessages;
import MelvaVo.FlatComboBoxUI;

import Viewer.Handler.BaseActionHandler;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalComboBoxIcon;

public class SpineLabelingControlPanel extends JPanel {

    private static final Color FOREGROUND = Color.WHITE;
    private static final Color BACKGROUND = Color.BLACK;
    private static final int MENU_INDENT = 20;

    /**
     * Reassigned by refreshState and setState, so listeners read this field each time instead of
     * holding an earlier state object.
     */
    SpineLabelingState state;
    /**
     * Both boxes are created anew on every rebuild; setState and disableOrderBox need orderBox to
     * be built first.
     */
    JComboBox schemeBox, orderBox;
    /**
     * Holds the auto-hide menu item or the auto-hide check box, depending on useMenuMarkers;
     * setPositionMode dereferences it, so it must be created before that call.
     */
    private JComponent autoHideControl;

    /**
     * Picks the branch in layoutComponents; nothing in this class changes it.
     */
    private boolean useMenuMarkers = true;

    /**
     * The state is stored before rebuild runs, because layout reads it for the scheme selection,
     * the order and the auto-hide check state.
     */
    public SpineLabelingControlPanel(SpineLabelingState state) {
        this.state = state;
        rebuild();
        registerResolutionListener();
        setCursor(Cursor.getDefaultCursor());
    }

    private void registerResolutionListener() {
        // Each scale change rebuilds the whole panel rather than resizing fonts in place; the
        // class object serves as the updater id.
        ResolutionManager.manage(this, new ResolutionManagerComponentUpdater() {
            @Override
            public void updateComponent(JComponent component, ScaleFactor scaleFactor) {
                rebuild();
            }

            public Object getUpdaterId() {
                return SpineLabelingControlPanel.class;
            }
        });
    }

    /**
     * removeAll must come first because layoutComponents only appends; updateComponentTreeUI then
     * refreshes the UI delegates of the new component tree.
     */
    final void rebuild() {
        removeAll();
        layoutComponents(ScaleFactor.getProperty(this));
        SwingUtilities.updateComponentTreeUI(this);
    }

    /**
     * Lays the controls out in one GridBag row: column goes up after each add, so the marker
     * control, scheme box and order box appear left to right in that order.
     */
    private void layoutComponents(ScaleFactor factor) {
        setBackground(BACKGROUND);
        setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();
        int column = 0;

        if (useMenuMarkers) {
            add(createMarkerMenuBar(factor), builder.setLocation(column++, 0)
                    .setFill(GridBagConstraints.VERTICAL, 1, 1).setInsets(0, 5, 0, 5).getConstraints());
        } else {
            // Without the menu, the check box is the only auto-hide control. Forcing
            // LABEL_AND_MARKER both sets the state's mode and keeps this control enabled.
            autoHideControl = createAutoHideCheckBox(factor);
            add(autoHideControl, builder.setLocation(column++, 0)
                    .setFill(GridBagConstraints.VERTICAL, 1, 1).setInsets(0, 5, 0, 5).getConstraints());
            setPositionMode(LabelingPositionMode.LABEL_AND_MARKER);
        }

        // The scheme is selected before the listener is attached, so this first selection is not
        // written back to the state.
        schemeBox = createComboBox(SpineLabelingScheme.getAllSchemes(), state.getLabelingScheme(), createSchemeListener(), factor);
        add(schemeBox, builder.setLocation(column++, 0).setFill(GridBagConstraints.VERTICAL, 1, 1).setInsets(0, 5, 0, 5).getConstraints());
        // No selection is passed here; setState below selects the state's order, and that fires
        // the order listener if the selection changes.
        orderBox = createComboBox(LabelingOrder.getAllLabelingOrders(),null, createOrderListener(), factor);
        add(orderBox, builder.setLocation(column++, 0).setFill(GridBagConstraints.VERTICAL, 1, 1).setInsets(0, 5, 0, 5).getConstraints());
        setState(state);
        // Runs after both boxes exist, so each gets the larger of the two preferred widths and
        // heights.
        equalizeComboSizes();
    }

    private ItemListener createSchemeListener() {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // JComboBox sends separate deselect and select item events, so this can run twice
                // per change, each time writing the current selection.
                refreshState().setLabelingScheme((SpineLabelingScheme) schemeBox.getSelectedItem());
            }
        };
    }

    private ItemListener createOrderListener() {
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                LabelingOrder order = (LabelingOrder) orderBox.getSelectedItem();
                refreshState().setLabelingOrder(order);
            }
        };
    }

    /**
     * Example: preferred sizes of 120x22 and 90x24 give both boxes 120x24.
     */
    private void equalizeComboSizes() {
        Dimension schemePref = schemeBox.getPreferredSize();
        Dimension orderPref = orderBox.getPreferredSize();
        Dimension maxPref = new Dimension((int) Math.max(schemePref.getWidth(), orderPref.getWidth()),
                (int) Math.max(schemePref.getHeight(), orderPref.getHeight()));
        schemeBox.setPreferredSize(maxPref);
        orderBox.setPreferredSize(maxPref);
    }

    /**
     * A null selectedItem leaves the default selection, which for a non-empty array is the first
     * item. The listener is added last, so setup selections are not reported.
     */
    private JComboBox createComboBox(Collection<?> items, Object selectedItem, ItemListener listener, ScaleFactor factor) {
        JComboBox comboBox = new JComboBox(items.toArray());
        styleComponent(comboBox);
        comboBox.setUI(new FlatComboBoxUI());
        ResolutionManager.setFontSize(comboBox, factor);
        if (selectedItem != null) {
            comboBox.setSelectedItem(selectedItem);
        }
        comboBox.addItemListener(listener);
        return comboBox;
    }

    private void styleComponent(JComponent component) {
        component.setBackground(BACKGROUND);
        component.setForeground(FOREGROUND);
        component.setOpaque(true);
    }

    /**
     * A single menu inside a menu bar, drawn like a drop-down: the text sits left of the combo-box
     * arrow icon, inside a dark gray border.
     */
    private JComponent createMarkerMenuBar(ScaleFactor factor) {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu(AnnotationMessages.getMessage("SpineLabelingControlPanel.Markes.Menu"));
        styleComponent(menu);
        menu.setIcon(new MetalComboBoxIcon());
        menu.setHorizontalTextPosition(SwingConstants.LEFT);
        menu.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        populateMarkerMenu(menu, factor);
        menuBar.add(menu);
        return menuBar;
    }

    /**
     * Adds one radio item per position mode, grouped so that choosing one deselects the rest. Each
     * action's command is the mode's toString, and the handler passes that string to
     * LabelingPositionMode.valueOf, so the two must round-trip.
     */
    private void populateMarkerMenu(final JMenu menu, ScaleFactor factor) {
        BaseActionHandler menuHandler = new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                setPositionMode(LabelingPositionMode.valueOf(event.getActionCommand()));
            }
        };
        ButtonGroup menuButtonGroup = new ButtonGroup();
        for (LabelingPositionMode positionMode : LabelingPositionMode.getAllLabelingPositionModes()) {
            Action action = ActionBuilder.createAction(positionMode.toString(), buildModeLabel(positionMode),
                    null, null, null, 0, (KeyStroke) null, positionMode == getPositionMode(),
                    menuHandler);
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(action);
            menuButtonGroup.add(menuItem);
            styleComponent(menuItem);
            ResolutionManager.setFontSize(menuItem, factor);
            menuItem.setVerticalTextPosition(SwingConstants.TOP);
            menu.add(menuItem);
            // The auto-hide item goes directly below the LABEL_AND_MARKER item, indented, and is
            // enabled only while that mode is the current one.
            if (positionMode == LabelingPositionMode.LABEL_AND_MARKER) {
                autoHideControl = createAutoHideMenuItem(factor);
                indent(autoHideControl);
                autoHideControl.setEnabled(positionMode == getPositionMode());
                menu.add(autoHideControl);
            }
        }
        ResolutionManager.setFontSize(menu, factor);
    }

    /**
     * Create an HTML label from a LabelingPositionMode.
     */
    private String buildModeLabel(LabelingPositionMode positionMode) {
        // Example: a mode named A with description lines x and y gives "<HTML>A<BR><FONT
        // COLOR=GRAY>x<BR>y", with no BR after the last line.
        StringBuffer label = new StringBuffer("<HTML>" + positionMode.getName() + "<BR><FONT COLOR=GRAY>");
        for (int i = 0; i < positionMode.getDescription().length; i++) {
            label.append(positionMode.getDescription()[i]);
            if (i < positionMode.getDescription().length - 1) {
                label.append("<BR>");
            }
        }
        return label.toString();
    }

    /**
     * The existing border stays on the outside and a 20-pixel empty left inset is added inside it.
     */
    private static void indent(JComponent component) {
        Border indent = BorderFactory.createEmptyBorder(0, MENU_INDENT, 0, 0);
        component.setBorder(BorderFactory.createCompoundBorder(component.getBorder(), indent));
    }

    private JComponent createAutoHideCheckBox(ScaleFactor factor) {
        JCheckBox checkBox = new JCheckBox(AnnotationMessages.getMessage("SpineLabelingControlPanel.AutoHideMarkers.CheckBox"));
        configureAutoHideButton(factor, checkBox);
        return checkBox;
    }

    private JComponent createAutoHideMenuItem(ScaleFactor factor) {
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(AnnotationMessages.getMessage("SpineLabelingControlPanel.AutoHideMarkers.MenuItem"));
        configureAutoHideButton(factor, menuItem);
        return menuItem;
    }

    /**
     * The button starts selected when state.hasLabels() is true. ChangeEvents also fire on hover
     * and press, so setLabelingEnabled is called only when the selection actually differs from
     * hasLabels.
     */
    private void configureAutoHideButton(ScaleFactor factor, final AbstractButton button) {
        styleComponent(button);
        button.setSelected(state.hasLabels());
        ResolutionManager.setFontSize(button, factor);

        button.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                boolean enabled = button.isSelected();
                if (enabled != state.hasLabels()) {
                    state.setLabelingEnabled(enabled);
                }
            }
        });
    }

    /**
     * Works only once autoHideControl exists, which layoutComponents guarantees before this can
     * run from the check-box branch or the menu handler.
     */
    final void setPositionMode(LabelingPositionMode positionMode) {
        state.setPositionMode(positionMode);
        autoHideControl.setEnabled(positionMode == LabelingPositionMode.LABEL_AND_MARKER);
    }

    private LabelingPositionMode getPositionMode() {
        return state.getPositionMode();
    }

    /**
     * After the swap the state is refreshed for its frame of reference. The order box shows that
     * state's order and is editable only when the order is AUTO.
     */
    public void setState(SpineLabelingState state) {
        this.state = state;
        LabelingOrder order = refreshState().getLabelingOrder();
        orderBox.setSelectedItem(order);
        orderBox.setEnabled(order == LabelingOrder.AUTO);
    }

    /**
     * The next setState or rebuild re-enables the box when the order is AUTO.
     */
    public void disableOrderBox() {
        orderBox.setEnabled(false);
    }

    /**
     * Every write through this method goes to the object createForFrameOfReference returns, which
     * then becomes the held state.
     */
    final SpineLabelingState refreshState() {
        state = state.createForFrameOfReference();
        return state;
    }
}
