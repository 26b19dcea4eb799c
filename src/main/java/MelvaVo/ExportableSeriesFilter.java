/*
 * Decides exportability from the modality string alone. A series is excluded if its modality is KO
 * or if RegistrationDataFeature reports it as a registration modality; every other series is
 * exportable.
 */
package MelvaVo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.function.Predicate;

/**
 * Decides whether series are exportable.
 *
 * Registration data and key object series are not exportable.
 */
public class ExportableSeriesFilter {

    private static final ImmutableSet<String> KEY_OBJECT_MODALITIES = ImmutableSet.of("KO");
    /**
     * Built once at class load. KEY_OBJECT_MODALITIES must be declared above this line, because
     * the method reference reads its value immediately.
     */
    private static final Predicate<String> EXCLUDED_MODALITIES = getKeyObjectPredicate().or(getLibraryExclusionPredicate());

    public static boolean isExportable(final SeriesHeader header) {
        final String modality = header.getSeriesModality();
        return !EXCLUDED_MODALITIES.test(modality);
    }

    private static Predicate<String> getLibraryExclusionPredicate() {
        return RegistrationDataFeature::isRegistrationModality;
    }

    private static Predicate<String> getKeyObjectPredicate() {
        return KEY_OBJECT_MODALITIES::contains;
    }

}
