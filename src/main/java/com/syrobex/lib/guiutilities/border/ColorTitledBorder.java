/*
 * TitledBorder whose line comes from BorderFactory.createLineBorder, so it differs from a plain
 * titled line border only in colour.
 */
package com.syrobex.lib.guiutilities.border;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.TitledBorder;

/**
 * A titled border drawn as a line of the given color.
 */
public class ColorTitledBorder extends TitledBorder {

    public ColorTitledBorder(Color lineColor, String title) {
        super(BorderFactory.createLineBorder(lineColor), title);
    }
}
