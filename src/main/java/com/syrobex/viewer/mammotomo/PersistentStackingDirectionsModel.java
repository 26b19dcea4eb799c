/*
 * Stores each view's stacking direction in a preference node, keyed by the view's persistent id,
 * as the direction's persistent id string. Reads fall back to a per-view default, FootToHead for
 * CranioCaudal and LateralToMedial for MedioLateral. The fallback applies both when nothing is
 * stored and when the stored string names no direction.
 */
package com.syrobex.viewer.mammotomo;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.mammotomo.MammoStackingDirections.MammoStackingDirection;

import java.util.Objects;

public class PersistentStackingDirectionsModel implements StackingDirectionPreferences {
    private static final ImmutableMap<TomoStackViewCode, MammoStackingDirection> defaultDirections = ImmutableMap.of(
            TomoStackViewCode.MedioLateral,
            MammoStackingDirection.LateralToMedial,
            TomoStackViewCode.CranioCaudal,
            MammoStackingDirection.FootToHead
    );
    private final PreferenceNodeInterface preferenceNode;

    public PersistentStackingDirectionsModel(PreferenceNodeInterface preferenceNode) {
        this.preferenceNode = Objects.requireNonNull(preferenceNode);
    }

    @Override
    public MammoStackingDirection getDirection(TomoStackViewCode view) {
        // The default is used twice: as the node's fallback when the key is absent, and again when
        // the string read back matches no constant.
        return MammoStackingDirection.lookup(getStoredPersistentId(view))
                .orElse(getDefaultDirection(view));
    }

    private String getStoredPersistentId(TomoStackViewCode view) {
        return preferenceNode.get(view.getPersistentId(), getDefaultDirection(view).getPersistentId());
    }

    /**
     * Returns null for view codes outside the two mapped ones. getStoredPersistentId would then
     * throw when it calls getPersistentId on that null.
     */
    private static MammoStackingDirection getDefaultDirection(TomoStackViewCode view) {
        return defaultDirections.get(view);
    }

    @Override
    public void setDirection(TomoStackViewCode view, MammoStackingDirection direction) {
        // The value currently stored, or the default when none is, is read first and handed to put
        // along with the new id.
        preferenceNode.put(
                view.getPersistentId(),
                direction.getPersistentId(),
                getStoredPersistentId(view)
        );
    }
}
