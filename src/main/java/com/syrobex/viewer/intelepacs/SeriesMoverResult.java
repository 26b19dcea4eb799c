package com.syrobex.viewer.intelepacs;

/**
 * Result of movement engine for a study (i.e. collection of series)
 */
enum SeriesMoverResult
{
	/** All series were successfully moved. */
	OK,
	/** Some or all of the series were unable to be moved. */
	ERROR
}
