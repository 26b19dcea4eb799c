package Viewer.Layout;

import Viewer.StudyInfo.Series2;
import Viewer.StudyInfo.Study2;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public class StudyOrder implements LayoutSelection {

    private final Study2 currentStudy;
    private final List<Study2> studies;
    

    private StudyOrder(List<Study2> studies, Study2 currentStudy) {

        this.currentStudy = currentStudy;
        this.studies = studies;
    }

    /** {@inheritDoc} */
    @Override
    public Study2 getCurrentStudy() {
        return currentStudy;
    }

    /** {@inheritDoc} */
    @Override
    public List<Study2> getStudies() {
        return studies;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getLayoutName() {
    	// Lists the ordered studies for debugging.
    	StringBuilder builder = new StringBuilder();
    	builder.append("Order [");
    	for (Study2 study : getStudies()) {
    		builder.append(Study2.toDebugString(study)).append(", ");
    	}
    	// Drops the trailing separator after the last study.
    	builder.setLength(builder.length() - 2);
    	builder.append(")");
    	
    	return builder.toString();
    }
    
    /**
     * Keeps only the studies of the given series whose StudyOrderId equals the current study's,
     * each once, in natural order; the current study itself need not be among them.
     */
    public static StudyOrder create(
    		List<Series2> prioredSeries,
            Study2 currentStudy) {
        
        Preconditions.checkNotNull(currentStudy);
        List<Study2> result = Lists.newArrayList();
        StudyOrderId otherStudyId;
        
        StudyOrderId currentStudyId = new StudyOrderId(currentStudy);
        
        for (Series2 other : prioredSeries) {
        	
            Study2 otherStudy = other.getStudy();
            otherStudyId = new StudyOrderId(otherStudy);
           
            if (currentStudyId.equals(otherStudyId)) {
                // Several series share a study, so it is added only once.
                if (!result.contains(otherStudy)) {
                    result.add(otherStudy);
                }
            }   
        }
        
        // Relies on Study's natural ordering.
        Collections.sort(result);
        
        return new StudyOrder(result, currentStudy);
    }
}
