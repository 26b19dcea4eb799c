/*
 * Orders features alphabetically by getName, ignoring case; FeatureManager.getSortedFeatures uses
 * it, and compare casts both arguments to Feature.
 */
package Viewer.Feature;

import java.util.Comparator;

final class FeatureNameComparator implements Comparator {
    public int compareNames(final Feature feature1, final Feature feature2) {
        return feature1.getName().compareToIgnoreCase(feature2.getName());
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return compareNames((Feature) o1, (Feature) o2);
    }
}
