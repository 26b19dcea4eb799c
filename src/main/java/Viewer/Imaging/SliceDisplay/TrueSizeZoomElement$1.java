package Viewer.Imaging.SliceDisplay;

/**
 * Declares no members, so it holds no state or behaviour.
 */
class TrueSizeZoomElement$1 {
}
