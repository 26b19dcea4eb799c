package Viewer.Layout;

import Viewer.StudyInfo.Study;

import java.util.List;

/**
 *  Factory class to instantiate a unique StudyAndSeries object
 * 
 * @see StudyAndSeries
 */
public class StudyAndSeriesFactory
{
	/**
	 * Public static method used to get an anonymous implementation of StudyAndSeries interface.
	 * 
	 * @param study the Study
	 * @param series a List of Series.
	 * @return a StudyAndSeries implementation containing a Study and List of Series.
	 */
	public static StudyAndSeries of(final Study study, final List<? extends LayoutDefinition> series)
	{
		// The returned object keeps the given study and list references as they are, so later
		// changes to that list show through getSeries().
		return new StudyAndSeries()
		{
			@Override
			public Study getStudy()
			{
				return study;
			}

			@Override
			public List<? extends LayoutDefinition> getSeries()
			{
				return series;
			}
		};
	}
}
