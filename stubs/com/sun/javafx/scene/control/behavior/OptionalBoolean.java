/*
 * Stand-in for JavaFX's internal control behaviour classes (gone from JavaFX 21): whether a modifier key
 * must be down (TRUE), up (FALSE) or may be either (ANY) for a KeyBinding.
 */
package com.sun.javafx.scene.control.behavior;

public enum OptionalBoolean {
    TRUE,
    FALSE,
    ANY
}
