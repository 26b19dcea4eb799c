/*
 * Base EventRecorder that provides everything except the logging calls and tagging. Argument
 * construction is forwarded to a per-instance EmitterArgumentFactoryImpl, and traceable entities
 * come from the factory passed to the constructor. The lifecycle and remote-command hooks do
 * nothing unless a subclass overrides them. Subclasses such as DebugEventRecorder and
 * NullEventRecorder add message output and tag handling, and override hooks where they want
 * output, as DebugEventRecorder does for the execution-context events.
 */
package com.syrobex.lib.logging;

import com.syrobex.common.eventrecording.lib.DomainValue;
import com.syrobex.common.eventrecording.lib.EmitterArgumentFactory;
import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.common.eventrecording.lib.EventRecordingDomain;
import com.syrobex.common.eventrecording.lib.NamedValue;
import com.syrobex.common.eventrecording.lib.TraceableEntity;
import com.syrobex.common.eventrecording.lib.TraceableEntityFactory;
import com.syrobex.common.eventrecording.lib.UnitValue;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.core.eventrecording.lib.EmitterArgumentFactoryImpl;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AbstractEventRecorder implements EventRecorder {
	/**
	 * Protected so subclasses can hand the same factory to recorders they derive, as
	 * DebugEventRecorder.tag does.
	 */
	protected final TraceableEntityFactory mTraceableEntityFactory;
	/**
	 * Each recorder builds its own argument factory, and every newArgument overload below only
	 * forwards to the matching overload on it.
	 */
	private final EmitterArgumentFactory mArgumentFactory = new EmitterArgumentFactoryImpl();

	public AbstractEventRecorder(TraceableEntityFactory traceableEntityFactory) {
		mTraceableEntityFactory = traceableEntityFactory;
	}

	@Override
	public <T> NamedValue<T> newArgument(String name, T value) {
		return mArgumentFactory.newArgument(name, value);
	}

	@Override
	public NamedValue<Integer> newArgument(String name, int value) {
		return mArgumentFactory.newArgument(name, value);
	}

	/**
	 * The primitive overloads give callers a typed NamedValue such as NamedValue<Long> for a long,
	 * by calling the factory's overload for that primitive.
	 */
	public NamedValue<Long> newArgument(String name, long value) {
		return mArgumentFactory.newArgument(name, value);
	}

	public NamedValue<Boolean> newArgument(String name, boolean value) {
		return mArgumentFactory.newArgument(name, value);
	}

	public NamedValue<Float> newArgument(String name, float value) {
		return mArgumentFactory.newArgument(name, value);
	}

	public NamedValue<Double> newArgument(String name, double value) {
		return mArgumentFactory.newArgument(name, value);
	}

	/**
	 * Domain-keyed variants key the value by an EventRecordingDomain instead of a free-form name
	 * and return a DomainValue.
	 */
	public <T> DomainValue<T> newArgument(EventRecordingDomain domain, T value) {
		return mArgumentFactory.newArgument(domain, value);
	}

	public DomainValue<Integer> newArgument(EventRecordingDomain domain, int value) {
		return mArgumentFactory.newArgument(domain, value);
	}

	public DomainValue<Long> newArgument(EventRecordingDomain domain, long value) {
		return mArgumentFactory.newArgument(domain, value);
	}

	public DomainValue<Boolean> newArgument(EventRecordingDomain domain, boolean value) {
		return mArgumentFactory.newArgument(domain, value);
	}

	public DomainValue<Float> newArgument(EventRecordingDomain domain, float value) {
		return mArgumentFactory.newArgument(domain, value);
	}

	public DomainValue<Double> newArgument(EventRecordingDomain domain, double value) {
		return mArgumentFactory.newArgument(domain, value);
	}

	/**
	 * Unit variants pair a long with an enum constant naming its unit and wrap the pair in a
	 * UnitValue.
	 */
	public <T extends Enum<T>> NamedValue<UnitValue<T>> newArgument(String name, long value, T unit) {
		return mArgumentFactory.newArgument(name, value, unit);
	}

	public <T extends Enum<T>> DomainValue<UnitValue<T>> newArgument(
		EventRecordingDomain domain,
		long value,
		T unit
	) {
		return mArgumentFactory.newArgument(domain, value, unit);
	}

	/**
	 * The lifecycle hooks are empty here, so a recorder that does not override them ignores these
	 * events.
	 */
	public void emitApplicationStart() {
	}

	public void emitApplicationStop() {
	}

	public void emitExecutionContextStart() {
	}

	public void emitExecutionContextEnd() {
	}

	/**
	 * The result is whatever the factory returns; with NullTraceableEntityFactory it is null.
	 */
	public TraceableEntity serviceNewTraceableEntity(UUID remoteUUID) {
		return this.mTraceableEntityFactory.create(remoteUUID);
	}

	/**
	 * The entity and remote-command hooks are no-ops in the base class.
	 */
	public void serviceTraceableEntity(TraceableEntity traceableEntity) {
	}

	public void abandonTraceableEntity() {
	}

	public void serviceRemoteCommand(ProtobufAndMetadata protobufAndMetadata) {
	}

	public void emitRemoteCommandServicing(ProtobufAndMetadata protobufAndMetadata) {
	}

	public void registerRemoteCommandCreation(ProtobufAndMetadata protobufAndMetadata) {
	}

	public void emitRemoteCommandCreation(ProtobufAndMetadata protobufAndMetadata) {
	}

	/**
	 * The name argument is ignored: the JDK default factory names threads pool-N-thread-M, not
	 * after the given name.
	 */
	public ThreadFactory newThreadFactory(String name) {
		return Executors.defaultThreadFactory();
	}
}
