/*
 * Builds the styled Swing controls for a viewer toolbar: icon buttons, toggle and menu buttons, a
 * drop-down popup, combo boxes, labels, a millimetre spinner and the slab button. createButton,
 * createToggleButton and createMenuButton wrap a plain ActionListener in an Action that carries
 * only the icon. Those buttons, along with the drop-down and slab buttons, pass through
 * styleToolbarButton for a shared black, rollover-bordered look. Combo boxes share their own dark
 * styling and can render items through a ValueFormatter, such as the filter-type formatter defined
 * here. Two adapters forward ObliqueControlListener callbacks to a ToolbarListener or a
 * SlabListener, and small listener factories turn button clicks into those callbacks.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ButtonUtilities;
import MelvaVo.FlatComboBoxUI;
import MelvaVo.IconLoader;
import MelvaVo.Icons;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

class ViewerControlFactory {

    /**
     * Icons are loaded once, when the class is initialised.
     */
    static final ImageIcon axialIcon = Icons.getIcon("axial-icon.png");
    static final ImageIcon coronalIcon = Icons.getIcon("coronal-icon.png");
    static final ImageIcon sagittalIcon = Icons.getIcon("sagittal-icon.png");
    static final ImageIcon obliqueControlsIcon = Icons.getIcon("oblique-controls-icon.png");
    static final ImageIcon undoIcon = Icons.getIcon("undo-advancevis-icon.png");
    static final ImageIcon saveThumbnailIcon = Icons.getIcon("save-to-thumbnail-icon.png");

    /**
     * Without an Action, the button's icon is wrapped in a ScaledImageIcon of the given size
     * unless its image is already a BufferedImage. The icon must be an ImageIcon or the cast
     * fails. With an Action, the action's SMALL_ICON is resized instead.
     */
    public static void scaleIcon(AbstractButton button, int midSize) {
        Action act = button.getAction();
        if (act == null) {
            ImageIcon ic = (ImageIcon) button.getIcon();
            // A BufferedImage is taken as a sign the icon was already scaled, which avoids
            // wrapping it twice.
            boolean scaled = ic != null && ic.getImage() instanceof BufferedImage;
            ScaledImageIcon sic;

            if (!scaled && ic != null) {
                sic = new ScaledImageIcon(ic, midSize);

                // The icon is replaced only when the source image exists.
                if (ic.getImage() != null)
                    button.setIcon(sic);
            }
        }
        else {
            if (act.getValue(Action.SMALL_ICON) != null)
                GuiUtilities.resizeActionIcon(act, Action.SMALL_ICON, midSize);
        }
    }

    /**
     * Clicking calls onActivate rather than onToggled.
     */
    static ActionListener createCloseListener(final ObliqueControlListener listener) {
        return new ActionListener() {
            
            @Override
            public void actionPerformed(final ActionEvent e) {
                listener.onActivate();
            }
        };
    }

    static ActionListener createToggleListener(final ObliqueControlListener listener) {
        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Always reports true, whatever the button's selection state.
                listener.onToggled(true);
            }
        };
    }

    static ValueFormatter createFormatter() {
        return new ValueFormatter() {
            
            @Override
            public String format(final Object value) {
                return formatFilterType(value);
            }
        };
    }

    /**
     * Returns an empty string for null. The three MPR filters map to short labels, e.g. MPR_MIP
     * gives "MIP". Any other FilterType throws IllegalStateException, and a value that is not a
     * FilterType fails the cast.
     */
    static String formatFilterType(final Object o) {
        if (o == null) {
            return "";
        }
        switch ((FilterType)o) {
            case MPR_AVERAGE:
                return "Ave";
            case MPR_MIP:
                return "MIP";
            case MPR_MINIP:
                return "MinIP";
            default:
                throw new IllegalStateException("MPR only supports Average, MIP, or MinIP filters");

        }
    }

    /**
     * The slab button gets the same toolbar styling as the other buttons.
     */
    static SlabToggleButton createSlabButton(final ImageIcon icon, final SlabParameters params,
            final SlabChangeListener listener, final PopupOverlayManager popupOverlay, final double thickness,
            final FilterType type) {
        final SlabToggleButton button = new SlabToggleButton(icon, params, listener, popupOverlay, thickness, type);
        styleToolbarButton(button);
        return button;
    }

    static void addIfNotNull(final JPanel panel, final JComponent component) {
        if (component == null) return;
        panel.add(component);
    }

    /**
     * Passes a null formatter, so items render with the combo box's default text.
     */
    static <T> JComboBox createComboBox(final T selected, final List<T> values, final ItemListener listener) {
        return createComboBox(selected, values, listener, null);
    }

    /**
     * This overload attaches no listener. If selected is not in values, the non-editable combo
     * keeps its current selection, which is the first item added.
     */
    static <T> JComboBox createComboBox(final T selected, final List<T> values,
            final ValueFormatter formatter) {
        final JComboBox combo = newStyledComboBox();
        for (final T value : values) {
            combo.addItem(value);
        }
        if (formatter != null) {
            combo.setRenderer(createRenderer(formatter));
        }
        combo.setSelectedItem(selected);
        return combo;
    }

    static <T> JComboBox createComboBox(final T selected, final List<T> values,
            final ItemListener listener, final ValueFormatter formatter) {
        final JComboBox combo = newStyledComboBox();
        for (final T value : values) {
            combo.addItem(value);
        }
        if (formatter != null) {
                combo.setRenderer(createRenderer(formatter));
        }
        // The listener is added after the initial selection, so setting that selection does not
        // fire it.
        combo.setSelectedItem(selected);
        combo.addItemListener(listener);
        return combo;
    }

    /**
     * The buttons share a ButtonGroup, so only one can be selected at a time. An empty or null
     * array is rejected.
     */
    static AbstractButton createDropDownButton(final AbstractButton... buttons) {
        JPopupMenu popup = new JPopupMenu();
        final ButtonGroup group = new ButtonGroup();
        if (buttons == null || buttons.length == 0) {
            throw new IllegalStateException("Must provide atleast one menu button to add to drop down.");
        }
        for (final AbstractButton b : buttons) {
            group.add(b);
            popup.add(b);
        }
        // The drop-down shows an arrow icon and has an empty tooltip.
        return styleToolbarButton(new PopupMenuButton("", Icons.getIcon("downarrow16x16.png"), popup));
    }

    /**
     * Clicking the button calls onPlanesSelected with the planes fixed here.
     */
    static AbstractButton createPlanesButton(final ImagePlanes planes, final Icon icon, final String tooltip,
            final ObliqueControlListener listener) {
        return createButton(icon, tooltip, planesListener(planes, listener));
    }

    private static ActionListener planesListener(final ImagePlanes planes, final ObliqueControlListener listener) {
        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                listener.onPlanesSelected(planes);
            }
        };
    }

    /**
     * A MenuToggleButton works as a JPopupMenu element and closes its menu on click, so this suits
     * items for createDropDownButton.
     */
    static AbstractButton createMenuButton(final Icon icon, final String tooltip, final ActionListener listener) {
        final Action action = createAction(icon, listener);
        MenuToggleButton button = new MenuToggleButton(action);
        button.setToolTipText(tooltip);
        return styleToolbarButton(button);
    }

    static AbstractButton createToggleButton(Icon icon, String tooltip, ActionListener listener) {
        final Action action = createAction(icon, listener);
        JToggleButton button = new JToggleButton(action);
        button.setToolTipText(tooltip);
        return styleToolbarButton(button);
    }

    static AbstractButton createButton(final Icon icon, final String tooltip, final ActionListener listener) {
        final Action action = createAction(icon, listener);
        JButton button = new JButton(action);
        button.setToolTipText(tooltip);
        return styleToolbarButton(button);
    }

    /**
     * A 3-pixel empty inset is placed outside the rollover border, which draws dark and light grey
     * edges.
     */
    private static AbstractButton styleToolbarButton(final AbstractButton button) {
        ButtonUtilities.resizeButton(button);
        button.setBackground(Color.BLACK);
        button.setRolloverEnabled(true);
        final EmptyBorder emptyBorder = new EmptyBorder(3, 3, 3, 3);
        final BasicBorders.RolloverButtonBorder rolloverBorder = new BasicBorders.RolloverButtonBorder(
                Color.DARK_GRAY, Color.LIGHT_GRAY, Color.DARK_GRAY, Color.LIGHT_GRAY);
        button.setBorder(new CompoundBorder(emptyBorder, rolloverBorder));

        return button;
    }

    /**
     * The Action holds only SMALL_ICON and no name, so buttons built from it show the icon without
     * text. Clicks are forwarded to the listener unchanged.
     */
    private static Action createAction(final Icon icon, final ActionListener listener) {
        return new AbstractAction() {
            {
                putValue(Action.SMALL_ICON, icon);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                listener.actionPerformed(e);
            }
        };
    }

    /**
     * The combo box is dark with white text and uses FlatComboBoxUI. It is not opaque, so the
     * black background may not be painted.
     */
    private static JComboBox newStyledComboBox() {
        final JComboBox box = new JComboBox();
        box.setBackground(Color.BLACK);
        box.setForeground(Color.WHITE);
        box.setOpaque(false);
        box.setUI(new FlatComboBoxUI());

        return box;
    }

    static JLabel createLabel(final String label) {
        final JLabel jlabel = new JLabel(label);
        // The label is not opaque, so only the white text is drawn over whatever lies behind it.
        jlabel.setOpaque(false);
        jlabel.setBackground(Color.BLACK);
        jlabel.setForeground(Color.WHITE);
        return jlabel;
    }

    /**
     * Forwards each ObliqueControlListener callback to the matching ToolbarListener method. The
     * toggle state is passed through as given.
     */
    static ObliqueControlListener createViewListener(final ToolbarListener controlListener) {
        return new ObliqueControlListener() {

            @Override
            public void onToggled(boolean selected) {
                controlListener.setEnabled(selected);
            }

            @Override
            public void onActivate() {
                controlListener.refresh();
            }

            @Override
            public void onPlanesSelected(ImagePlanes plane) {
                controlListener.setImagePlane(plane);
            }

            @Override
            public void onLayoutChanged(MprModeLayoutType layout, Grid grid) {
                controlListener.setMprMode(layout, grid);
            }
        };
    }

    /**
     * Maps the callbacks the same way as createViewListener, but onto a SlabListener.
     */
    static ObliqueControlListener createSessionListener(final SlabListener controlListener) {
        return new ObliqueControlListener() {

            @Override
            public void onToggled(boolean selected) {
                controlListener.setEnabled(selected);

            }

            @Override
            public void onActivate() {
                controlListener.refresh();
            }

            @Override
            public void onPlanesSelected(ImagePlanes plane) {
                controlListener.setImagePlane(plane);
            }

            @Override
            public void onLayoutChanged(MprModeLayoutType layout, Grid grid) {
                controlListener.setMprMode(layout, grid);
            }
        };
    }

    /**
     * Each list cell shows the formatter's text instead of the value's toString, e.g. a FilterType
     * cell can read "Ave".
     */
    private static <T> ListCellRenderer createRenderer(final ValueFormatter formatter) {
        return new javax.swing.DefaultListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, formatter.format(value), index, isSelected,
                        cellHasFocus);
            }
        };
    }

    /**
     * The first argument becomes the initial value, not the upper bound. The range is fixed at 0
     * to 50, so createSpinner(10, 0.5) starts at 10 and steps by 0.5. A first argument outside 0
     * to 50 makes the SpinnerNumberModel constructor throw.
     */
    public static JSpinner createSpinner(final double max, final double step) {
        SpinnerNumberModel model = new SpinnerNumberModel(max, 0, 50, step);
        final JSpinner spinner = new JSpinner(model);
        spinner.setEditor(new MmSpinnerEditor(spinner));
        return spinner;
    }
}
