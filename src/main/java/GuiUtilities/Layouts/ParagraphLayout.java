/*
 * Arranges a container's visible children in rows with a label column and a value column. Every
 * size request and every layout pass rebuilds the rows from the children in order, using the
 * constraint map that addLayoutComponent fills. The label column is as wide as the widest label,
 * and rows stack downward with a gap before every row after the first. Minimum size is measured
 * from minimum sizes, but layoutContainer always places components at their preferred sizes,
 * centred vertically in their row. Nothing is cached between calls.
 */
package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lays components out as paragraphs: a component added with NEW_PARAGRAPH starts a row and is its label, in a
 * column as wide as the widest label; the components added after it without constraint follow on the same row,
 * from the value column on. NEW_LINE starts a row without label, in the value column. STRETCH_H puts a component
 * on the current row and widens it to the right margin.
 */
public class ParagraphLayout implements LayoutManager2 {

  /**
   * Constraints are compared with equals, so any Integer with one of these values selects that
   * behaviour. Any other non-null constraint just places the component on the current row.
   */
  public static final Integer NEW_PARAGRAPH = 1;
  public static final Integer NEW_LINE = 2;
  public static final Integer STRETCH_H = 3;

  /**
   * The margins surround all rows, inside the insets. The major gaps separate the label column
   * from the values and come before paragraph rows. The minor gaps separate items within a row and
   * come before NEW_LINE rows.
   */
  private final int mHMargin;
  private final int mVMargin;
  private final int mHGapMajor;
  private final int mVGapMajor;
  private final int mHGap;
  private final int mVGap;
  private final Map<Component, Object> mConstraints = new HashMap<Component, Object>();

  public ParagraphLayout() {
    // Defaults: margins 5, label-to-value gap 10, and every row gap 5, so paragraph rows and line
    // rows are spaced alike unless the six-argument constructor is used.
    this(5, 5, 10, 5, 5, 5);
  }

  public ParagraphLayout(int hMargin, int vMargin, int hGapMajor, int vGapMajor, int hGap, int vGap) {
    mHMargin = hMargin;
    mVMargin = vMargin;
    mHGapMajor = hGapMajor;
    mVGapMajor = vGapMajor;
    mHGap = hGap;
    mVGap = vGap;
  }

  /**
   * One row being laid out: an optional label, whether the row opened a paragraph, and the value
   * components in child order.
   */
  private static class Row {
    Component mLabel;
    boolean mParagraph;
    final List<Component> mItems = new ArrayList<Component>();
  }

  @Override
  public void addLayoutComponent(Component comp, Object constraints) {
    // Adding a component with no constraint drops any earlier constraint, so a re-added component
    // goes back to joining the current row.
    if (constraints == null) {
      mConstraints.remove(comp);
    } else {
      mConstraints.put(comp, constraints);
    }
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
    mConstraints.remove(comp);
  }

  /**
   * Scanning starts with no open row, so unconstrained children before the first NEW_PARAGRAPH or
   * NEW_LINE get a label-less row of their own. A paragraph label can end up with no items if the
   * next child opens another row.
   */
  private List<Row> rows(Container parent) {
    List<Row> rows = new ArrayList<Row>();
    Row row = null;
    for (Component child : parent.getComponents()) {
      // Hidden children take no space and open no row, even when their constraint is
      // NEW_PARAGRAPH.
      if (!child.isVisible()) {
        continue;
      }
      Object constraint = mConstraints.get(child);
      if (NEW_PARAGRAPH.equals(constraint)) {
        row = new Row();
        row.mLabel = child;
        row.mParagraph = true;
        rows.add(row);
        continue;
      }
      if (row == null || NEW_LINE.equals(constraint)) {
        row = new Row();
        rows.add(row);
      }
      row.mItems.add(child);
    }
    return rows;
  }

  private int labelWidth(List<Row> rows, boolean preferred) {
    // The value -1 means there are no labels at all, which lets callers drop the label column and
    // its major gap. A label of width zero still keeps the gap.
    int width = -1;
    for (Row row : rows) {
      if (row.mLabel != null) {
        width = Math.max(width, size(row.mLabel, preferred).width);
      }
    }
    return width;
  }

  private static Dimension size(Component component, boolean preferred) {
    return preferred ? component.getPreferredSize() : component.getMinimumSize();
  }

  private int rowHeight(Row row, boolean preferred) {
    int height = row.mLabel == null ? 0 : size(row.mLabel, preferred).height;
    for (Component item : row.mItems) {
      height = Math.max(height, size(item, preferred).height);
    }
    return height;
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      List<Row> rows = rows(parent);
      int labelWidth = labelWidth(rows, preferred);
      // Example: labels 40 and 60 wide with the default gap of 10 put the value column at 70. With
      // no labels, the value column starts at 0.
      int valueX = labelWidth < 0 ? 0 : labelWidth + mHGapMajor;
      int width = 0;
      int height = 0;
      for (int i = 0; i < rows.size(); i++) {
        Row row = rows.get(i);
        int rowWidth = valueX;
        for (int j = 0; j < row.mItems.size(); j++) {
          rowWidth += (j > 0 ? mHGap : 0) + size(row.mItems.get(j), preferred).width;
        }
        width = Math.max(width, rowWidth);
        // No gap comes before the first row. Example with the defaults: two paragraph rows 20 and
        // 25 high give 20 + 5 + 25 = 50, then 60 with both vertical margins, plus the insets.
        height += (i > 0 ? (row.mParagraph ? mVGapMajor : mVGap) : 0) + rowHeight(row, preferred);
      }
      Insets insets = parent.getInsets();
      return new Dimension(width + 2 * mHMargin + insets.left + insets.right,
          height + 2 * mVMargin + insets.top + insets.bottom);
    }
  }

  @Override
  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  @Override
  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  @Override
  public Dimension maximumLayoutSize(Container target) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  @Override
  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      List<Row> rows = rows(parent);
      Insets insets = parent.getInsets();
      int left = insets.left + mHMargin;
      // The inner right edge, which STRETCH_H items extend to.
      int right = parent.getWidth() - insets.right - mHMargin;
      int labelWidth = labelWidth(rows, true);
      int valueX = left + (labelWidth < 0 ? 0 : labelWidth + mHGapMajor);
      int y = insets.top + mVMargin;
      for (int i = 0; i < rows.size(); i++) {
        Row row = rows.get(i);
        if (i > 0) {
          y += row.mParagraph ? mVGapMajor : mVGap;
        }
        int height = rowHeight(row, true);
        if (row.mLabel != null) {
          Dimension size = row.mLabel.getPreferredSize();
          // (height - size.height) / 2 centres the label within the row's tallest component,
          // rounding the offset down.
          row.mLabel.setBounds(left, y + (height - size.height) / 2, size.width, size.height);
        }
        int x = valueX;
        for (Component item : row.mItems) {
          Dimension size = item.getPreferredSize();
          // A stretched item never shrinks below its preferred width. When x is already at or past
          // the right edge, the item keeps its preferred width, and any items after it on the row
          // start beyond it.
          int width = STRETCH_H.equals(mConstraints.get(item)) ? Math.max(size.width, right - x) : size.width;
          item.setBounds(x, y + (height - size.height) / 2, width, size.height);
          x += width + mHGap;
        }
        y += height;
      }
    }
  }

  @Override
  public float getLayoutAlignmentX(Container target) {
    // Reports centre alignment on both axes to any parent layout that reads it.
    return 0.5f;
  }

  @Override
  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  /**
   * Sizes are recomputed from the children on every call, so there is nothing to discard here.
   */
  @Override
  public void invalidateLayout(Container target) {
  }
}
