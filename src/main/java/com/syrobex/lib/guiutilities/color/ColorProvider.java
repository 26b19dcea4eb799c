/*
 * Interface for supplying a Color on demand, one call per use.
 */
package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

/**
 * Gives a colour each time it is asked, so that a change of theme or configuration shows without rebuilding.
 */
public interface ColorProvider {

    Color getColor();
}
