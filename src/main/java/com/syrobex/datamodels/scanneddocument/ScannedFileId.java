package com.syrobex.datamodels.scanneddocument;

/**
 * Identifies one file of a scanned document. Implementations compare by value.
 */
public interface ScannedFileId
{
}
