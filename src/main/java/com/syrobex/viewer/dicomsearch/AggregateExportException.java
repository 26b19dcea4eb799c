/*
 * Wraps a list of export failures in one ExportException whose detail text merges theirs: a single
 * failure is shown directly, and several are shown as at most five distinct details.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AggregateExportException extends ExportException {

    private final ImmutableList<ExportException> detail;

    public AggregateExportException(List<ExportException> exceptions) {
        super("", "");
        this.detail = ImmutableList.copyOf(exceptions);
    }

    @Override
    public String getDetail() {
        if (detail.size() == 1) {
            return "Exception during export: " + detail.get(0).getDetail();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Exceptions during export:\n");

        Set details = new HashSet();
        for (ExportException ex : detail) {
            // Stops after five distinct details. With eight distinct details, the sixth pass
            // appends "... 3 more..". An empty list yields only the header.
            if (details.size() >= 5) {
                buffer.append("... " + (detail.size() - details.size()) + " more..\n");
                break;
            }

            String exDetail = ex.getDetail();
            if (details.contains(exDetail)) {
                continue;
            }

            details.add(exDetail);
            buffer.append(" " + exDetail + "\n");

        }

        return buffer + "";
    }
}
