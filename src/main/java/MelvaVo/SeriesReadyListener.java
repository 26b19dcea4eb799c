/*
 * Receives the SeriesImageSet that SeriesHeaderDispatcher builds from each received header.
 */
package MelvaVo;

public interface SeriesReadyListener
{
    void onSeriesReady(SeriesImageSet imageSet);
}
