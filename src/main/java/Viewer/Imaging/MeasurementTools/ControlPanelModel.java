/*
 * Holds the single Action property that the polygonal tool's three radio buttons edit, and exposes
 * it to MapDataModel through getProperties. Two queries report whether the stored action is the
 * "New Region" or "Add" choice.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.Collection;

class ControlPanelModel extends MapDataModel {

    private static final String NEW = "New Region";
    private static final String ADD = "Add";

    static final String SUBTRACT = MeasurementToolsLocalizer.localize("PolygonalToolControlPanel.Substract.Label");
    static final String NEW_LABEL = MeasurementToolsLocalizer.localize("PolygonalToolControlPanel.NewRegion.Label");
    static final String ADD_LABEL = MeasurementToolsLocalizer.localize("PolygonalToolControlPanel.Add.Label");

    /**
     * Action is the only property this model publishes; its value is handled as a String by the
     * two queries below and by PolygonalToolControlPanel.
     */
    static final ModelProperty Action = new ModelProperty(String.class, "action", "action");

    private final ModelProperty[] PROPERTIES = { Action };

    @Override
    public Collection getProperties() {
        return Arrays.asList(PROPERTIES);
    }
    
    final boolean createNew() {
        // Uses ==, so this is true only when the stored value is the very String instance NEW; an
        // equal string built at run time compares false.
        return NEW == getProperty(Action);
    }
    
    final boolean isAddition() {
        // Same identity rule as createNew, against the ADD constant.
        return ADD == getProperty(Action);
    }

}
