/*
 * Keeps stacking-direction choices in memory by passing each get and set to the selector
 * registered for that view code. The map is fixed at construction and must not be null.
 */
package com.syrobex.viewer.mammotomo;

import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

import java.util.Objects;

/**
 * Supports enum-based preferences.
 */
class MapStackingDirectionsModel implements StackingDirectionsModel {
    private final ImmutableMap<TomoStackViewCode, StackingDirectionSelector> directions;

    MapStackingDirectionsModel(ImmutableMap<TomoStackViewCode, StackingDirectionSelector> directions) {
        this.directions = Objects.requireNonNull(directions);
    }

    @Override
    public MammoStackingDirection getDirection(TomoStackViewCode view) {
        // Only view codes present in the map may be passed. For any other code, get returns null
        // and this call throws NullPointerException.
        return this.directions.get(view).getSelectedDirection();
    }

    @Override
    public void setDirection(TomoStackViewCode view, MammoStackingDirection direction) {
        this.directions.get(view).setSelectedDirection(direction);
    }
}
