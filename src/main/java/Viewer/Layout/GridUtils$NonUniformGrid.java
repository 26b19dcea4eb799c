package Viewer.Layout;

/**
 * Labels repeat between the landscape and portrait variants, so the label alone does not identify
 * a constant.
 */
public enum GridUtils$NonUniformGrid {
    LANDSCAPE_1_PLUS_2 ("1+2", GridUtils.createLandscape1Plus2()),
    LANDSCAPE_2_PLUS_1 ("2+1", GridUtils.createLandscape2Plus1()),
    PORTRAIT_1_PLUS_2 ("1+2", GridUtils.createPortrait1Plus2()),
    PORTRAIT_2_PLUS_1 ("2+1", GridUtils.createPortrait2Plus1()),

    LANDSCAPE_1_PLUS_3 ("1+3", GridUtils.createLandscape1Plus3()),
    LANDSCAPE_3_PLUS_1 ("3+1", GridUtils.createLandscape3Plus1()),
    PORTRAIT_1_PLUS_3 ("1+3", GridUtils.createPortrait1Plus3()),
    PORTRAIT_3_PLUS_1 ("3+1", GridUtils.createPortrait3Plus1());
    private final Grid grid;
    private final String label;

    private GridUtils$NonUniformGrid(String label, Grid grid) {
      // Copying on the way in and on the way out keeps the shared constant from being changed
      // through a returned grid.
      this.grid = grid.copy();
      this.label = label;
    }

    public Grid getGrid() {
      return grid.copy();
    }

    public String getName() {
      return label;
    }
}
