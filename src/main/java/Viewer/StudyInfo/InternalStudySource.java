/*
 * Defines two named offline series sources, and the private constructor allows no other instances.
 */
package Viewer.StudyInfo;

import com.syrobex.viewer.datasource.SeriesSource;

public final class InternalStudySource extends OfflineSeriesSource {

  public static final SeriesSource INTERNAL = new InternalStudySource("Internal");

  public static final SeriesSource INTERNAL_VISIBLE = new InternalStudySource("Internal Visible");

  private InternalStudySource(final String name) {
    super(name);
  }
}
