/*
 * Compares two nodes field by field and moves on only while the fields so far are equal.
 */
package com.syrobex.viewer.dicomstorage;

import java.util.Comparator;

/**
 * Orders DICOM nodes by the address that reaches them: AE title, then host name ignoring case, then
 * port. Nodes that differ only in description or query support compare as equal.
 */
public class DicomNodeComparator implements Comparator<DicomNode> {

    @Override
    public int compare(DicomNode first, DicomNode second) {
        // The AE title is compared with case counted; a null AE title or host name throws
        // NullPointerException.
        int result = first.getAeTitle().compareTo(second.getAeTitle());
        if (result == 0) {
            result = first.getHostname().compareToIgnoreCase(second.getHostname());
        }
        if (result == 0) {
            // Integer.compare keeps its sign correct where subtracting the ports could overflow.
            result = Integer.compare(first.getPort(), second.getPort());
        }
        return result;
    }
}
