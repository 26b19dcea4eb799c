/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a COM interface of the M*Modal editor control (an ActiveX control reached through the ezjcom bridge);
 * without Windows COM no control exists to give one.
 */
package com.mmodal.anymodaleditctrl2;

public interface ITextPointer {

    ITextPointer Duplicate();

    boolean IsAtSameCharacterPosition(ITextPointer other);

    void MoveTo(ITextPointer other);

    boolean MoveToNextChar();

    boolean MoveToPrevChar();

    boolean MoveToNextFieldBegin();

    boolean MoveToPrevFieldBegin();

    boolean MoveToNextFieldEnd();

    boolean MoveToNextSectionBodyBegin();

    boolean MoveToPrevSectionTitleBegin();

    void MoveToBeginOfDocument();

    void MoveToEndOfDocument();

    int GetCoordsX();

    int GetCoordsY(boolean bottom);

    String GetFieldDescription();
}
