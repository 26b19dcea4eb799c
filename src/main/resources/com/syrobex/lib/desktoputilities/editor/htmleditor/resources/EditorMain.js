/*
 * The editor page's side of SyrobexJavascriptHandle: Java calls these functions by name on the
 * object require('EditorMain') returns. The body is contentEditable; positions are those of
 * DocumentText. Java objects set on the page: console, textBuilder, the EditorKeyListener, the
 * EditorState and the SpellCheckerBridge.
 */
define('EditorMain', function () {
    var WARNING_MILLIS = 3000;
    var Text = require('DocumentText'), Field = require('FieldNode'), Spelling = require('SpellCheck');
    var undoManager = require('UndoManager'), editorState = require('EditorState');
    var keyListener = null, sectionModificationEnabled = false, mode = 'NORMAL', sectionMessage = '';

    function body() {
        return document.body;
    }

    function stripped() {
        var copy = body().cloneNode(true);
        Array.prototype.slice.call(copy.querySelectorAll('span.misspelled')).forEach(Spelling.unwrap);
        Field.protect(copy, false);
        return copy;
    }

    function strippedHtml() {
        return stripped().innerHTML;
    }

    undoManager.setStripper(strippedHtml);

    function escapeHtml(text) {
        return text.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
    }

    function positions() {
        return Text.getSelectionPositions();
    }

    function range(start, end) {
        return { startIndex: start, endIndex: end };
    }

    function caretTo(node, offset) {
        var point = document.createRange();
        point.setStart(node, offset);
        point.collapse(true);
        Text.selectRange(point);
    }

    function caretContainer() {
        var selection = Text.selectionRange();
        return selection ? Text.containerOf(selection.startContainer) : null;
    }

    function inProtectedSection() {
        var container = caretContainer();
        return !sectionModificationEnabled && container !== null && Text.isSection(container);
    }

    /** Shows a message by the caret for a while, outside the body so it is never content. */
    function warn(message) {
        if (!message) {
            return;
        }
        var selection = Text.selectionRange();
        var box = document.createElement('div');
        var rect = selection ? selection.getBoundingClientRect() : { left: 0, bottom: 0 };
        box.className = 'editorWarning';
        box.textContent = message;
        box.style.left = rect.left + 'px';
        box.style.top = rect.bottom + 'px';
        document.documentElement.appendChild(box);
        setTimeout(function () {
            box.parentNode.removeChild(box);
        }, WARNING_MILLIS);
    }

    /** A caret on a field's bracket moves into the field's text, so what is typed lands there. */
    function leaveBracket() {
        var selection = Text.selectionRange();
        var bracket = selection && selection.collapsed && Text.closest(selection.startContainer, Text.isBracket);
        if (bracket) {
            var content = Field.contentRange(bracket.parentNode);
            content.collapse(bracket.classList.contains('fieldHeader'));
            Text.selectRange(content);
        }
    }

    /** Inserts html at the selection; the range of positions it takes, or false without a selection. */
    function insertHtml(html) {
        leaveBracket();
        var before = positions();
        if (!before) {
            return false;
        }
        document.execCommand('insertHTML', false, html);
        Field.protect(body(), true);
        return range(before.start, positions().end);
    }

    /** Replaces a range of positions, keeping the caret where it was in the text around it. */
    function replaceRange(start, end, insert) {
        var caret = positions();
        Text.select(start, end);
        insert();
        var insertedEnd = positions().end, shift = insertedEnd - end;
        if (caret) {
            Text.select(caret.start >= end ? caret.start + shift : caret.start,
                    caret.end >= end ? caret.end + shift : caret.end);
        }
        return range(start, insertedEnd);
    }

    /** The field right beside a collapsed selection, on the given side (outside the field). */
    function fieldBeside(selection, forward) {
        var container = selection.startContainer, offset = selection.startOffset, node;
        if (container.nodeType === 3) {
            if (forward ? offset < container.length : offset > 0) {
                return null;
            }
            node = forward ? container.nextSibling : container.previousSibling;
        } else {
            node = container.childNodes[forward ? offset : offset - 1];
        }
        return node && Text.isField(node) ? node : null;
    }

    /** Whether the selection starts at the start (or end) of the field's text. */
    function atFieldEdge(selection, field, atStart) {
        var edge = Field.contentRange(field);
        edge.collapse(atStart);
        return Text.positionOf(selection.startContainer, selection.startOffset)
                === Text.positionOf(edge.startContainer, edge.startOffset);
    }

    function selectNode(node) {
        var whole = document.createRange();
        whole.selectNode(node);
        Text.selectRange(whole);
    }

    /** Backspace or delete next to a field takes the field as a whole, so its brackets stay paired. */
    function erase(forward, wholeWord) {
        var selection = Text.selectionRange();
        if (!selection) {
            return false;
        }
        if (inProtectedSection()) {
            warn(sectionMessage);
            return true;
        }
        if (!selection.collapsed) {
            return false;
        }
        var field = Field.fieldOf(selection.startContainer);
        if (field && atFieldEdge(selection, field, !forward)) {
            if (Field.isEmpty(field)) {
                field.parentNode.removeChild(field);
            } else {
                selectNode(field);
            }
            return true;
        }
        var beside = fieldBeside(selection, forward);
        if (beside) {
            selectNode(beside);
            return true;
        }
        if (wholeWord) {
            window.getSelection().modify('extend', forward ? 'forward' : 'backward', 'word');
            document.execCommand('delete');
            return true;
        }
        return false;
    }

    function sections() {
        return Array.prototype.slice.call(body().querySelectorAll('.section'));
    }

    /** Where navigation puts the caret for a section: at the start of what follows its title. */
    function sectionTarget(section) {
        var next = section.nextSibling;
        return next ? { node: next, offset: 0 } : { node: section, offset: section.childNodes.length };
    }

    function moveToSection(forward) {
        var selection = Text.selectionRange(), chosen = null;
        sections().forEach(function (section) {
            var target = sectionTarget(section);
            var compared = selection ? selection.comparePoint(target.node, target.offset) : 1;
            if (forward && !chosen && compared > 0) {
                chosen = target;
            }
            if (!forward && compared < 0) {
                chosen = target;
            }
        });
        if (chosen) {
            caretTo(chosen.node, chosen.offset);
            chosen.node.parentNode.scrollIntoView(false);
        }
    }

    function rename(element, tagName, className) {
        var replacement = document.createElement(tagName);
        if (className) {
            replacement.className = className;
        }
        while (element.firstChild) {
            replacement.appendChild(element.firstChild);
        }
        element.parentNode.replaceChild(replacement, element);
        return replacement;
    }

    function keyEvent(event, type) {
        var selection = positions() || { start: -1, end: -1 };
        var character = type === 'press' ? String.fromCharCode(event.charCode || event.keyCode) : '';
        return keyListener.createKeyEvent(event.keyCode, character, selection.start, selection.end,
                event.altKey, event.ctrlKey, event.shiftKey, type);
    }

    document.addEventListener('keydown', function (event) {
        if (keyListener && keyListener.keyDown(keyEvent(event, 'down')) === false) {
            event.preventDefault();
        }
    });
    document.addEventListener('keypress', function (event) {
        if (keyListener && keyListener.keyPress(keyEvent(event, 'press')) === false) {
            event.preventDefault();
        }
    });
    document.addEventListener('keyup', function (event) {
        if (keyListener) {
            keyListener.keyUp(keyEvent(event, 'up'));
        }
    });

    return {
        setEditorKeyListener: function (listener) {
            keyListener = listener;
        },
        setEditorState: function (state) {
            editorState.setReceiver(state);
        },
        setSpellChecker: function (bridge) {
            Spelling.setChecker(bridge);
        },
        setSectionModificationEnabled: function (enabled) {
            sectionModificationEnabled = enabled;
        },
        setMode: function (editingMode) {
            mode = editingMode;
        },
        setHl7FieldData: function (json) {
            Field.setData(json);
            Field.applyData(mode);
            undoManager.reset();
        },
        setZoomLevel: function (percentage) {
            body().style.zoom = percentage + '%';
        },

        setBodyContent: function (html) {
            body().innerHTML = html || '<p><br></p>';
            if (!body().firstChild) {
                body().innerHTML = '<p><br></p>';
            }
            Field.protect(body(), true);
            caretTo(body().firstChild, 0);
            undoManager.reset();
        },
        getHtmlFromBody: function () {
            return body().innerHTML;
        },
        getStrippedHtmlFromBody: strippedHtml,
        /** Well-formed xhtml without marks or the placeholder of empty fields. */
        getCleanedHtmlFromBody: function () {
            var copy = stripped(), serializer = new XMLSerializer(), html = '';
            for (var node = copy.firstChild; node; node = node.nextSibling) {
                html += serializer.serializeToString(node);
            }
            return html.replace(/ xmlns="http:\/\/www\.w3\.org\/1999\/xhtml"/g, '').replace(/\u200B/g, '');
        },
        printAllBodyNodes: function () {
            (function print(node, indent) {
                console.log(indent + node.nodeName + (node.nodeType === 3 ? ' [' + node.data + ']' : ''));
                for (var child = node.firstChild; child; child = child.nextSibling) {
                    print(child, indent + '  ');
                }
            })(body(), '');
        },
        handlePossibleConcatenation: function () {
            body().normalize();
        },

        executeCommand: function (command, value) {
            return document.execCommand(command, false, value);
        },
        queryCommandState: function (command) {
            return document.queryCommandState(command);
        },
        getCurrentTextType: function () {
            var container = caretContainer();
            return { name: container ? Text.typeOf(container) : 'Unknown' };
        },
        getEditorTextContent: function () {
            var builder = window.textBuilder, list = Text.texts(), selection = Text.selectionRange();
            builder.startContent();
            list.forEach(function (text) {
                builder.addText(text.type, text.text, text.start, text.end);
            });
            if (selection) {
                var at = positions();
                var startIndex = Text.textIndexAt(list, at.start, Text.containerOf(selection.startContainer));
                var endIndex = Text.textIndexAt(list, at.end, Text.containerOf(selection.endContainer));
                builder.setSelection(startIndex, startIndex < 0 ? 0 : at.start - list[startIndex].start,
                        endIndex, endIndex < 0 ? 0 : at.end - list[endIndex].start);
            }
            return builder.build();
        },
        getSelectedText: function () {
            return window.getSelection().toString();
        },
        deleteSelectedText: function () {
            if (!window.getSelection().isCollapsed) {
                document.execCommand('delete');
            }
        },

        insertTextAtCursor: function (text) {
            leaveBracket();
            document.execCommand('insertText', false, text);
        },
        insertHtmlAtCursor: insertHtml,
        handlePaste: function (text) {
            return insertHtml(escapeHtml(text).replace(/\r?\n/g, '<br>'));
        },
        replaceText: function (text, start, end) {
            return replaceRange(start, end, function () {
                document.execCommand('insertText', false, text);
            });
        },
        replaceHtml: function (html, start, end) {
            return replaceRange(start, end, function () {
                document.execCommand('insertHTML', false, html);
                Field.protect(body(), true);
            });
        },
        displayWarningNextToCurrentSection: function (message) {
            sectionMessage = message;
            warn(message);
        },

        handleInsertField: function (type, name, value) {
            var selection = Text.selectionRange();
            if (!selection || Field.fieldOf(selection.startContainer) || inProtectedSection()) {
                return false;
            }
            selection.deleteContents();
            var field = Field.create(type, name, Field.initialText(name, value, mode));
            selection.insertNode(field);
            Field.select(field);
            return true;
        },
        selectNextField: Field.selectNext,
        selectPreviousField: Field.selectPrevious,

        selectNextSection: function () {
            moveToSection(true);
        },
        selectPreviousSection: function () {
            moveToSection(false);
        },
        /** Turns the block at the caret into a section title, or a section title back into a paragraph. */
        toggleSection: function () {
            var selection = Text.selectionRange();
            if (!selection) {
                return;
            }
            var at = positions(), block = Text.blockOf(selection.startContainer);
            if (block === body() || block.tagName === 'LI') {
                return;
            }
            if (Text.isSection(block)) {
                rename(block, 'p', null);
            } else {
                rename(block, 'div', 'section');
            }
            Text.select(at.start, at.end);
        },
        toggleOrderedList: function () {
            var before = body().innerHTML;
            document.execCommand('insertOrderedList');
            return before !== body().innerHTML;
        },
        toggleUnorderedList: function () {
            var before = body().innerHTML;
            document.execCommand('insertUnorderedList');
            return before !== body().innerHTML;
        },

        /** Enter starts a new paragraph; in a field it does so after the field, in a section title after the title. */
        handleEnterPressed: function () {
            leaveBracket();
            var selection = Text.selectionRange();
            if (!selection) {
                return false;
            }
            var container = Text.containerOf(selection.startContainer);
            if (Text.isSection(container)) {
                var paragraph = document.createElement('p');
                paragraph.appendChild(document.createElement('br'));
                container.parentNode.insertBefore(paragraph, container.nextSibling);
                caretTo(paragraph, 0);
                return true;
            }
            if (Text.isField(container)) {
                var after = document.createRange();
                after.setStartAfter(container);
                Text.selectRange(after);
            }
            document.execCommand('insertParagraph');
            return true;
        },
        handleShiftEnterPressed: function () {
            if (!Text.selectionRange()) {
                return false;
            }
            leaveBracket();
            document.execCommand('insertLineBreak');
            return true;
        },
        /** Typing in a protected section title is refused; typing on a bracket goes into the field. */
        handlePrintableKeyPressed: function () {
            var selection = Text.selectionRange();
            if (!selection) {
                return false;
            }
            if (inProtectedSection()) {
                warn(sectionMessage);
                return true;
            }
            leaveBracket();
            return false;
        },
        /** Left and right step over a field's bracket instead of into it. */
        handleNavigationKeyPressed: function (key) {
            var selection = Text.selectionRange(), forward = key === 'Right';
            if (!selection || !selection.collapsed || (key !== 'Left' && key !== 'Right')) {
                return false;
            }
            var field = Field.fieldOf(selection.startContainer), target = document.createRange();
            if (field && atFieldEdge(selection, field, !forward)) {
                if (forward) {
                    target.setStartAfter(field);
                } else {
                    target.setStartBefore(field);
                }
            } else {
                var beside = fieldBeside(selection, forward);
                if (!beside) {
                    return false;
                }
                target = Field.contentRange(beside);
                target.collapse(forward);
            }
            target.collapse(true);
            Text.selectRange(target);
            return true;
        },
        handleBackSpace: function (wholeWord) {
            return erase(false, wholeWord);
        },
        handleDelete: function (wholeWord) {
            return erase(true, wholeWord);
        },
        handleCtrlLeft: function () {
            window.getSelection().modify('move', 'backward', 'word');
            return true;
        },

        checkDocumentSpelling: Spelling.checkDocument,
        removeMisspelledTagInCurrentNode: Spelling.removeAtCaret,
        removeAllSpellCheckTags: Spelling.removeAll,

        captureContentSnapshot: undoManager.capture,
        undo: function () {
            undoManager.undo();
            Field.protect(body(), true);
        },
        redo: function () {
            undoManager.redo();
            Field.protect(body(), true);
        }
    };
});
