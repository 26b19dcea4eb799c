/*
 * The document as Java sees it: a run of characters numbered from 0. Every text node of the body
 * counts, except the brackets of fields; one extra position stands between two blocks, so the end
 * of a paragraph and the start of the next are told apart, and an empty block has a position too.
 */
define('DocumentText', function () {
    var BLOCK = /^(P|DIV|LI|UL|OL|H[1-6]|TABLE|TR|TD|TH|BLOCKQUOTE|PRE|BODY)$/;

    function hasClass(node, name) {
        return node.nodeType === 1 && node.classList.contains(name);
    }

    function isField(node) {
        return hasClass(node, 'field') && node.tagName === 'SPAN';
    }

    function isSection(node) {
        return hasClass(node, 'section');
    }

    function isBracket(node) {
        return hasClass(node, 'fieldHeader') || hasClass(node, 'fieldFooter');
    }

    function closest(node, test) {
        for (var n = node; n && n !== document.body; n = n.parentNode) {
            if (n.nodeType === 1 && test(n)) {
                return n;
            }
        }
        return null;
    }

    function blockOf(node) {
        return closest(node, function (n) { return BLOCK.test(n.tagName); }) || document.body;
    }

    /** The piece of the document a node belongs to: a field, a section title, a list item or a block. */
    function containerOf(node) {
        var bracket = closest(node, isBracket);
        return closest(bracket || node, function (n) {
            return isField(n) || isSection(n) || n.tagName === 'LI' || BLOCK.test(n.tagName);
        }) || document.body;
    }

    function typeOf(container) {
        if (isField(container)) {
            return 'Field';
        }
        if (isSection(container)) {
            return 'Section';
        }
        return container.tagName === 'LI' ? 'BulletItem' : 'Paragraph';
    }

    function isEmptyBlock(node) {
        return node !== document.body && BLOCK.test(node.tagName) && node.textContent === ''
                && !node.querySelector('p,div,li,ul,ol,table');
    }

    /** The counted text nodes and the empty blocks in document order, each with its first position. */
    function map() {
        var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT | NodeFilter.SHOW_ELEMENT, null, false);
        var entries = [], position = 0, lastBlock = null, node;
        while ((node = walker.nextNode())) {
            var text = node.nodeType === 3;
            if (text ? closest(node, isBracket) : !isEmptyBlock(node)) {
                continue;
            }
            var block = blockOf(node);
            if (lastBlock && block !== lastBlock) {
                position += 1;
            }
            lastBlock = block;
            var length = text ? node.length : 0;
            entries.push({ node: node, start: position, length: length });
            position += length;
        }
        return entries;
    }

    function positionOf(container, offset) {
        var entries = map(), end = document.createRange(), previousEnd = 0;
        for (var i = 0; i < entries.length; i++) {
            var entry = entries[i];
            if (entry.node === container && entry.length) {
                return entry.start + offset;
            }
            end.setStart(entry.node, entry.length || entry.node.childNodes.length);
            end.collapse(true);
            var compared = end.comparePoint(container, offset);
            if (compared === 0) {
                return entry.start + entry.length;
            }
            if (compared < 0) {
                // The point lies before this entry's end: at its start when in the same block.
                return blockOf(container) === blockOf(entry.node) ? entry.start : previousEnd;
            }
            previousEnd = entry.start + entry.length;
        }
        return previousEnd;
    }

    function pointAt(position) {
        var entries = map();
        for (var i = 0; i < entries.length; i++) {
            var entry = entries[i];
            if (position <= entry.start + entry.length) {
                return { node: entry.node, offset: Math.max(0, position - entry.start) };
            }
        }
        if (entries.length) {
            var last = entries[entries.length - 1];
            return { node: last.node, offset: last.length };
        }
        return { node: document.body, offset: 0 };
    }

    function selectionRange() {
        var selection = window.getSelection();
        if (!selection.rangeCount) {
            return null;
        }
        var range = selection.getRangeAt(0);
        return document.body.contains(range.startContainer) ? range : null;
    }

    function getSelectionPositions() {
        var range = selectionRange();
        if (!range) {
            return null;
        }
        var start = positionOf(range.startContainer, range.startOffset);
        var end = range.collapsed ? start : positionOf(range.endContainer, range.endOffset);
        return { start: start, end: end };
    }

    function selectRange(range) {
        var selection = window.getSelection();
        selection.removeAllRanges();
        selection.addRange(range);
    }

    function rangeOf(start, end) {
        var range = document.createRange(), from = pointAt(start), to = pointAt(end);
        range.setStart(from.node, from.offset);
        range.setEnd(to.node, to.offset);
        return range;
    }

    function select(start, end) {
        selectRange(rangeOf(start, end));
    }

    /**
     * The pieces of text of the document, split wherever the container changes. A field's text runs
     * on with the text around it, so a sentence that goes through a field stays one piece.
     */
    function texts() {
        var result = [], current = null;
        map().forEach(function (entry) {
            if (!entry.length && entry.node.nodeType !== 3) {
                return;
            }
            var field = closest(entry.node, isField);
            var container = containerOf(field ? field.parentNode : entry.node);
            if (!current || current.container !== container) {
                current = { container: container, type: typeOf(container), text: '', start: entry.start };
                result.push(current);
            }
            current.text += entry.node.data;
            current.end = entry.start + entry.node.length;
        });
        return result;
    }

    /** The index of the text holding the position, preferring the one of the given container. */
    function textIndexAt(list, position, container) {
        var found = -1;
        for (var i = 0; i < list.length; i++) {
            if (list[i].start <= position && position <= list[i].end) {
                if (list[i].container === container) {
                    return i;
                }
                if (found < 0) {
                    found = i;
                }
            }
        }
        return found;
    }

    return {
        isField: isField,
        isSection: isSection,
        isBracket: isBracket,
        closest: closest,
        blockOf: blockOf,
        containerOf: containerOf,
        typeOf: typeOf,
        positionOf: positionOf,
        selectionRange: selectionRange,
        getSelectionPositions: getSelectionPositions,
        selectRange: selectRange,
        rangeOf: rangeOf,
        select: select,
        texts: texts,
        textIndexAt: textIndexAt
    };
});
