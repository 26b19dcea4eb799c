/*
 * Marks misspelled words with <span class="misspelled">, asking the Java SpellCheckerBridge. A
 * right click on a marked word offers the checker's suggestions. The marks are not content: the
 * stripped html leaves them out.
 */
define('SpellCheck', function () {
    var WORD = /[A-Za-z\u00C0-\u024F][A-Za-z\u00C0-\u024F']*/g;
    var Text = require('DocumentText');
    var checker = null, menu = null;

    function marks() {
        return Array.prototype.slice.call(document.body.querySelectorAll('span.misspelled'));
    }

    function unwrap(mark) {
        var parent = mark.parentNode;
        while (mark.firstChild) {
            parent.insertBefore(mark.firstChild, mark);
        }
        parent.removeChild(mark);
        parent.normalize();
    }

    function unmarked() {
        var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false), nodes = [], node;
        while ((node = walker.nextNode())) {
            if (!Text.closest(node, function (n) { return n.classList.contains('misspelled') || Text.isBracket(n); })) {
                nodes.push(node);
            }
        }
        return nodes;
    }

    /** Marks the misspelled words of one text node, leaving the word at the caret alone. */
    function checkNode(node, caret) {
        var words = [], match;
        WORD.lastIndex = 0;
        while ((match = WORD.exec(node.data))) {
            var word = match[0].replace(/'+$/, '');
            if (word.length > 1 && !(caret && caret.node === node && caret.offset >= match.index
                    && caret.offset <= match.index + word.length) && !checker.isWordCorrect(word)) {
                words.push({ start: match.index, end: match.index + word.length });
            }
        }
        for (var i = words.length - 1; i >= 0; i--) {
            node.splitText(words[i].end);
            var wordNode = node.splitText(words[i].start);
            var mark = document.createElement('span');
            mark.className = 'misspelled';
            wordNode.parentNode.insertBefore(mark, wordNode);
            mark.appendChild(wordNode);
        }
    }

    function checkDocument() {
        if (!checker) {
            return;
        }
        var positions = Text.getSelectionPositions(), range = Text.selectionRange();
        var caret = range && range.collapsed ? { node: range.startContainer, offset: range.startOffset } : null;
        unmarked().forEach(function (node) {
            checkNode(node, caret);
        });
        if (positions) {
            Text.select(positions.start, positions.end);
        }
    }

    function removeAll() {
        var positions = Text.getSelectionPositions();
        marks().forEach(unwrap);
        if (positions) {
            Text.select(positions.start, positions.end);
        }
    }

    /** Removes the mark around the caret; true when there was one. */
    function removeAtCaret() {
        var range = Text.selectionRange();
        var mark = range && Text.closest(range.startContainer, function (n) { return n.classList.contains('misspelled'); });
        if (!mark) {
            return false;
        }
        var positions = Text.getSelectionPositions();
        unwrap(mark);
        Text.select(positions.start, positions.end);
        return true;
    }

    function closeMenu() {
        if (menu) {
            menu.parentNode.removeChild(menu);
            menu = null;
        }
    }

    function menuItem(label, action) {
        var item = document.createElement('div');
        item.className = 'spellMenuItem';
        item.textContent = label;
        item.addEventListener('mousedown', function (event) {
            event.preventDefault();
            closeMenu();
            action();
        });
        return item;
    }

    /** The menu lives outside the body, so it never becomes part of the document. */
    function openMenu(mark, x, y) {
        closeMenu();
        var word = mark.textContent;
        var suggestions = checker.getSuggestions(word);
        if (!suggestions.length) {
            return;
        }
        menu = document.createElement('div');
        menu.className = 'spellMenu';
        for (var i = 0; i < suggestions.length; i++) {
            menu.appendChild(menuItem(suggestions[i], (function (suggestion) {
                return function () {
                    mark.textContent = suggestion;
                    unwrap(mark);
                };
            })(suggestions[i])));
        }
        menu.style.left = x + 'px';
        menu.style.top = y + 'px';
        document.documentElement.appendChild(menu);
    }

    document.addEventListener('contextmenu', function (event) {
        var mark = Text.closest(event.target, function (n) { return n.classList.contains('misspelled'); });
        if (mark && checker) {
            event.preventDefault();
            openMenu(mark, event.clientX, event.clientY);
        }
    });
    document.addEventListener('mousedown', closeMenu);

    return {
        setChecker: function (spellChecker) {
            checker = spellChecker;
            if (!checker) {
                closeMenu();
            }
        },
        checkDocument: checkDocument,
        removeAll: removeAll,
        removeAtCaret: removeAtCaret,
        unwrap: unwrap
    };
});
