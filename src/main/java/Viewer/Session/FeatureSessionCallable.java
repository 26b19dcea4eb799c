/*
 * Wraps one feature and its viewer session as a Callable so the feature's per-session state can be
 * built on an executor. It traces the start of each build and logs the timing when a build is
 * slow.
 */
package Viewer.Session;

import Viewer.Feature.Feature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;

import java.util.concurrent.Callable;

final class FeatureSessionCallable implements Callable {

    final Feature feature;
	final ViewerSession session;

	FeatureSessionCallable(Feature feature, ViewerSession session) {
		this.feature = feature;
		this.session = session;
	}

    public FeatureSessionState createSessionState() throws FeatureException {
    	Instrumentor timer = new Instrumentor();
    	try {
    		DebugUtilities.printTrace("Creating feature session state for: " + feature.getName());
			return feature.createFeatureSessionState(session);
    	} finally {
    		// The timing is checked in the finally block, so a slow build that throws
    		// FeatureException is still reported; builds of 100 ms or less log nothing.
    		final int threshold = 100;
    		if (timer.getElapsedTimeMs() > threshold) {
    			timer.printTimingDebugAndReset("Initing feature session state: " + feature.getName());			
    		}
    	}
    }

    @Override
    public Object call() throws Exception {
        return createSessionState();
    }
}
