package com.syrobex.viewer.layout.protocol.mammography;

/**
 * Declares no fields or methods and is visible only within this package.
 */
class MammographyStepController$1 {
}
