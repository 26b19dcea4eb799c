/*
 * Renders list cells through Swing's default renderer, then gives each cell a five-pixel empty
 * left border and replaces its text with the string the supplied function derives from the cell
 * value.
 */
package com.syrobex.lib.guiutilities.renderer;

import java.awt.Component;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class CustomListCellRenderer<M> extends DefaultListCellRenderer {

    public static final int LEFT_PADDING = 5;

    private Function<M, String> mLabelExtractor;

    public CustomListCellRenderer(Function<M, String> labelExtractor) {
        mLabelExtractor = labelExtractor;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        JLabel renderedComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);

        renderedComponent.setBorder(BorderFactory.createEmptyBorder(0, LEFT_PADDING, 0, 0));

        if (value != null) {
            // Null values keep the text the default renderer set; the cast is unchecked, so a
            // non-null value of another type only fails once the extractor uses it as M.
            renderedComponent.setText(mLabelExtractor.apply((M) value));
        }

        return renderedComponent;
    }
}
