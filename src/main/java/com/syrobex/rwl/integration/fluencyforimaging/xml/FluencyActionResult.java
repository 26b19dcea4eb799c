package com.syrobex.rwl.integration.fluencyforimaging.xml;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.syrobex.rwl.integration.fluencyforimaging.FluencyForImagingException;
import com.syrobex.rwl.integration.fluencyforimaging.models.EventName;
import com.syrobex.rwl.integration.fluencyforimaging.models.FluencyEvent;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeoutException;

/**
 * Contains the result of an action sent to Fluency.
 */
public class FluencyActionResult {
    /**
     * The factories never set both fields. Both empty means plain success, an event means Fluency
     * replied, and an exception means the action never got a usable reply.
     */
    private final Optional<FluencyEvent> mEvent;
    private final Optional<FluencyForImagingException> mException;

    private FluencyActionResult(final Optional<FluencyEvent> event,
            final Optional<FluencyForImagingException> exception) {
        mEvent = event;
        mException = exception;
    }

    /** Creates a FFI action result upon successful completion of the action. */
    public static FluencyActionResult createSuccess() {
        return new FluencyActionResult(Optional.empty(), Optional.empty());
    }

    /** Creates a FFI action result upon completion of the action with an expected outcome. */
    public static FluencyActionResult create(final FluencyEvent event) {
        return new FluencyActionResult(Optional.of(Objects.requireNonNull(event)), Optional.empty());
    }

    /** Creates a FFI action result upon failure to complete the action due to an unexpected exception */
    public static FluencyActionResult createUnexpectedException(final FluencyForImagingException e) {
        return new FluencyActionResult(Optional.empty(), Optional.of(Objects.requireNonNull(e)));
    }

    /** Returns true if the action completed successfully or with an expected outcome. */
    public boolean isSuccess() {
        // This is the createSuccess case.
        if ((!mEvent.isPresent() && !mException.isPresent())) {
            return true;
        }
        // A reply counts as success unless it is an OnError event; an exception result is never a
        // success.
        return mEvent.isPresent() && !EventName.OnError.equals(mEvent.get().getName());
    }

    /** Returns true if an unexpected exception occurred while sending the action. */
    public boolean isUnexpectedException() {
        return mException.isPresent();
    }

    /** Returns true if the called action failed because Fluency returned an error message of type "OnError". */
    public boolean isFluencyError() {
        return mEvent.isPresent() && EventName.OnError.equals(mEvent.get().getName());
    }

    /**
     * Returns the unexpected exception that occurred.
     * Be sure to call {@link #isUnexpectedException()} first to ensure there was an unexpected exception before calling
     * this method.
     */
    public FluencyForImagingException getException() {
        // checkState throws IllegalStateException when this is called on a result without an
        // exception.
        Preconditions.checkState(mException.isPresent());
        return mException.get();
    }

    /**
     * Returns the error code of the Fluency error message.
     * Be sure to call {@link #isFluencyError()} first to ensure there was a Fluency error before calling this method.
     */
    public Integer getFluencyErrorCode() {
        // Valid only for OnError events; otherwise checkState throws IllegalStateException.
        Preconditions.checkState(isFluencyError());
        return mEvent.get().getErrorCode();
    }

    /** Returns true if the unexpected exception was triggered from a timeout exception. */
    public boolean isTimeout() {
        // getRootCause follows the whole cause chain. A TimeoutException wrapped once or several
        // times, as FluencyXmlMessageWriter does, still counts.
        Preconditions.checkState(isUnexpectedException());
        return Throwables.getRootCause(getException()) instanceof TimeoutException;
    }

    /**
     * Returns the error string of the Fluency error message.
     * Be sure to call {@link #isFluencyError()} first to ensure there was a Fluency error before calling this method.
     */
    public String getFluencyErrorMessage() {
        Preconditions.checkState(isFluencyError());
        return mEvent.get().getErrorString();
    }

    /**
     * Returns the Fluency event.
     * Be sure to call {@link #isSuccess()} first to ensure Fluency returned a valid event before calling this method.
     */
    public FluencyEvent getEvent() {
        Preconditions.checkState(isSuccess());
        return mEvent.get();
    }

    @Override
    public String toString() {
        return "FluencyActionResult [mEvent=" + mEvent + ", mException=" + mException + "]";
    }
}
