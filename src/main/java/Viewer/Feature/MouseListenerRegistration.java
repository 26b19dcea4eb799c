package Viewer.Feature;

/**
 * Names a component that a frame hands to its extenders in registerMouseListener. Extenders
 * compare the registration they get against the constants they know, by identity.
 */
public final class MouseListenerRegistration {
}
