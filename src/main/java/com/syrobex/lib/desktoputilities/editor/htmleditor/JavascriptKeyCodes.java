/*
 * Lists integer key codes as named constants, following the numbering of the browser KeyboardEvent
 * keyCode, plus JK_EMPTY for no key.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public class JavascriptKeyCodes {
    /**
     * -1 lies outside every other code here, all of which are positive, so it can mark that no key
     * applies.
     */
    public static final int JK_EMPTY = -1;
    /**
     * Digit keys 48 to 57 equal the character codes of '0' to '9', so JK_0 + n is the code of
     * digit n, e.g. JK_0 + 7 = 55 = JK_7.
     */
    public static final int JK_0 = 48;
    public static final int JK_1 = 49;
    public static final int JK_2 = 50;
    public static final int JK_3 = 51;
    public static final int JK_4 = 52;
    public static final int JK_5 = 53;
    public static final int JK_6 = 54;
    public static final int JK_7 = 55;
    public static final int JK_8 = 56;
    public static final int JK_9 = 57;
    /**
     * Letter keys 65 to 90 equal the character codes of uppercase 'A' to 'Z'; the code names the
     * key, not the case, so 'c' and 'C' both map to 67.
     */
    public static final int JK_A = 65;
    public static final int JK_B = 66;
    public static final int JK_C = 67;
    public static final int JK_D = 68;
    public static final int JK_E = 69;
    public static final int JK_F = 70;
    public static final int JK_G = 71;
    public static final int JK_H = 72;
    public static final int JK_I = 73;
    public static final int JK_J = 74;
    public static final int JK_K = 75;
    public static final int JK_L = 76;
    public static final int JK_M = 77;
    public static final int JK_N = 78;
    public static final int JK_O = 79;
    public static final int JK_P = 80;
    public static final int JK_Q = 81;
    public static final int JK_R = 82;
    public static final int JK_S = 83;
    public static final int JK_T = 84;
    public static final int JK_U = 85;
    public static final int JK_V = 86;
    public static final int JK_W = 87;
    public static final int JK_X = 88;
    public static final int JK_Y = 89;
    public static final int JK_Z = 90;

    public static final int JK_BACK_SPACE = 8;
    public static final int JK_ENTER = 13;
    public static final int JK_SPACE_BAR = 32;
    public static final int JK_DELETE = 46;


    /**
     * Punctuation keys use 186 to 192 and 219 to 222, not the character code of the symbol they
     * type; e.g. the period key is 190, while 46, the character code of '.', is JK_DELETE here.
     */
    public static final int JK_SEMI_COLON = 186;
    public static final int JK_EQUALS = 187;
    public static final int JK_COMA = 188;
    public static final int JK_MINUS = 189;
    public static final int JK_PERIOD = 190;
    public static final int JK_SLASH = 191;
    public static final int JK_BACK_QUOTE = 192;
    public static final int JK_OPEN_BRACKET = 219;
    public static final int JK_BACK_SLASH = 220;
    public static final int JK_CLOSE_BRACKET = 221;
    public static final int JK_SINGLE_QUOTE = 222;

    public static final int JK_TAB = 9;
    public static final int JK_SHIFT = 16;
    public static final int JK_CONTROL = 17;
    public static final int JK_ALT = 18;
    public static final int JK_PAUSE = 19;
    public static final int JK_CAPS = 20;
    public static final int JK_ESCAPE = 27;
    /**
     * Navigation keys run consecutively from 33 to 40, with the arrows at 37 to 40 in left, up,
     * right, down order.
     */
    public static final int JK_PAGE_UP = 33;
    public static final int JK_PAGE_DOWN = 34;
    public static final int JK_END = 35;
    public static final int JK_HOME = 36;
    public static final int JK_LEFT = 37;
    public static final int JK_UP = 38;
    public static final int JK_RIGHT = 39;
    public static final int JK_DOWN = 40;
    public static final int JK_PRINT_SCREEN = 44;
    public static final int JK_INSERT = 45;

    public static final int JK_WINDOWS = 91;
    public static final int JK_MENU = 93;

    /**
     * Function keys are consecutive, so Fn is JK_F1 + (n - 1), e.g. F5 = 112 + 4 = 116.
     */
    public static final int JK_F1 = 112;
    public static final int JK_F2 = 113;
    public static final int JK_F3 = 114;
    public static final int JK_F4 = 115;
    public static final int JK_F5 = 116;
    public static final int JK_F6 = 117;
    public static final int JK_F7 = 118;
    public static final int JK_F8 = 119;
    public static final int JK_F9 = 120;
    public static final int JK_F10 = 121;
    public static final int JK_F11 = 122;
    public static final int JK_F12 = 123;

    public static final int JK_NUM_LOCK = 144;
    public static final int JK_SCROLL_LOCK = 145;

    /**
     * Keypad digits 96 to 105 sit 48 above the main-row digits, e.g. JK_NUMPAD_3 = 99 = JK_3 + 48,
     * so the two rows need separate checks.
     */
    public static final int JK_NUMPAD_0 = 96;
    public static final int JK_NUMPAD_1 = 97;
    public static final int JK_NUMPAD_2 = 98;
    public static final int JK_NUMPAD_3 = 99;
    public static final int JK_NUMPAD_4 = 100;
    public static final int JK_NUMPAD_5 = 101;
    public static final int JK_NUMPAD_6 = 102;
    public static final int JK_NUMPAD_7 = 103;
    public static final int JK_NUMPAD_8 = 104;
    public static final int JK_NUMPAD_9 = 105;
    public static final int JK_NUMPAD_MULTIPLY = 106;
    public static final int JK_NUMPAD_PLUS = 107;
    public static final int JK_NUMPAD_MINUS = 109;
    public static final int JK_NUMPAD_PERIOD = 110;
    public static final int JK_NUMPAD_DIVIDE = 111;
}
