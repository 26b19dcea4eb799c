/*
 * Four ordered groups of priors around an order's matching studies, plus a combined view.
 */
package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableList;

public interface StudyPartition<T> {

	ImmutableList<T> getNonMatchingBefore();

	ImmutableList<T> getMatching();

	ImmutableList<T> getNonMatchingAfter();
	
	ImmutableList<T> getUnmatched();
	
	ImmutableList<T> getAll();

}
