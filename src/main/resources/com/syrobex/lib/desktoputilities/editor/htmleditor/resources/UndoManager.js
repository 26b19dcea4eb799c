/*
 * Undo and redo over snapshots of the document. Java asks for a snapshot after each change; a
 * snapshot equal to the current one only moves the caret kept with it.
 */
define('UndoManager', function () {
    var MAX_SNAPSHOTS = 100;
    var Text = require('DocumentText'), state = require('EditorState');
    var snapshots = [], index = -1, strip = null;

    function current() {
        var positions = Text.getSelectionPositions();
        return { html: strip(), caret: positions ? positions.end : 0 };
    }

    function report() {
        state.update(index > 0, index < snapshots.length - 1);
    }

    function restore(snapshot) {
        document.body.innerHTML = snapshot.html;
        Text.select(snapshot.caret, snapshot.caret);
        report();
    }

    return {
        /** The function giving the document's html without marks that are not content. */
        setStripper: function (stripper) {
            strip = stripper;
        },
        reset: function () {
            snapshots = [current()];
            index = 0;
            report();
        },
        capture: function () {
            var snapshot = current();
            if (index >= 0 && snapshots[index].html === snapshot.html) {
                snapshots[index].caret = snapshot.caret;
                return;
            }
            snapshots.splice(index + 1);
            snapshots.push(snapshot);
            if (snapshots.length > MAX_SNAPSHOTS) {
                snapshots.shift();
            }
            index = snapshots.length - 1;
            report();
        },
        undo: function () {
            if (index > 0) {
                index--;
                restore(snapshots[index]);
            }
        },
        redo: function () {
            if (index < snapshots.length - 1) {
                index++;
                restore(snapshots[index]);
            }
        }
    };
});
