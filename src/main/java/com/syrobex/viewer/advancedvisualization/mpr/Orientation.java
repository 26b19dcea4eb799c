/*
 * Tells which MPR panel a value refers to; visible only inside this package.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

/**
 * The four views of the MPR layout: the three slice planes and the reformatted result.
 */
enum Orientation {
  AXIAL, SAGITTAL, CORONAL, RESULT
}
