/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * JavaScript function of the page, called from Java.
 */
package com.teamdev.jxbrowser.chromium;

public class JSFunction extends JSObject {

    JSFunction(Browser browser, netscape.javascript.JSObject function) {
        super(browser, function);
    }

    @Override
    public boolean isFunction() {
        return true;
    }

    /** Calls the function with thisObject as this (null: the function itself); runs on the JavaFX thread. */
    public JSValue invoke(JSObject thisObject, Object... args) {
        Object[] callArgs = new Object[args.length + 1];
        callArgs[0] = thisObject == null ? js() : thisObject.js();
        for (int i = 0; i < args.length; i++) {
            callArgs[i + 1] = args[i] instanceof JSObject ? ((JSObject) args[i]).js() : args[i];
        }
        return JSValue.of(mBrowser, mBrowser.onFxThread(() -> js().call("call", callArgs)));
    }
}
