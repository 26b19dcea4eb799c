/*
 * Provides a LayoutSelection over one study order. create keeps the studies of the given series
 * whose StudyOrderId equals the current study's, without duplicates, sorted by the Study natural
 * ordering. getLayoutName builds a readable description from the studies' debug strings.
 */
package Viewer.Layout;

import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class StudyOrder implements LayoutSelection {

    private final Study currentStudy;
    private final List<Study> studies;
    

    private StudyOrder(List<Study> studies, Study currentStudy) {

        this.currentStudy = currentStudy;
        // The list is stored as given and returned directly by getStudies.
        this.studies = studies;
    }

    /** {@inheritDoc} */
    @Override
    public Study getCurrentStudy() {
        return currentStudy;
    }

    /** {@inheritDoc} */
    @Override
    public List<Study> getStudies() {
        return studies;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getLayoutName() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("Order [");
    	for (Study study : getStudies()) {
    		builder.append(Study.toDebugString(study)).append(", ");
    	}
    	// Removes the ", " written after the last study.
    	builder.setLength(builder.length() - 2);
    	builder.append(")");
    	
    	return builder.toString();
    }
    
    public static StudyOrder create(
    		List<Series> prioredSeries,
            Study currentStudy) {
        
        Preconditions.checkNotNull(currentStudy);
        List<Study> result = Lists.newArrayList();
        StudyOrderId otherStudyId;
        
        StudyOrderId currentStudyId = new StudyOrderId(currentStudy);
        
        for (Series other : prioredSeries) {
        	
            Study otherStudy = other.getStudy();
            otherStudyId = new StudyOrderId(otherStudy);
           
            if (currentStudyId.equals(otherStudyId)) {
                // Many series share one study, so contains (based on Study.equals) keeps each
                // study once.
                if (!result.contains(otherStudy)) {
                    result.add(otherStudy);
                }
            }   
        }
        
        // Relies on Study being Comparable; the order comes from its compareTo.
        Collections.sort(result);
        
        return new StudyOrder(result, currentStudy);
    }
}
