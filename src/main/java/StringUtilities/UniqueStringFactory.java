package StringUtilities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class UniqueStringFactory {
	private Set<String> mStringUniverse;
	private String mPrefix;
	private int mSuffix;

	/**
	 * Creates an instance that will ensure unique {@link String}s with the
	 * {@link String} segment specified are produced by
	 * {@link #createUniqueString()} that are not in the {@link String} set
	 * specified. It is assumed that that the collection passed in already
	 * complies with the rules.
	 */
	public UniqueStringFactory(String stringSegment,
			Collection<String> alreadyUsedStrings) {
		mSuffix = 0;
		this.mPrefix = stringSegment;
		// Copied, so the caller's collection is never modified.
		this.mStringUniverse = new HashSet<String>(alreadyUsedStrings);
	}

	public String createUniqueString() {

		String uniqueString;

		do {
			// Pre-increment makes the first candidate end in 1. For example, prefix "f" with "f1"
			// already used yields "f2".
			uniqueString = mPrefix + ++mSuffix;
		} while (mStringUniverse.contains(uniqueString));

		mStringUniverse.add(uniqueString);

		return uniqueString;
	}
}
