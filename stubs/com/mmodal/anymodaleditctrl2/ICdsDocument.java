/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a COM interface of the M*Modal editor control (an ActiveX control reached through the ezjcom bridge);
 * without Windows COM no control exists to give one.
 */
package com.mmodal.anymodaleditctrl2;

public interface ICdsDocument {

    ITextRange GetSelection();

    void SetDocumentModelAsXmlString(String documentModel, String reserved1, String reserved2);

    void InsertSectionTemplatesAsXmlString(String sections);
}
