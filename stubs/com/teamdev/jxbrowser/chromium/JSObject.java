/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: a
 * JavaScript object of the page. A Java object set as a property is reachable from the page's scripts;
 * JavaScript functions passed to its methods arrive as JSFunction.
 */
package com.teamdev.jxbrowser.chromium;

public class JSObject extends JSValue {

    JSObject(Browser browser, netscape.javascript.JSObject object) {
        super(browser, object);
    }

    netscape.javascript.JSObject js() {
        return (netscape.javascript.JSObject) mValue;
    }

    @Override
    public boolean isObject() {
        return true;
    }

    public JSValue getProperty(String name) {
        return JSValue.of(mBrowser, mBrowser.onFxThread(() -> js().getMember(name)));
    }

    /** Sets the property; a Java object (not a string, number or boolean) is set as a bridge to it. */
    public boolean setProperty(String name, Object value) {
        mBrowser.onFxThread(() -> {
            if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                js().setMember(name, value);
            } else if (value instanceof JSObject) {
                js().setMember(name, ((JSObject) value).js());
            } else {
                JavaBridge.expose(mBrowser, js(), name, value);
            }
            return null;
        });
        // This is always true in this stub, whereas JxBrowser's setProperty reports whether the
        // property was set.
        return true;
    }
}
