/*
 * Builds a patient display name: either the trimmed real name or, when de-identified, a
 * comma-joined list of ID prefix, expanded sex and uppercased ID. Also supplies a manager whose
 * flag is fixed, backed by a property that rejects writes. When not de-identified, only the name
 * supplier is called.
 */
package com.syrobex.lib.desktoputilities.deidentification;

import StringUtilities.StringCheck;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.property.RxPropertyImpl;

import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import rx.Observable;
import rx.Subscription;

public class DeIdentificationUtils {

	public static final String ANONYMIZED = "anonymized";

	/**
	 * Null supplier results count as empty. Prefix "MRN", sex "f" and ID " ab12 " give "MRN,
	 * Female, AB12". Blank parts are dropped, so an empty sex gives "MRN, AB12", and if all three
	 * are blank the result is "anonymized".
	 */
	public static String deIdentify(boolean isDeIdentified, Supplier<String> untrimmedNameSupplier,
			Supplier<String> untrimmedSexSupplier, Supplier<String> untrimmedPatientIdPrefixSupplier, Supplier<String> untrimmedPatientIdSupplier) {

		if (!isDeIdentified) {
			return Strings.nullToEmpty(untrimmedNameSupplier.get()).trim();
		}

		String patientId = Strings.nullToEmpty(untrimmedPatientIdSupplier.get()).trim().toUpperCase();
		String patientPrefix = Strings.nullToEmpty(untrimmedPatientIdPrefixSupplier.get()).trim();
		String sex = expandSexString(Strings.nullToEmpty(untrimmedSexSupplier.get()).trim());
		String name = Joiner.on(", ").join(
				Lists.newArrayList(patientPrefix, sex, patientId).stream().filter(string -> !StringCheck.isStringBlank(string)).collect(Collectors.toList()));
		return StringCheck.isStringBlank(name) ? ANONYMIZED : name;
	}

	/**
	 * Matches single-letter codes regardless of case; any other text, such as "U", is returned
	 * unchanged.
	 */
	private static String expandSexString(String sex) {
		if ("M".equalsIgnoreCase(sex)) {
			return "Male";
		}
		if ("F".equalsIgnoreCase(sex)) {
			return "Female";
		}
		if ("O".equalsIgnoreCase(sex)) {
			return "Other";
		}
		return sex;
	}

	/**
	 * The flag is fixed when the manager is constructed. Calling setValue on the property returned
	 * by getDeIdentifyProperty throws.
	 */
	public static class ImmutableDeIdentificationManager implements DeIdentificationManager {

		private final RxProperty<Boolean> mImmutableProperty;

		public ImmutableDeIdentificationManager(boolean isEnabled) {
			mImmutableProperty = new ImmutableRxProperty<>(isEnabled);
		}

		@Override
		public Boolean isDeIdentified() {
			return mImmutableProperty.getValue();
		}

		@Override
		public Subscription onChange(Consumer<Boolean> deIdentifyConsumer) {
			return mImmutableProperty.getObservable().subscribe(deIdentifyValue -> deIdentifyConsumer.accept(deIdentifyValue));
		}

		@Override
		public RxProperty<Boolean> getDeIdentifyProperty() {
			return mImmutableProperty;
		}

		@Override
		public void destroy() {
			mImmutableProperty.destroy();
		}
	}

	/**
	 * Read-only wrapper: setValue throws and reset does nothing, so the delegate keeps its initial
	 * value until destroyed.
	 */
	static class ImmutableRxProperty<T> implements RxProperty<T> {

		private final RxProperty<T> mDelegate;

		public ImmutableRxProperty(T initialValue) {
			mDelegate = new RxPropertyImpl<T>(initialValue);
		}

		@Override
		public void destroy() {
			mDelegate.destroy();
		}

		@Override
		public void reset() {
			// nothing to do
		}

		@Override
		public Observable<T> getObservable() {
			return mDelegate.getObservable();
		}

		@Override
		public void setValue(T value) {
			throw new UnsupportedOperationException("Cannot set value of ImmutableRxProperty");
		}

		@Override
		public T getValue() {
			return mDelegate.getValue();
		}

		@Override
		public Observable<Boolean> hasChanges() {
			return mDelegate.hasChanges();
		}
	}
}
