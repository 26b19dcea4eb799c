/*
 * Fields are marked spans, as the report conversion writes them:
 * <span class="field TYPE" data-attribute="NAME"><span class="fieldHeader">[</span>text<span class="fieldFooter">]</span></span>.
 * A custom field has no type and no name. The brackets are not editable while shown, so the caret
 * stays out of them. The field data Java sets (FieldData: id, value, defaultValue) fills the fields
 * named by its ids.
 */
define('FieldNode', function () {
    var EMPTY_TEXT = '\u200B';
    var Text = require('DocumentText');
    var fieldData = {};

    function bracket(className, text) {
        var span = document.createElement('span');
        span.className = className;
        span.textContent = text;
        span.contentEditable = 'false';
        return span;
    }

    function brackets(root) {
        return Array.prototype.slice.call(root.querySelectorAll('.fieldHeader, .fieldFooter'));
    }

    /** Makes the brackets under root editable or not. */
    function protect(root, isProtected) {
        brackets(root).forEach(function (bracket) {
            if (isProtected) {
                bracket.contentEditable = 'false';
            } else {
                bracket.removeAttribute('contenteditable');
            }
        });
    }

    function create(type, name, text) {
        var field = document.createElement('span');
        field.className = type ? 'field ' + type : 'field';
        if (name) {
            field.setAttribute('data-attribute', name);
        }
        field.appendChild(bracket('fieldHeader', '['));
        field.appendChild(document.createTextNode(text || EMPTY_TEXT));
        field.appendChild(bracket('fieldFooter', ']'));
        return field;
    }

    function fieldOf(node) {
        return Text.closest(node, Text.isField);
    }

    function all() {
        return Array.prototype.slice.call(document.body.querySelectorAll('span.field'));
    }

    function child(field, className) {
        for (var n = field.firstChild; n; n = n.nextSibling) {
            if (n.nodeType === 1 && n.classList.contains(className)) {
                return n;
            }
        }
        return null;
    }

    /** The range of a field's text, between its brackets. */
    function contentRange(field) {
        var range = document.createRange(), header = child(field, 'fieldHeader'), footer = child(field, 'fieldFooter');
        if (header) {
            range.setStartAfter(header);
        } else {
            range.setStart(field, 0);
        }
        if (footer) {
            range.setEndBefore(footer);
        } else {
            range.setEnd(field, field.childNodes.length);
        }
        return range;
    }

    function setText(field, text) {
        var range = contentRange(field);
        range.deleteContents();
        range.insertNode(document.createTextNode(text));
    }

    function isEmpty(field) {
        return contentRange(field).toString().replace(EMPTY_TEXT, '') === '';
    }

    /** The text a new field starts with: its value from the field data outside template editing. */
    function initialText(name, value, mode) {
        var data = fieldData[name];
        if (mode !== 'TEMPLATE' && data && data.value) {
            return data.value;
        }
        return value;
    }

    function setData(json) {
        fieldData = {};
        (json ? JSON.parse(json) : []).forEach(function (data) {
            fieldData[data.id] = data;
        });
    }

    /** Fills every named field that has a value; a template keeps its field names. */
    function applyData(mode) {
        if (mode === 'TEMPLATE') {
            return;
        }
        all().forEach(function (field) {
            var data = fieldData[field.getAttribute('data-attribute')];
            if (data && data.value) {
                setText(field, data.value);
            }
        });
    }

    function select(field) {
        Text.selectRange(contentRange(field));
        field.scrollIntoView(false);
    }

    /** Selects the text of the first field after the selection, or of the last one before it. */
    function selectNext(forward) {
        var selection = Text.selectionRange(), chosen = null;
        if (!selection) {
            selection = document.createRange();
            selection.setStart(document.body, 0);
        }
        all().forEach(function (field) {
            var range = contentRange(field);
            if (forward && !chosen && selection.comparePoint(range.startContainer, range.startOffset) > 0) {
                chosen = field;
            }
            if (!forward && selection.comparePoint(range.endContainer, range.endOffset) < 0) {
                chosen = field;
            }
        });
        if (chosen) {
            select(chosen);
        }
    }

    return {
        EMPTY_TEXT: EMPTY_TEXT,
        protect: protect,
        create: create,
        fieldOf: fieldOf,
        contentRange: contentRange,
        isEmpty: isEmpty,
        initialText: initialText,
        setData: setData,
        applyData: applyData,
        select: select,
        selectNext: function () {
            selectNext(true);
        },
        selectPrevious: function () {
            selectNext(false);
        }
    };
});
