/*
 * Tells the Java EditorState whether undo and redo are possible. The last state is kept, so a
 * receiver set later hears it at once.
 */
define('EditorState', function () {
    var receiver = null, canUndo = false, canRedo = false;

    function tell() {
        if (receiver) {
            receiver.setCanUndo(canUndo);
            receiver.setCanRedo(canRedo);
        }
    }

    return {
        setReceiver: function (editorState) {
            receiver = editorState;
            tell();
        },
        update: function (undo, redo) {
            canUndo = undo;
            canRedo = redo;
            tell();
        }
    };
});
