/*
 * Lays children out as a grid but reports the largest preferred width and the largest preferred
 * height found among them, each taken independently, as the container's preferred size.
 */
package MelvaVo;

import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class PreferredSizeGridLayout extends GridLayoutManager {

    public PreferredSizeGridLayout(Grid grid) {
        super(grid);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // make size equal to max preferred size of any component
        int width = 0, height = 0;
        // Children preferring 100x40 and 60x80 give 100x80; an empty container gives 0x0.
        for (Component component : parent.getComponents()) {
            width = Math.max(width, component.getPreferredSize().width);
            height = Math.max(height, component.getPreferredSize().height);
        }
        return new Dimension(width, height);
    }

}
