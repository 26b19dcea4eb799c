/*
 * Holds a DicomPrintRepository as three lists and, in readResolve, rebuilds it by passing the same
 * lists to DicomPrintRepository.createInstance.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.print.DicomPrintRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Transfer form of a DicomPrintRepository: its configurations, protocols and printers.
 */
public class DicomPrintRepositoryTransferObject1 {

    private List mPrinterConfigurations;
    private List mProtocols;
    private List mPrinters;

    public DicomPrintRepositoryTransferObject1() {
    }

    public DicomPrintRepositoryTransferObject1(DicomPrintRepository source) {
        // Configurations and protocols are kept as the repository returns them, while printers go
        // into a new ArrayList so that removing the placeholder below acts on this copy only.
        mPrinterConfigurations = source.getPrinterConfigurations();
        mProtocols = source.getProtocols();
        mPrinters = new ArrayList(source.getPrinters());
        // With no printers the repository answers its placeholder printer, which is not one of them.
        mPrinters.remove(DicomPrintRepository.EMPTY_PRINTER);
    }

    public DicomPrintRepository readResolve() {
        return DicomPrintRepository.createInstance(mPrinterConfigurations, mProtocols, mPrinters);
    }
}
