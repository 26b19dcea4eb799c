package com.syrobex.viewer.mammotomo;

import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

/**
 * The model used to manage tomosynthesis viewing preferences.
 */
public interface StackingDirectionsModel {

    /**
     * Get the preferred direction for stacking the given view.
     *
     * @param view to look for a preference.
     *
     * @return the preferred stacking direction.
     */
    MammoStackingDirection getDirection(TomoStackViewCode view);

    /**
     * Set the preferred stacking direction for the given view.
     *
     * @param view to set the preference for.
     * @param direction the preferred stacking direction.
     */
    void setDirection(TomoStackViewCode view, MammoStackingDirection direction);
}
