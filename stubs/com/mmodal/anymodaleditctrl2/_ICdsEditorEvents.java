/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): the events of the M*Modal editor control; a subclass overrides those it handles (an event
 * adapter, as the ezjcom bridge makes them).
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComObject;

public abstract class _ICdsEditorEvents {

    public void KeyDown(short keyCode, short shiftState) {
    }

    public void KeyPress(short keyAscii) {
    }

    public void KeyUp(short keyCode, short shiftState) {
    }

    public void ConceptsDisplayed(JComObject concept) {
    }

    public void Click() {
    }

    public void DblClick() {
    }

    public void CursorChanged() {
    }

    public void CustomBookmarkMouseover(String id, String cls) {
    }

    public void CustomTagClick(String id, String cls) {
    }

    public void EmbeddedPropertySelected(String name, String value) {
    }

    public void PlaybackMediaReferenceReached_Deprecated(String uri, String mimeType, int startPosition) {
    }

    public void ShortcutKeyPressed(String shortcutName) {
    }

    public void ContentChanged() {
    }

    public void OnInvoke() {
    }

    public void OnBeforePaste() {
    }

    public void OnAfterCopy() {
    }

    public void OnAfterDrop(ITextRange range) {
    }

    public void OnAfterPaste(ITextRange range) {
    }

    public void OnBeforeShowContextMenu(ITextPointer point) {
    }

    public void OnContextMenuItemClicked(String menuItemText) {
    }
}
