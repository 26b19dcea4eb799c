/*
 * Abstract query panel whose subclasses report the data sources their query targets.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.QueryPanel;

import com.syrobex.viewer.datasource.SourceKey;

import java.util.List;

public abstract class DataSourceQueryPanel extends QueryPanel {

    public abstract List<SourceKey> getDataSources();
}
