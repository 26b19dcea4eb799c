/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * value of the page's JavaScript, as the WebView engine gives it.
 */
package com.teamdev.jxbrowser.chromium;

public class JSValue {

    final Browser mBrowser;
    final Object mValue;

    JSValue(Browser browser, Object value) {
        mBrowser = browser;
        mValue = value;
    }

    static JSValue of(Browser browser, Object value) {
        if (value instanceof netscape.javascript.JSObject) {
            netscape.javascript.JSObject object = (netscape.javascript.JSObject) value;
            Object type = browser.onFxThread(() -> object.eval("typeof this"));
            return "function".equals(type) ? new JSFunction(browser, object) : new JSObject(browser, object);
        }
        return new JSValue(browser, value);
    }

    /**
     * Null and the string "undefined" both count as undefined here, whereas in JxBrowser only a
     * JavaScript undefined is undefined and null is told apart.
     */
    public boolean isUndefined() {
        return mValue == null || "undefined".equals(mValue);
    }

    public boolean isNull() {
        return mValue == null;
    }

    public boolean isObject() {
        return false;
    }

    public boolean isFunction() {
        return false;
    }

    public JSObject asObject() {
        if (!(this instanceof JSObject)) {
            throw new IllegalStateException("Not a JavaScript object: " + mValue);
        }
        return (JSObject) this;
    }

    public String getStringValue() {
        return mValue == null ? null : String.valueOf(mValue);
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
