/*
 * Maps each tomosynthesis view code to a stacking direction and persists changes. create walks
 * from the modality node to "Tomosynthesis" and then "StackingDirection", and backs the interface
 * with PersistentStackingDirectionsModel on that node.
 */
package com.syrobex.viewer.mammotomo;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

interface StackingDirectionPreferences {
    String NODE_NAME = "StackingDirection";

    MammoStackingDirection getDirection(TomoStackViewCode viewCode);

    void setDirection(TomoStackViewCode viewCode, MammoStackingDirection direction);

    static StackingDirectionPreferences create(PreferenceNodeInterface preferenceNode) {
        PreferenceNodeInterface root = MammoTomoFeature.getTomosynthesisNode(preferenceNode);
        PreferenceNodeInterface stackingDirection = root.preferenceNodeInterface(NODE_NAME);
        return new PersistentStackingDirectionsModel(stackingDirection);
    }
}
