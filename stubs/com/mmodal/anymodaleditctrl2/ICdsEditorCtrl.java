/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): a COM interface of the M*Modal editor control (an ActiveX control reached through the ezjcom bridge);
 * without Windows COM no control exists to give one.
 */
package com.mmodal.anymodaleditctrl2;

public interface ICdsEditorCtrl {

    ICdsDocument GetVisibleDocument();

    ITextRange GetVisibleSelection();

    IAudioPlayer GetAudioPlayer();

    void LoadDocumentSetAsXmlString(String documentSet);

    String SaveDocumentSetAsXmlString();

    void Reset();

    void Undo();

    void Redo();

    void SetDefaultListStyles(String bulletStyle, String numberStyle);

    void SetProperty(String name, String value);

    void SetRenderStyle(String selector, String property, String value);

    void SetCustomContextMenuItems(String items);

    void SetFocusJavaOnly();

    String getVisibleScreenContent();

    void setContextMenuEnabled(boolean enabled);

    void setEditable(boolean editable);

    void setHighlightRelevantText(boolean highlight);

    void setShowFormattingMarks(boolean show);
}
