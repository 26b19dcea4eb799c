/*
 * Ties the divider of a split pane to a stored proportion and to minimum sizes for its two sides.
 * setupPreferenceSupport waits for the first resize that gives the pane a size, restores the
 * stored proportion once, then saves each later divider move. setMinMaxSplitPaneAmplitude pushes
 * the divider back whenever it moves out of bounds. Both measure the pane along its split
 * direction, minus the width of the divider itself.
 */
package com.syrobex.lib.guiutilities;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

/**
 * Keeps the divider of a split pane where the user left it, and within bounds.
 */
public final class SplitPaneUtilities {

    /**
     * A negative default marks that nothing is stored; setupPreferenceSupport then leaves the
     * divider where it is.
     */
    private static final double NO_LOCATION = -1.0;

    private SplitPaneUtilities() {
    }

    /**
     * Reads and stores the divider location of a split pane, as a proportion of its size.
     */
    public interface SplitPanePreferenceAccessor {

        /**
         * The stored proportion, or a negative value when none is stored.
         */
        double loadDividerLocation();

        void saveDividerLocation(double proportionalLocation);
    }

    /**
     * Keeps the divider location in a preference node, under a key.
     */
    public static class DefaultSplitPanePreferenceAccessor implements SplitPanePreferenceAccessor {

        private final PreferenceNodeInterface mPreferenceNode;
        private final String mKey;
        private final double mDefaultLocation;

        /**
         * With nothing stored, the split pane keeps the location it was given.
         */
        public DefaultSplitPanePreferenceAccessor(PreferenceNodeInterface preferenceNode, String key) {
            this(preferenceNode, key, NO_LOCATION);
        }

        public DefaultSplitPanePreferenceAccessor(PreferenceNodeInterface preferenceNode, String key,
                double defaultLocation) {
            mPreferenceNode = preferenceNode;
            mKey = key;
            mDefaultLocation = defaultLocation;
        }

        @Override
        public double loadDividerLocation() {
            return mPreferenceNode.getDouble(mKey, mDefaultLocation);
        }

        @Override
        public void saveDividerLocation(double proportionalLocation) {
            mPreferenceNode.putDouble(mKey, proportionalLocation, mDefaultLocation);
        }
    }

    /**
     * Puts the divider at the stored location once the split pane has a size, then stores each
     * location the divider is moved to.
     */
    public static void setupPreferenceSupport(final JSplitPane splitPane, final SplitPanePreferenceAccessor accessor) {
        splitPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // A pane with no size yet cannot place a proportional divider, so the listener
                // waits for a resize that gives it one.
                if (getSize(splitPane) <= 0) {
                    return;
                }
                // Removed at once, so the stored location is applied only on the first resize with
                // a size, not on every resize.
                splitPane.removeComponentListener(this);
                double location = accessor.loadDividerLocation();
                // JSplitPane.setDividerLocation(double) throws IllegalArgumentException outside 0
                // to 1, so negative or out-of-range values are skipped and the pane keeps its
                // current location.
                if (location >= 0.0 && location <= 1.0) {
                    splitPane.setDividerLocation(location);
                }
                // Added after the location is restored, so restoring it does not immediately save
                // it back.
                splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        // The same measure that setDividerLocation(double) scales by, so a saved
                        // value restores the same position. Example: width 1010 with a divider 10
                        // wide at 500 gives 500 / 1000 = 0.5. The cap keeps a divider pushed past
                        // the end within the valid range.
                        double size = getSize(splitPane) - splitPane.getDividerSize();
                        if (size > 0) {
                            accessor.saveDividerLocation(Math.min(1.0, splitPane.getDividerLocation() / size));
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps each side of the split pane at least the given proportion of its size.
     */
    public static void setMinMaxSplitPaneAmplitude(final JSplitPane splitPane, final double minFirstProportion,
            final double minSecondProportion) {
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                double size = getSize(splitPane) - splitPane.getDividerSize();
                if (size <= 0) {
                    return;
                }
                // Example: a size of 1000 with proportions 0.2 and 0.3 gives min 200 and max 700;
                // a divider at 150 moves to 200 and one at 800 moves to 700.
                int min = (int) Math.round(size * minFirstProportion);
                int max = (int) Math.round(size * (1.0 - minSecondProportion));
                int location = splitPane.getDividerLocation();
                if (location < min) {
                    // Setting the location fires this listener again, but the new location is
                    // already within bounds, so the chain stops there.
                    splitPane.setDividerLocation(min);
                } else if (location > max && max >= min) {
                    splitPane.setDividerLocation(max);
                }
            }
        });
    }

    static int getSize(JSplitPane splitPane) {
        // Width for a left and right split, height for a top and bottom split.
        return splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? splitPane.getWidth() : splitPane.getHeight();
    }
}
