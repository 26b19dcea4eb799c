package com.syrobex.tools.lib.reflection;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.ClassUtils;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Calls the specified private method on the target object, performing this
     * by reflection.
     * <p>
     * The class of the target object is acquired by using the
     * runtime class of the object.  If a method is found with possible
     * searching of super classes, it is invoked with the provided arguments.
     *
     * @param objTarget the object to invoke this method on.
     * @param methodName the name of the method to invoke from the target object.
     * @param args a varargs of objects that are the arguments of the method
     * @return the value returned by the invoked method
     * @throws IllegalArgumentException if the arguments don't match the method
     * @throws NoSuchMethodException if method is not found in the class or its parents
     * @throws IllegalAccessException if access to the method is not allowed
     * @throws InvocationTargetException If an exception was thrown inside the method by the caller
     */
    public static Object invokePrivateMethod( final Object objTarget,
                                              final String methodName,
                                              final Object... args )
    throws IllegalArgumentException, NoSuchMethodException,
        IllegalAccessException, InvocationTargetException {

        // The argument types are taken from the runtime classes of the arguments,
        // so null arguments can't be typed and are rejected

        Class<?>[] cArgsTypes = new Class<?>[ args.length ];
        for ( int x = 0; x < args.length; x++ ) {
            if ( args[x] == null ) {
                throw new NullPointerException("Use invokePrivate( Object object, String methodName, Class[] argTypes, Object... args ) instead");
            } else {
                // The exact runtime class is used, and getDeclaredMethod matches parameter types
                // exactly. A method declared with a supertype or a primitive, such as int for an
                // Integer argument, is therefore not found.
                cArgsTypes[x] = args[x].getClass();
            }
        }
        return invokePrivateMethod(objTarget, methodName, cArgsTypes,  args);
    }

    /**
     * Calls the specified private method on the target object, performing this
     * by reflection.
     * <p>
     * The class of the target object is acquired by using the
     * runtime class of the object.  If a method is found with possible
     * searching of super classes, it is invoked with the provided arguments.
     *
     * @param objTarget the object to invoke this method on.
     * @param methodName the name of the method to invoke from the target object.
     * @param cArgsTypes Required when the method invokation contains null
     * @param args a varargs of objects that are the arguments of the method
     * @return the value returned by the invoked method
     * @throws IllegalArgumentException if the arguments don't match the method
     * @throws NoSuchMethodException if method is not found in the class or its parents
     * @throws IllegalAccessException if access to the method is not allowed
     * @throws InvocationTargetException If an exception was thrown inside the method by the caller
     */
    public static Object invokePrivateMethod(  final Object objTarget,
                                                final String methodName,
                                                final Class<?>[] cArgsTypes,
                                            final Object... args )
    throws NoSuchMethodException,
        IllegalArgumentException,
        IllegalAccessException,
        InvocationTargetException {

    // Try to find this method
    final Class<?> targetCls = objTarget.getClass();

    // The search starts at the runtime class and walks up, so a private method declared in a
    // superclass is found for a subclass instance.
    final Method toInvoke = findMethod( targetCls, methodName, cArgsTypes );

    return invokePrivateMethodInternal( toInvoke, objTarget, args );
    }

    /**
     * Calls the specified private method on the target class, performing this
     * by reflection.
     * <p>
     * The specified class is used to search for the method, with potential
     * searching of super classes if the method isn't found directly in the
     * specified class.<br>
     * If the method is found, it is invoked with the provided arguments.
     *
     * @param srcCls the class starting point to search for the private method
     * @param objTarget the object to invoke this method on.
     * @param methodName the name of the method to invoke from the target object.
     * @param argTypes array argument types that match those that are passed
     *                          in
     * @param args a varargs of objects that are the arguments of the method
     * @throws IllegalArgumentException if the arguments don't match the method
     * @throws NoSuchMethodException if method is not found in the class or its parents
     * @throws IllegalAccessException if access to the method is not allowed
     * @throws InvocationTargetException If an exception was thrown inside the method by the caller
     */
    public static Object invokePrivateMethod( final Class<?> srcCls,
                                                final Object objTarget,
                                                final String methodName,
                                                final Class<?>[] argTypes,
                                                final Object...args)
    throws  NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException
    {
        // srcCls decides which declaration is found. For a non-private method, invoke still
        // dispatches to the override in objTarget's class.
        final Method toInvoke = findMethod(srcCls, methodName, argTypes);
        return invokePrivateMethodInternal(toInvoke, objTarget, args);
    }

    /**
     * Calls the specified private static method on the target class, performing
     * this by reflection.
     * <p>
     * The method is searched for in the given class first, then in its parent
     * classes, before finally failing with a NoSuchMethodException.
     *
     * @param srcClass the class to search for the method
     * @param methodName the name of the method to invoke from the target object
     * @param argTypes array of the types of the arguments that are being
     *                          passed to the method.
     * @param args a varargs of objects that are the arguments of the method to
     *            call.
     * @throws  Exception  if the method can't be found or invoked
     */
    public static Object invokeStaticPrivateMethod( final Class<?> srcClass,
                                                    final String methodName,
                                                    final Class<?>[] argTypes,
                                                        final Object... args)
    throws Exception {

        final Method toInvoke = findMethod( srcClass, methodName, argTypes );
        // The target is null, so the method found must be static. An instance method throws
        // NullPointerException here.
        return invokePrivateMethodInternal( toInvoke, null, args );
    }

    /**
     * Gets a private or protected member value from the given object
     * and field name. This searches the object's class first; it will search
     * through the parent classes if the field isn't found initially.
     * Once it finds the field, it makes it accessible, pulls it in, and returns it.
     *
     * @param objTarget the object to get the member variable value from.
     * @param fieldName the name of the private member variable
     * @return the field value if found
     * @throws NoSuchFieldException if the field isn't found in this or a
     * super class
     * @throws IllegalAccessException
     */
    public static Object getPrivateMember( final Object objTarget,
                                        final String fieldName )
    throws NoSuchFieldException, IllegalAccessException  {

        final Field f = getPrivateField( objTarget, fieldName );
        return f.get( objTarget );
    }

    /**
     * Sets a private member's value in the given object's class using the name
     * of the field. This uses reflection to find the field first and
     * it searches through the parent classes until it either runs out of
     * parents or finds the field.
     *
     * @param objTarget the object to get the member variable value from.
     * @param fieldName the name of the private member variable
     * @param value the value to set the field to
     * @throws NoSuchFieldException if the field isn't found in this or a
     * super class
     * @throws IllegalAccessException
     */
    public static void setPrivateMember( final Object objTarget,
                                            final String fieldName,
                                            Object value )
    throws SecurityException, NoSuchFieldException,
        IllegalArgumentException, IllegalAccessException {
        // Find the field from the reflection data and set it to be accessible
        Field f = getPrivateField( objTarget, fieldName );
        // Set's the new value of this private member
        f.set( objTarget, value );
    }

    /**
     * Sets a private member's value in the given class using the name
     * of the field. this uses reflection to find the field first and
     * it searches through the parent classes until it either runs out of
     * parents or finds the field, also evaluates if the member is a static
     * since the calling object is null
     * @param srcClass the class declaring the static field
     * @param fieldName the name of the private member variable
     * @param value the value to set the field to
     * @throws NoSuchFieldException if the field isn't found in this or a
     * super class
     * @throws IllegalArgumentException if the set value is unacceptable
     * @throws IllegalAccessException
     */
    public static void setStaticPrivateMember( final Class<?> srcClass,
                                               final String fieldName,
                                                    Object value )
    throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field f = getPrivateFieldFromClass( srcClass, fieldName );
        // The object is null, so the field must be static. An instance field throws
        // NullPointerException, and a static final field can't be set even after setAccessible.
        f.set( null , value );
    }

    /**
     * Gets the private field from the given object using it's class's method.
     * It will also search through the parents of the given object's class
     * until it finds the correct field value.
     * <P>
     * The field item is accessible.
     *
     * @param objTarget the field is for this object
     * @param fieldName the field name to look for in the object
     * @return the accessible field
     * @throws NoSuchFieldException when the field isn't in the class
     */
    private static Field getPrivateField(   final Object objTarget,
                                            final String fieldName )
    throws NoSuchFieldException {

        return ReflectionUtils.getPrivateFieldFromClass( objTarget.getClass(),
                                                        fieldName );
    }

    /**
     * Gets the private field from the given $srcClass using it's class's method.
     * It will also search through the parents of the given class
     * until it finds the correct field value.
     * <P>
     * The field item is accessible.
     *
     * @param srcClass the field is for this object
     * @param fieldName the field name to look for in the object
     * @return the accessible field
     * @throws NoSuchFieldException when the field isn't in the class
     */
    private static Field getPrivateFieldFromClass(  final Class<?> srcClass,
                                                final String fieldName )
    throws NoSuchFieldException {
        // The first declaration up the class chain wins, so a subclass field hides a same-named
        // superclass field. Interfaces are never searched.
        try {
            // Retrieve the member variable of the objTarget class
            Field f = srcClass.getDeclaredField( fieldName );
            // Make it so we have access to the member since it's a private member
            f.setAccessible( true );
            return f;
        } catch ( NoSuchFieldException nsfe ) {
            // if the class isn't found in this class, then look for it in the parent
            Class<?> superClass = srcClass.getSuperclass();

            // We ran out of places to look for this field, sorry
            if ( superClass == null) { throw nsfe; }

            // Recursively look for the field in the base class
            return getPrivateFieldFromClass( superClass, fieldName );
        }
    }

    /**
     * Searches the declared methods in the *srcCls* looking for a method with
     * the matching *methodName* and argument types *argTypes*;
     *<p>
     * If a method isn't found in the class, then this technique looks through
     * the base classes until it finds
     *  the parent, throwing a NoSuchMethodException if it's not found.
     *
     * @param srcCls the class to search through.
     * @param methodName the method name to search for.
     * @param argTypes the argument types that should match the desired method
     * @return the method that matches the criteria if found.
     * @throws NoSuchMethodException
     */
    public static Method findMethod(final Class<?> srcCls,
                                    final String methodName,
                                    final Class<?>[] argTypes)
    throws NoSuchMethodException  {
        // We need to find the method for this object.
        Class<?> cls = srcCls;
        // A do-while, so srcCls itself is tried before any parent. The loop ends after Object. The
        // thrown exception carries only the method name, not the types.
        do {
            try {
                return findMethodInClass(cls, methodName, argTypes);
            } catch (NoSuchMethodException e) {
                // Didn't find it on this level, let's look for it in the parent
                cls = cls.getSuperclass();
            }
        } while (cls != null);

        // We didn't manage to find this method. :(
        throw new NoSuchMethodException(methodName);
    }

    /**
     * Searches the declared methods in the *srcCls* looking for a method with
     * the matching *methodName* and argument types *argTypes*;
     *<p>
     * Will throw a NoSuchMethodException if the method is not found.
     *
     * @param srcCls the class to search through.
     * @param methodName the method name to search for.
     * @param argTypes the argument types that should match the desired method
     * @return the method that matches the criteria if found.
     * @throws NoSuchMethodException
     */
    public static Method findMethodInClass(final Class<?> srcCls,
                                           final String methodName,
                                           final Class<?>[] argTypes)
                                         throws NoSuchMethodException  {
         // A null argTypes is treated as no parameters.
         return srcCls.getDeclaredMethod(methodName, argTypes);
     }

    /**
     * Searches the this class looking for a method with
     * the matching *methodName* and argument types *argTypes*;
     * <p>
     * It does not search the  parent classes.
     *
     * @param srcCls the class to search through.
     * @param methodName the method name to search for.
     * @param argTypes the argument types that should match the desired method
     * @return true if the class declares a matching method, false otherwise.
     */
    public static boolean classHasMethod(final Class<?> srcCls,
                                         final String methodName,
                                         final Class<?>... argTypes) {

        try {
            findMethodInClass(srcCls, methodName, argTypes);
            return true;
        } catch (NoSuchMethodException doesntHaveMethod) {
            return false;
        }
    }

    /**
     * Invokes a private constructor.  This method uses reflection to find
     * and then call a declared constructor of the given class.<br>
     * This method takes the constructor argument types to match
     * the constructor;
     *
     * @param srcTypeCls
     *                          the class that declares this constructor
     * @param constructorArgTypes
     *                          the argument types of the constructor
     * @param constructorArgs
     *                           varargs collection of the arguments to pass to
     *                                the constructor.
     * @return Class
     *               an instantiation of this class.
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalArgumentException
     * @throws SecurityException
     */
    public static <T> T invokePrivateConstructor( final Class<T> srcTypeCls,
                                                  final Class<?>[] constructorArgTypes,
                                                  final Object... constructorArgs)
    throws SecurityException, NoSuchMethodException, IllegalArgumentException,
        InstantiationException, IllegalAccessException, InvocationTargetException {

        Constructor<T> c = srcTypeCls.getDeclaredConstructor( constructorArgTypes );
        return invokePrivateConstructorInternal(c, constructorArgs);
    }

    /**
     *
     * @param constructor
     *                  the constructor to instantiate
     * @param constructorArgs
     *                   varargs of value arguments for the constructor
     * @return Class
     *            created with the constructor
     * @throws IllegalArgumentException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    private static <T> T invokePrivateConstructorInternal( final Constructor<T> constructor,
                                                           final Object ... constructorArgs)
    throws IllegalArgumentException, InstantiationException,
        IllegalAccessException, InvocationTargetException {

        // Exceptions thrown by the constructor body arrive as InvocationTargetException.
        constructor.setAccessible(true);
        return constructor.newInstance(constructorArgs);
    }

    private static Object invokePrivateMethodInternal(Method method,
                                                      Object objTarget,
                                                      Object... args)
    throws IllegalArgumentException, IllegalAccessException,
        InvocationTargetException {
        // Make it so the method can be accessed, via a magic access override
        method.setAccessible(true);
        // Exceptions thrown by the method body arrive as InvocationTargetException.
        return method.invoke( objTarget, args );
    }

    /**
     * The proxy implements only the given interface and forwards every call to the object.
     */
    public static <F, T> T proxify(F objectToProxify, Class<T> interfaceToImplementAndFollow) {
        return proxify(interfaceToImplementAndFollow, createIdentityInvocationHandler(objectToProxify));
    }

    /**
     * Intercepts methods invocations to a given object in order to be able to apply cross-cutting concerns. <br/>
     * The handler is called first on every invocation, then the call is forwarded to the object.
     * Only classes extending Object directly, whose non static methods all belong to an interface, are supported.
     *
     * @param objToIntercept the object whose invocations are intercepted
     * @param handler the handler called before each invocation
     * @return a proxy implementing all the interfaces of the object
     */
    public static <T> T proxifyWithIntercept(final T objToIntercept, InvocationHandler handler) {

        Class<? extends Object> clazz = objToIntercept.getClass();

        // Only direct subclasses of Object are accepted.
        Preconditions.checkArgument(clazz.getSuperclass() == Object.class, "Unsupported Operation: Currently it is not possible to proxify for subclasses.");

        // Checked before the proxy is built, so a public method outside every interface fails here
        // rather than becoming unreachable through the proxy.
        ensureAllMethodsArePartOfInterface(clazz);

        // Includes interfaces from superclasses and superinterfaces. A class with no interfaces
        // fails in proxify, which rejects an empty array.
        Class<?>[] allInterfaces = (Class<?>[]) ClassUtils.getAllInterfaces(objToIntercept.getClass()).toArray(new Class<?>[0]);
        InvocationHandler defaultInteraction = createIdentityInvocationHandler(objToIntercept);

        // Add a layer of method interception/listening...
        InvocationHandler compositeHandler = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // The handler's return value is ignored, so the handler can only stop a call
                    // by throwing. Its exceptions pass through
                    // defaultMethodInvokeExceptionHandling, so runtime exceptions reach the caller
                    // unchanged.
                    handler.invoke(proxy, method, args);
                } catch (Throwable t) {
                    defaultMethodInvokeExceptionHandling(t);
                    // Never reached. It only gives the catch block a terminating throw.
                    throw new IllegalStateException("Previous method should always throw");
                }
                return defaultInteraction.invoke(proxy, method, args);
            }

        };
        return proxify(allInterfaces, compositeHandler);
    }

    private static void ensureAllMethodsArePartOfInterface(Class<? extends Object> clazz) {
        //first remove all the object methods
        List<Method> nonStaticMethods = getAllNonStaticMethods(clazz);
        // Method equality includes the declaring class, so this removes only methods inherited
        // unchanged from Object. An override such as toString is declared by the class itself, so
        // it stays and must match an interface method.
        nonStaticMethods.removeAll(Lists.newArrayList(Object.class.getMethods()));

        //Then, remove all the non overriden methods from the interface
        Function<Method, Method> getMatchingSignatureMethod = (candidate) -> {
            return Lists.newArrayList(nonStaticMethods).stream()
                    .filter((method) -> isSameSignature(method, candidate))
                    .findFirst().orElse(null);
        };
        // Only interfaces that clazz implements directly are read, but getMethods on each one
        // includes methods from its superinterfaces. Each interface method removes at most one
        // match. When nothing matches, null is passed to remove and the list is unchanged.
        getAllMethodsFromInterfacesOf(clazz).forEach((method) -> nonStaticMethods.remove(getMatchingSignatureMethod.apply(method)));
        Preconditions.checkArgument(nonStaticMethods.isEmpty(), "The following methods cannot be proxied because they are not part of an interface: " + nonStaticMethods);
    }

    public static boolean isSameSignature(Method method1, Method method2) {
        // Either method being null gives false.
        if (method1 == null) {
            return false;
        }
        if (method2 == null) {
            return false;
        }
        List<Class <?>> parametersOfMethod1 = Arrays.asList(method1.getParameterTypes());
        List<Class <?>> parametersOfMethod2 = Arrays.asList(method2.getParameterTypes());
        if (method1.getName().equals(method2.getName())) {
            if (parametersOfMethod1.equals(parametersOfMethod2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds the proxy to the calling thread. If that is the EDT, every later call must be on the
     * EDT. Otherwise every later call must come from the thread with the same id.
     */
    public static <T> T proxifyWithSameThreadCheck(T objectToProxify) {
        Function<Void, Optional<String>> sameThreadCheckFunction;
        if (EventQueue.isDispatchThread()) {
            // Checked with isDispatchThread on each call, not by id, so it still passes if AWT
            // starts a new dispatch thread.
            sameThreadCheckFunction = (i) -> performEdtCheck();
        } else {
            // Captured now so a violation message can name both the owning thread and the
            // offending one.
            final long threadId = Thread.currentThread().getId();
            final String threadName = Thread.currentThread().getName();
            sameThreadCheckFunction = (i) -> performArbitraryThreadCheck(threadId, threadName);
        }
        return proxifyWithSameThreadCheck(objectToProxify, sameThreadCheckFunction);
    }

    private static Optional<String> performArbitraryThreadCheck(final long threadId, final String threadName) {
        if (Thread.currentThread().getId() == threadId) {
            return Optional.empty();
        }
        return Optional.of("Thread safety violation: was supposed to be accessed from thread " + threadName +
                "[" + threadId + "]" + " but was accessed from thread " +
                Thread.currentThread().getName() + "[" + Thread.currentThread().getId() + "]");
    }

    private static Optional<String> performEdtCheck() {
        if (EventQueue.isDispatchThread()) {
            return Optional.empty();
        }
        return Optional.of("Thread safety violation: was supposed to be accessed from the EDT, but was accessed from " +
                Thread.currentThread().getName() + " [" + Thread.currentThread().getId() + "]");
    }

    /**
     * A violation throws IllegalStateException with the message before the call is forwarded. The
     * null return is ignored by proxifyWithIntercept.
     */
    private static <T> T proxifyWithSameThreadCheck(T objectToProxify, Function<Void, Optional<String>> sameThreadCheckFunction) {
        return proxifyWithIntercept(objectToProxify, (proxy, method, args) -> {
            // The Void input is unused, so null is passed.
            Optional<String> threadSafetyViolation = sameThreadCheckFunction.apply(null);
            threadSafetyViolation.ifPresent((errorMessage) -> {
                Preconditions.checkState(!threadSafetyViolation.isPresent(), threadSafetyViolation.get());
            });
            return null;
        });
    }

    public static List<Method> getAllMethodsFromInterfacesOf(Class<?> clazz) {
        // Only the interfaces declared directly on clazz are read, not those of its superclasses.
        // Two interfaces sharing a method give duplicates.
        return Arrays.stream(clazz.getInterfaces()).flatMap(ReflectionUtils::getAllMethods).collect(Collectors.toList());
    }


    private static Stream<Method> getAllMethods(Class<?> clazz) {
        // Public methods only, including inherited ones.
        return Arrays.stream(clazz.getMethods());
    }

    public static List<Method> getAllNonStaticMethods(Class<?> clazz) {
        return getAllMethods(clazz).filter((i_) -> !Modifier.isStatic(i_.getModifiers())).collect(Collectors.toList());
    }

    public static <F, T> T proxify(F objectToProxify, Class<T> interfaceToImplementAndFollow,
            ImmutableSet<Method> unsupportedMethods) {
        // Blocked methods are matched by Method equality against the Method the proxy passes in,
        // which is declared by the interface. A Method taken from the implementing class never
        // matches.
        return proxify(interfaceToImplementAndFollow, createUnsupportedMethodInvocationHandler(objectToProxify, unsupportedMethods));
    }

    @SuppressWarnings("unchecked")
    public static <T> T proxify(Class<T> interfaceToImplementAndFollow, InvocationHandler invocationHandler) {
        return (T) proxify(new Class<?>[] {interfaceToImplementAndFollow}, invocationHandler);
    }

    public static <T> T proxify(Class<?>[] interfacesToImplementAndFollows, InvocationHandler invocationHandler) {
        Preconditions.checkNotNull(interfacesToImplementAndFollows);
        // The first interface's class loader defines the proxy, so every interface must be visible
        // from that loader.
        Preconditions.checkArgument(interfacesToImplementAndFollows.length != 0);

        @SuppressWarnings("unchecked")
        T proxy = (T) Proxy.newProxyInstance(
                interfacesToImplementAndFollows[0].getClassLoader(),
                interfacesToImplementAndFollows,
                invocationHandler);
        return proxy;
    }

    public static <F> InvocationHandler createIdentityInvocationHandler(F objectToProxify) {
        Preconditions.checkNotNull(objectToProxify);
        final F finalObjectToProxify = objectToProxify;
        InvocationHandler invocationHandler = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // method is the interface's Method, and invoking it on the target runs the
                    // target's implementation. args is null for a no-arg method.
                    return method.invoke(finalObjectToProxify, args);
                } catch (Throwable throwable) {
                    defaultMethodInvokeExceptionHandling(throwable);
                    throw new IllegalStateException("Previous method should always throw");
                }
            }

        };
        return invocationHandler;
    }

    /**
     * Always throws. A RuntimeException is rethrown as is. An InvocationTargetException is
     * unwrapped so the caller sees the target's own exception. Anything else becomes an
     * IllegalStateException. A checked exception the interface doesn't declare reaches proxy
     * callers as UndeclaredThrowableException.
     */
    static void defaultMethodInvokeExceptionHandling(Throwable throwable) throws Throwable {
        if (throwable instanceof RuntimeException) {
            throw throwable;
        } else if (throwable instanceof IllegalAccessException) {
            throw new IllegalStateException("Unexpected IllegalAccessException", throwable);
        } else if (throwable instanceof InvocationTargetException) {
            throw throwable.getCause();
        } else {
            throw new IllegalStateException("Unexpected exception type -> " + throwable.getClass().getName(), throwable);
        }
    }

    public static <T extends Annotation> List<Method> getAnnotatedMethods(Class<?> clazz, Class<T> annotationNeeded) {
        List<Method> names = Lists.newArrayList();
        for (Method method : clazz.getDeclaredMethods()) {
            // Only methods declared in clazz itself are scanned, at any access level, and only
            // annotations present directly on each method count.
            T annotation = method.getDeclaredAnnotation(annotationNeeded);
            if (annotation != null) {
                names.add(method);
            }
        }
        return names;
    }


    public static <T extends Annotation> List<Field> getAnnotatedFields(Class<?> clazz, Class<T> annotationNeeded) {
        List<Field> names = Lists.newArrayList();
        // Only fields declared in clazz itself are scanned, at any access level, and only
        // annotations present directly on each field count.
        for (Field field : clazz.getDeclaredFields()) {
            T annotation = field.getDeclaredAnnotation(annotationNeeded);
            if (annotation != null) {
                names.add(field);
            }
        }
        return names;
    }

    private static <F> InvocationHandler createUnsupportedMethodInvocationHandler(F objectToProxify,
            final ImmutableSet<Method> unsupportedMethods) {
        Preconditions.checkNotNull(objectToProxify);
        final F objectToProxyFinal = objectToProxify;
        InvocationHandler invocationHandler = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Checked before forwarding, so a blocked method never reaches the object.
                if (unsupportedMethods.contains(method)) {
                    String className = objectToProxyFinal.getClass().getSimpleName();
                    String methodName = method.getName();
                    throw new UnsupportedOperationException(className + ": method[" + methodName + "] is not allowed to be called.");
                }
                try {
                    return method.invoke(objectToProxyFinal, args);
                } catch (Throwable throwable) {
                    defaultMethodInvokeExceptionHandling(throwable);
                    throw new IllegalStateException("Previous method should always throw");
                }
            }

        };
        return invocationHandler;
    }

    public static List<Field> listFieldsFromObject(Object obj) {
        Class<?> clazz = obj.getClass();
        return listFieldsFromClass(clazz);
    }

    public static List<Field> listFieldsFromClass(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<Field>();
        Class<?> tmpClass = clazz;
        // Collects subclass fields first, then each superclass's fields up to Object. Same-named
        // fields from different levels all appear.
        while (tmpClass != null) {
            fieldList.addAll(Arrays.asList(tmpClass.getDeclaredFields()));
            tmpClass = tmpClass.getSuperclass();
        }
        return fieldList;
    }
}
