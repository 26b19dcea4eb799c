/*
 * Formats a header such as "-Visible, 2 series :" followed by one indented "->" line per element's
 * toString; a null element throws NullPointerException.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

public final class SeriesListFormatter {
    public static String formatSeries(final String description, final ImmutableList<?> series) {
        final StringBuilder toString = new StringBuilder();
        toString.append("-" + description + ", " + series.size() + " series :\n");
        for (final Object obj : series) {
            toString.append("   ->" + obj.toString() + "\n");
        }
        return toString.toString();
    }
}
