/*
 * Quality levels the renderer passes to its pipeline through setInterpolation.
 */
package com.syrobex.lib.rendering;

/**
 * Interpolation quality of the image rendering. MEDIUM_FAST asks for normal interpolation that
 * drops to MEDIUM when normal renders turn out slow.
 */
public enum Interpolation {
   FAST,
   MEDIUM,
   MEDIUM_FAST,
   NORMAL
}
