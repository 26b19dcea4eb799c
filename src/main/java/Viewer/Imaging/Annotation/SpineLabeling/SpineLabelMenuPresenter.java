/*
 * Reacts to a dragged spine label by showing a combo-box popup at the drop point, listing the
 * labels the controller returns from findOtherLabels for that vertebra. Picking an entry hides the
 * popup, sets it on the label, repaints the label's marker and asks the controller to swap the new
 * label with the original.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.AnnotationKeyListener;

import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboPopup;

class SpineLabelMenuPresenter implements SpineLabelListener {
    final SpineLabelingBase controller;

    SpineLabelMenuPresenter(SpineLabelingBase controller) {
        this.controller = controller;
    }

    @Override
    public void onLabelDragged(SpineLabel label, ImageView view, Point2D location) {
        JComboBox comboBox = createComboBox(controller.findOtherLabels(label.getVertebra()));
        comboBox.setBackground(Color.BLACK);
        comboBox.setForeground(Color.WHITE);
        final JPopupMenu menu = new BasicComboPopup(comboBox);
        menu.setOpaque(false);
        // The original is captured now because setVertebra replaces it before swapLabel needs it.
        final SpineSchemeLabel originalLabel = label.getVertebra();
        // With no item selected, choosing any entry, even the first, produces a selection change
        // that reaches the listener.
        comboBox.setSelectedItem(null);
        comboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    menu.setVisible(false);
                    applyLabel((SpineSchemeLabel) event.getItem());
                }

                private void applyLabel(SpineSchemeLabel newLabel) {
                    label.setVertebra(newLabel);
                    AnnotationKeyListener.repaintModel(view, label.getMarker());
                    controller.swapLabel(newLabel, originalLabel);
                }
            });
        // The popup is placed relative to the view, with the location truncated to whole pixels.
        menu.show(view, (int) location.getX(), (int) location.getY());
    }

    private JComboBox createComboBox(ImmutableList<SpineSchemeLabel> menuItems) {
        // The JComboBox list constructor takes a Vector, so the immutable list is copied into one.
        return new JComboBox(new Vector<SpineSchemeLabel>(menuItems));
    }
}
