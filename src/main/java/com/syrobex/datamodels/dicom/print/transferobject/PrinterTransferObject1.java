/*
 * Copies the five properties of a Printer into plain fields, and readResolve builds a new Printer
 * and sets the same five properties back, so a round trip keeps name, AE title, host, port and
 * configuration. The configuration is held as the object the printer returns, with no conversion
 * of its own.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;

/**
 * Transfer form of a Printer.
 */
public class PrinterTransferObject1 {

    private String mName;
    private String mAeTitle;
    private String mHost;
    private Integer mPort;
    private PrinterConfiguration mConfiguration;

    public PrinterTransferObject1() {
    }

    public PrinterTransferObject1(Printer source) {
        mName = source.getName();
        mAeTitle = (String) source.getProperty(Printer.AeTitle);
        mHost = (String) source.getProperty(Printer.Host);
        mPort = (Integer) source.getProperty(Printer.Port);
        mConfiguration = source.getConfiguration();
    }

    public Printer readResolve() {
        // A new Printer is created on every call, so the result is equal in content to the source
        // but never the same object.
        Printer printer = new Printer();
        printer.setProperty(Printer.Name, mName);
        printer.setProperty(Printer.AeTitle, mAeTitle);
        printer.setProperty(Printer.Host, mHost);
        printer.setProperty(Printer.Port, mPort);
        printer.setProperty(Printer.Configuration, mConfiguration);
        return printer;
    }
}
