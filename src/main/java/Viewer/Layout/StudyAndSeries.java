package Viewer.Layout;

import Viewer.StudyInfo.Study;

import java.util.List;

/**
 * Wrapper class which holds a Study and a List of Series objects.
 * 
 * @see Viewer.Layout.StudyAndSeriesFactory StudyAndSeriesFactory
 */
public interface StudyAndSeries
{
	/**
	 * Returns the Study
	 * @return the Study
	 */
	Study getStudy();

	/**
	 * Returns a List of Series
	 * @return a List of Series
	 */
	List<? extends LayoutDefinition> getSeries();


}
