/*
 * Supplies the rows, and the column span within each row, of an image grid that fall inside a
 * region described by a LineProjection. The row range comes from the region's slice-space height
 * around the projected center. Each row's columns are those where the two line parameters satisfy
 * t² + u² ≤ 1.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

class ProjectedRangeCalculator implements RoiChunkSource {
  ProjectedRangeCalculator(ImageGrid grid, LineProjection line) {
    m_grid = grid;
    m_line = line;
  }

  @Override
  public IntRange getSpanRange() {
    // Rows run from the projected center's y minus half the span to its y plus half the span,
    // rounded; for example, center y 50 with span 20 gives rows 40 to 60.
    Point2D centerPt = m_grid.transformPointToSlice(m_line.getDirection());
    double differenceBetweenCorners = getSpan();
    return new IntRange(
        (int) Math.round(centerPt.getY() - differenceBetweenCorners / 2),
        (int) Math.round(centerPt.getY() + differenceBetweenCorners / 2));
  }

  /**
   * Vertical extent of an ellipse with semi-axes d1 along baseAngle and d2 across it,
   * 2·sqrt(d1²sin² + d2²cos²); with a horizontal start axis it is 2·d2.
   */
  double getSpan() {
    Point2D centerSlice = m_grid.transformPointToSlice(m_line.getDirection());
    Point2D startSlice = m_grid.transformPointToSlice(m_line.getDirection().plus(m_line.getStart()));
    Point2D endSlice = m_grid.transformPointToSlice(m_line.getDirection().plus(m_line.getEnd()));
    double baseAngle = Math.atan2(startSlice.getY() - centerSlice.getY(), startSlice.getX() - centerSlice.getX());
    double d1 = startSlice.distance(centerSlice);
    double d2 = endSlice.distance(centerSlice);
    double cosValue = Math.cos(baseAngle);
    double sinValue = Math.sin(baseAngle);
    return 2 * Math.sqrt((d1 * d1 * sinValue * sinValue) + (d2 * d2 * cosValue * cosValue));
  }

  @Override
  public List getSpansInRow(int rowNumber) {
    Coordinate4D startPtOfRow = m_grid.transformPointToWorld(0, rowNumber);
    double t = m_line.parameterAlongStart(startPtOfRow);
    double u = m_line.parameterAlongEnd(startPtOfRow);
    Coordinate4D endPtOfRow = new Coordinate4D(startPtOfRow);
    endPtOfRow.plusEquals(m_grid.getPixelRowVector());
    double dt = m_line.parameterAlongStart(endPtOfRow) - t;
    double du = m_line.parameterAlongEnd(endPtOfRow) - u;

    // Along the row, t and u change linearly by dt and du per pixel, so t² + u² = 1 becomes a
    // quadratic in the column; its roots are where the row enters and leaves the region.
    double a = du * du + dt * dt;
    double b = 2 * (du * u + dt * t);
    double c = t * t + u * u - 1.0;
    QuadraticSolver solver = new QuadraticSolver(a, b, c);
    if (solver.getRootCount() == 0) {
      return Collections.EMPTY_LIST;
    }

    // Only whole columns between the roots are kept, using ceil and floor; when there are no roots
    // the row misses the region.
    return Collections.singletonList(new IntRange((int) Math.ceil(solver.getRoot1()), (int) Math.floor(solver.getRoot2())));
  }


  private final LineProjection m_line;
  private final ImageGrid m_grid;
}
