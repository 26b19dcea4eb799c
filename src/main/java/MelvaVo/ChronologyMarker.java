package MelvaVo;

/**
 * Marker interface.
 */
public interface ChronologyMarker
{
    // intentionally empty
}
