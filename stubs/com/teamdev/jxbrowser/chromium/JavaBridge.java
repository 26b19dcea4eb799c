/*
 * Stand-in for the JxBrowser embedded browser (com.teamdev.jxbrowser), handing on to JavaFX's WebView: lets
 * the page's scripts call a Java object's public methods. The page gets a JavaScript object with one
 * function per method; JavaScript functions among the arguments reach Java as JSFunction.
 */
package com.teamdev.jxbrowser.chromium;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public final class JavaBridge {

    private final Browser mBrowser;
    private final Object mTarget;

    private JavaBridge(Browser browser, Object target) {
        mBrowser = browser;
        mTarget = target;
    }

    /** Sets on the page object the property name, a JavaScript object whose functions call target's methods. */
    static void expose(Browser browser, netscape.javascript.JSObject owner, String name, Object target) {
        JavaBridge bridge = new JavaBridge(browser, target);
        browser.keep(bridge);
        String hidden = "__jx_bridge_" + name;
        owner.setMember(hidden, bridge);
        Set<String> methods = new LinkedHashSet<>();
        for (Method method : target.getClass().getMethods()) {
            if (method.getDeclaringClass() != Object.class && !Modifier.isStatic(method.getModifiers())) {
                methods.add(method.getName());
            }
        }
        StringBuilder script = new StringBuilder("(function(o){var b=o['").append(hidden).append("'];var p={};");
        for (String method : methods) {
            script.append("p['").append(method).append("']=function(){return b.call('").append(method)
                .append("',Array.prototype.slice.call(arguments));};");
        }
        script.append("o['").append(name).append("']=p;})(this)");
        owner.eval(script.toString());
    }

    /** Called from the page: runs the target's method of that name that takes as many arguments. */
    public Object call(String methodName, Object arguments) throws Exception {
        Object[] args = arguments(arguments);
        for (Method method : mTarget.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                Class<?>[] types = method.getParameterTypes();
                Object[] converted = new Object[args.length];
                boolean fits = true;
                for (int i = 0; i < args.length && fits; i++) {
                    converted[i] = convert(args[i], types[i]);
                    fits = converted[i] != null || args[i] == null || !types[i].isPrimitive();
                    if (converted[i] != null && !wrap(types[i]).isInstance(converted[i])) {
                        fits = false;
                    }
                }
                if (fits) {
                    return method.invoke(mTarget, converted);
                }
            }
        }
        throw new NoSuchMethodException(mTarget.getClass().getName() + "." + methodName + " with " + args.length + " arguments");
    }

    private Object[] arguments(Object arguments) {
        if (!(arguments instanceof netscape.javascript.JSObject)) {
            return new Object[0];
        }
        netscape.javascript.JSObject array = (netscape.javascript.JSObject) arguments;
        int length = ((Number) array.getMember("length")).intValue();
        Object[] args = new Object[length];
        for (int i = 0; i < length; i++) {
            Object value = array.getSlot(i);
            args[i] = value instanceof netscape.javascript.JSObject ? JSValue.of(mBrowser, value) : value;
        }
        return args;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            Class<?> t = wrap(type);
            if (t == Integer.class) {
                return n.intValue();
            }
            if (t == Long.class) {
                return n.longValue();
            }
            if (t == Double.class) {
                return n.doubleValue();
            }
            if (t == Float.class) {
                return n.floatValue();
            }
            if (t == String.class) {
                return String.valueOf(value);
            }
        }
        if (type == String.class && value != null && !(value instanceof String)) {
            return String.valueOf(value);
        }
        return value;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        return Object.class;
    }
}
