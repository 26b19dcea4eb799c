/*
 * Decides which series can be loaded by modality, using a fixed set of rejected modality codes. It
 * also holds shared single instances of the modality predicate and the default session predicate
 * provider.
 */
package Viewer.Load;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import Viewer.Session.SessionPredicateProvider;

import org.apache.commons.collections.Predicate;

public class SeriesFilters {

    private static final Set unsupportedModalities;

    static {
        String [] modalities = {"KO", "RTSTRUCT", "RTPLAN"};
        // Wrapped unmodifiable, so the shared set cannot be changed through this reference.
        unsupportedModalities =
                Collections.unmodifiableSet(new HashSet(Arrays.asList(modalities)));
    }

    private static final Predicate modalityPredicate;
    private static final SessionPredicateProvider filterFactory;

    static {
        modalityPredicate = new ModalityPredicate();
        filterFactory = new DefaultFilterFactory();
    }

    public static boolean isLoadable(String seriesModality) {
        // Any code outside the set counts as loadable, including null or unknown codes: "CT" gives
        // true, "RTPLAN" gives false.
        return !unsupportedModalities.contains(seriesModality);
    }

    public static Predicate getModalityPredicate() {
        return modalityPredicate;
    }

    public static SessionPredicateProvider getFilterFactory() {
        return filterFactory;
    }
}
