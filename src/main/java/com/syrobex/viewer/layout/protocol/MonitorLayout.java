/*
 * Describes one monitor's content: its view descriptions, its series grid and whether it is
 * supported.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Grid;

import java.util.List;

public interface MonitorLayout {

    List<ViewDescription> getViewDescriptions();

    Grid getSeriesGrid();

    boolean isSupported();

    @Override
    int hashCode();

    @Override
    boolean equals(Object obj);

}
