/*
 * Vertical side-panel container that inserts a scaled 3-pixel strut before each added Swing
 * component except the first. It centres each component horizontally and rewraps button icons at a
 * scaled 14 pixels. Each strut is remembered against its component, so that remove can take out
 * both.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Icon.ScaledImageIcon;

import com.google.common.base.Supplier;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

@SuppressWarnings("serial")
class VerticalStrutPanel extends ToolTipComponent {
    private final Map<JComponent, Component> spacers = Maps.newHashMap();
    final StudyDescriptionPanel owner;

    VerticalStrutPanel(StudyDescriptionPanel owner, Supplier titleSupplier) {
        super(titleSupplier);
        this.owner = owner;
    }

    @Override
    public Component add(Component component) {
        if(component instanceof JComponent) {
            JComponent added = (JComponent)component;
            // When the container is empty no strut is added, so struts sit only between children;
            // for example, three buttons added in a row get two struts.
            if (getComponentCount() > 0) {
                Component strut = Box.createVerticalStrut(this.owner.scale(3));
                spacers.put(added, strut);
                super.add(strut);
            }
            added.setAlignmentX(0.5f);
            if(added instanceof AbstractButton) {
                AbstractButton abstractButton = (AbstractButton)added;
                if(abstractButton.getIcon() != null) {
                    // The cast requires any existing icon to be an ImageIcon; another Icon type
                    // would throw ClassCastException.
                    abstractButton.setIcon(new ScaledImageIcon((ImageIcon)abstractButton.getIcon(), this.owner.scale(14), this.owner.scale(14)));
                }
            }
        }
        return super.add(component);
    }

    @Override
    public void remove(Component component) {
        // A component added without a strut, such as the first, has no map entry, so only the
        // component itself is removed.
        Component remove = this.spacers.remove(component);
        if(remove != null) {
            super.remove(remove);
        }
        super.remove(component);
    }
}
