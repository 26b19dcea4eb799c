/*
 * A string supplier that also extends DeIdentificationable.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationable;

import java.util.function.Supplier;

interface TooltipSource extends DeIdentificationable, Supplier<String> {}
