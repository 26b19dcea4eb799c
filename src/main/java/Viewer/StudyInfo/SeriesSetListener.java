package Viewer.StudyInfo;

public interface SeriesSetListener {

  /**
   * Ignores every change; ReferencedSeriesSet uses it when no listener is given.
   */
  public static final SeriesSetListener NO_OP = new SeriesSetListener() {

    @Override
    public void onChanged() {
    }

  };

  /**
   * Invoked when the SeriesSet's internal content changes.
   */
  void onChanged();

}
