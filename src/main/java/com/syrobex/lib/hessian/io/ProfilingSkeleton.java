/*
 * Wraps a Hessian skeleton so that each invoke is timed with a named timer on the default Debug
 * instance. Each call is also recorded in a Prometheus histogram labelled by the service API's
 * simple class name and the method name. The timer starts before delegation, and the finally block
 * reads the elapsed time, records it and logs a success or failure message. Failed calls are
 * therefore measured too, while their exception still propagates to the caller.
 */
package com.syrobex.lib.hessian.io;

import TimeUtilities.TimeProvider;

import com.caucho.hessian.server.HessianSkeleton;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import io.prometheus.client.Histogram;

/**
 * Records and logs (via a Debug instance) the duration of each web service request.
 */
public class ProfilingSkeleton implements SyrobexHessianSkeleton {

    private static final String TIMER_PREFIX = "ProfilingSkeleton_";

    private final HessianSkeleton mSkeleton;
    private final TimeProvider mTimeProvider;
    private final ApplicationProtocol mProtocol;

    /**
     * Buckets are in seconds, and invoke observes elapsedTime / 1000.0, so an elapsed value of
     * 2500 becomes 2.5 and falls in the 5 bucket.
     */
    static final Histogram mRequestDuration = Histogram.build()
            .name( "ims_hessian_request_duration_seconds" )
            .help( "Hessian requests duration in seconds." )
            .labelNames( "api", "method" )
            .buckets( 0.1, 0.5, 1, 5, 10, 25 )
            .register();

    public ProfilingSkeleton( HessianSkeleton skeleton,
                              TimeProvider timeProvider,
                              ApplicationProtocol protocol ) {
        // Every argument is checked up front, so a missing one fails at construction rather than
        // later inside invoke.
        if ( ( skeleton == null ) || ( timeProvider == null ) || ( protocol == null ) ) {
            throw new NullPointerException( "All constructor arguments are required" );
        }

        mSkeleton = skeleton;
        mTimeProvider = timeProvider;
        mProtocol = protocol;
    }

    public void invoke( SyrobexHessianInput hessianIn, SyrobexHessianOutput hessianOut ) throws Exception {
        // The current time is appended so each request uses its own timer name in the shared Debug
        // instance.
        String timerName = TIMER_PREFIX + mTimeProvider.getCurrentTime();
        getDebug().startTimer( timerName, getStartMessage() );
        boolean isInvokeSuccessful = false;
        try {
            mSkeleton.invoke( hessianIn, hessianOut );
            // Set only after delegation returns, so any exception leaves it false and selects the
            // failure message.
            isInvokeSuccessful = true;
        } finally {
            long elapsedTime = getDebug().getElapsedTime( timerName );
            String methodName = hessianIn.getSafeMethodName();
            mRequestDuration.labels(mProtocol.getServiceApi().getSimpleName(), methodName).observe(elapsedTime / 1000.0);

            getDebug().printElapsedTimeAndRemove( timerName, isInvokeSuccessful ? getSuccessMessage( methodName ) : getFailureMessage( methodName ) );
        }
    }

    private String getStartMessage() {
        return "Invoking a method from protocol '" + mProtocol.getName() + "'...";
    }

    private String getFailureMessage( String methodName ) {
        return "Failed to invoke " + methodName + " from protocol '" + mProtocol.getName() + "'";
    }

    private String getSuccessMessage( String methodName ) {
        return "Successfully invoked " + methodName + " from protocol '" + mProtocol.getName() + "'";
    }

    private static Debug getDebug() {
        return DebugManager.getDefault();
    }
}
