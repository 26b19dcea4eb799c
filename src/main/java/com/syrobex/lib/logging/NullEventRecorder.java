/*
 * Recorder that discards every event: all info, warn and error calls do nothing, tagging returns
 * the same instance, and traceable entities created through it are null.
 */
package com.syrobex.lib.logging;

import com.syrobex.common.eventrecording.lib.EmitterArgument;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.EventTag;
import com.syrobex.common.eventrecording.lib.TraceableEntity;
import com.syrobex.common.eventrecording.lib.TraceableEntityFactory;

import java.util.UUID;

public class NullEventRecorder extends AbstractEventRecorder {
	public NullEventRecorder() {
		super(new NullTraceableEntityFactory());
	}

	@Override
	public EventRecorder tag(EventTag... eventTags) {
		// Returning the same instance is enough, because tags change nothing on a recorder that
		// prints nothing.
		return this;
	}

	@Override
	public void info(String eventId, String message, EmitterArgument<?>... arguments) {
		// NOP
	}

	@Override
	public void info(
		String eventId,
		Throwable throwable,
		String message,
		EmitterArgument<?>... arguments) {
		// NOP
	}

	@Override
	public void error(String eventId, String message, EmitterArgument<?>... arguments) {
		// NOP
	}

	@Override
	public void error(
		String eventId,
		Throwable throwable,
		String message,
		EmitterArgument<?>... arguments) {
		// NOP
	}

	@Override
	public void warn(String eventId, String message, EmitterArgument<?>... arguments) {
		// NOP
	}

	@Override
	public void warn(
		String eventId,
		Throwable throwable,
		String message,
		EmitterArgument<?>... arguments) {
		// NOP
	}

	static class NullTraceableEntityFactory implements TraceableEntityFactory {
		@Override
		public TraceableEntity create(UUID uuid) {
			// Recorders using this factory, including those from DebugEventRecorder.create, return
			// null from serviceNewTraceableEntity.
			return null;
		}
	}
}
