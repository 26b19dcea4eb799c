/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a COM interface of the M*Modal editor control (an ActiveX control reached through the ezjcom bridge);
 * without Windows COM no control exists to give one.
 */
package com.mmodal.anymodaleditctrl2;

public interface ITextRange {

    ITextPointer GetBegin();

    ITextPointer GetEnd();

    ITextRange Duplicate();

    void Select();

    void Delete();

    void ExpandToWholeWord();

    String GetText();

    void InsertText(String text);

    String GetCdsFragmentAsXmlString();

    void InsertCdsFragmentAsXmlString(String fragment);

    void SetListStyle(String style);

    void ToggleList();

    void ToggleSection();

    void ToggleSubSection();

    void ToggleBold();

    void ToggleItalic();

    void ToggleUnderline();

    void InsertTable(int rows, int columns, String style);
}
