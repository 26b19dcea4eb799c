/*
 * Adds components to a GridBagLayout panel by naming a stored prototype instead of writing
 * constraints for each one. The builder keeps its own copy of each prototype. The strategy returns
 * the constraints for the current component and moves that copy on, so repeated adds fill
 * successive cells. The strategy also tracks how far placement has gone, which addFiller uses.
 */
package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Fills a GridBagLayout panel from named prototype constraints. Each add places the component where its
 * prototype stands, and the layout strategy then moves that prototype on to the next cell.
 */
public class GridBagPanelBuilder {

  /** Where components made from a prototype go, one after another. */
  public interface LayoutStrategy {

    /** The constraints for the next component of this prototype; the prototype is moved on for the one after. */
    GridBagConstraints next(GridBagConstraints prototype);

    /** The constraints for the filler, which goes after every component added so far. */
    GridBagConstraints filler(GridBagConstraints prototype);
  }

  /** Each prototype moves one row down with every component it places. */
  public static class NextRowLayoutStrategy implements LayoutStrategy {

    /**
     * The first row below every component placed so far, by any prototype.
     */
    private int mNextFreeRow = 0;

    @Override
    public GridBagConstraints next(GridBagConstraints prototype) {
      GridBagConstraints constraints = (GridBagConstraints) prototype.clone();
      // A RELATIVE row is left for GridBagLayout to resolve, and such components do not count
      // toward the filler row.
      if (prototype.gridy != GridBagConstraints.RELATIVE) {
        // Moves on by the component's height, at least one row; e.g. gridy 2 with gridheight 3
        // moves the prototype to row 5.
        prototype.gridy += Math.max(prototype.gridheight, 1);
        mNextFreeRow = Math.max(mNextFreeRow, prototype.gridy);
      }
      return constraints;
    }

    @Override
    public GridBagConstraints filler(GridBagConstraints prototype) {
      GridBagConstraints constraints = (GridBagConstraints) prototype.clone();
      // Only gridy is replaced; the filler's column, span and weights come from its prototype,
      // which is not moved.
      constraints.gridy = mNextFreeRow;
      return constraints;
    }
  }

  /** Every component goes on the same row, in the column after the one before it. */
  public static class OneRowLayoutStrategy implements LayoutStrategy {

    private int mNextColumn = 0;

    @Override
    public GridBagConstraints next(GridBagConstraints prototype) {
      GridBagConstraints constraints = (GridBagConstraints) prototype.clone();
      // The prototype's own gridx is ignored, and the prototype itself is never changed here.
      constraints.gridx = mNextColumn;
      if (constraints.gridy == GridBagConstraints.RELATIVE) {
        constraints.gridy = 0;
      }
      // E.g. widths 1, 2 and 1 put components in columns 0, 1 and 3; a width of 0 or less counts
      // as 1.
      mNextColumn += Math.max(constraints.gridwidth, 1);
      return constraints;
    }

    @Override
    public GridBagConstraints filler(GridBagConstraints prototype) {
      return next(prototype);
    }
  }

  private static final String FILLER = "filler";

  private final JPanel mPanel;
  private final LayoutStrategy mStrategy;
  private final Map<String, GridBagConstraints> mPrototypes = new HashMap<String, GridBagConstraints>();

  public GridBagPanelBuilder(JPanel panel, LayoutStrategy strategy) {
    mPanel = panel;
    mStrategy = strategy;
    mPanel.setLayout(new GridBagLayout());
  }

  public void addPrototype(String name, GridBagConstraints prototype) {
    // Stored as a copy, because NextRowLayoutStrategy moves the stored prototype; the caller's
    // object is left unchanged for reuse.
    mPrototypes.put(name, (GridBagConstraints) prototype.clone());
  }

  public void add(String prototypeName, Component component) {
    mPanel.add(component, mStrategy.next(prototype(prototypeName)));
  }

  /** Adds an empty component with the "filler" prototype after all others, to take up the spare space. */
  public void addFiller() {
    // Non-opaque, so the panel's background shows through the space it takes.
    JPanel filler = new JPanel();
    filler.setOpaque(false);
    // Needs a prototype registered under the name "filler"; without one, prototype throws
    // IllegalArgumentException.
    mPanel.add(filler, mStrategy.filler(prototype(FILLER)));
  }

  private GridBagConstraints prototype(String name) {
    GridBagConstraints prototype = mPrototypes.get(name);
    if (prototype == null) {
      throw new IllegalArgumentException("No prototype named " + name);
    }
    return prototype;
  }

  public void setTitleBorder(String title) {
    mPanel.setBorder(new TitledBorder(title));
  }

  public JPanel getPanel() {
    return mPanel;
  }
}
