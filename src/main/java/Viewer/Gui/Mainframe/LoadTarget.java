/*
 * Defines a load's search match, an in-place result filter, an optional workflow item id that lets
 * OrderLoader pick a frame early, and handling for empty results.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface LoadTarget {

    public Match getMatch();

    public void handleNoResults(ViewingFrame noDataFrame);

    public void filterResults(List<DataModel> dataModels);

    public UniversalWorkflowItemId getWorkflowItemId();
}
