/*
 * Supplies the layout sequence and the two view states that decide whether wheel navigation
 * applies.
 */
package Viewer.Layout;

interface SequenceSource {
    LayoutDefinition getSequence();

    boolean isSeriesMode();

    boolean isMagGlassActive();
}
