/*
 * Lets a caller switch a source on or off and fetch its Grid.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

interface GridProvider {

    void setActive(boolean isOn);

    Grid getGrid();
}
