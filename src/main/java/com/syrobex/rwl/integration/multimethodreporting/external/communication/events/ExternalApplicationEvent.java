/*
 * Base type for serializable events exchanged with an external application. Each event carries a
 * non-null instance id that pairs a request with its reply. createErrorResult turns a request into
 * an ErrorEvent with the same id. That event's exception wraps the failure cause and keeps the
 * original request, so a receiver can tell which call failed.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication.events;

import static com.google.common.base.Preconditions.checkNotNull;

import java.io.Serializable;
import java.util.UUID;

public abstract class ExternalApplicationEvent implements Serializable {
    private final UUID mEventInstanceId;

    /**
     * checkNotNull rejects a null id with NullPointerException here, so getInstanceId never
     * returns null.
     */
    public ExternalApplicationEvent(UUID eventInstanceId) {
        mEventInstanceId = checkNotNull(eventInstanceId);
    }

    public UUID getInstanceId() {
        return mEventInstanceId;
    }

    /**
     * The error reuses this event's id so it matches the request. A null throwable fails with
     * NullPointerException inside ErrorEventException.
     */
    public ExternalApplicationEvent createErrorResult(Throwable throwable) {
        return new ErrorEvent(mEventInstanceId, throwable, this);
    }

    public static class ErrorEvent extends ExternalApplicationEvent {
        private final Exception mException;

        public ErrorEvent(UUID instanceId, Throwable throwable, ExternalApplicationEvent request) {
            super(instanceId);
            mException = new ErrorEventException(throwable, request);
        }

        public Exception getException() {
            return mException;
        }
    }

    public static class ErrorEventException extends Exception {
        private final ExternalApplicationEvent mRequest;

        public ErrorEventException(Throwable throwable, ExternalApplicationEvent request) {
            super(checkNotNull(throwable));
            mRequest = checkNotNull(request);
        }

        public ExternalApplicationEvent getRequest() {
            return mRequest;
        }
    }
}
