/*
 * Predicate that accepts a SeriesRecord only if its series instance UID starts with one fixed root
 * prefix; null UIDs are rejected.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesRecord;

import org.apache.commons.collections.Predicate;

class IntelePacsUidFilter implements Predicate
{
	@Override
	public boolean evaluate(Object object) {
		SeriesRecord seriesRecord = (SeriesRecord) object;
		String uid = seriesRecord.getSeriesInstanceUid();
		if (uid == null) {
			return false;
		}
		
		return uid.startsWith("1.2.840.114202.8.");
	}
}
