/*
 * String constants naming the actions that can be applied to a series.
 */
package MelvaVo;

public class SeriesActionNames {

  // Action constants.
  public static final String viewSeriesAction = "VIEW_SERIES";
  public static final String viewSeriesInNewWindowAction = "VIEW_SERIES_IN_NEW_WINDOW";
  public static final String addSeriesAction = "ADD_SERIES";
}
