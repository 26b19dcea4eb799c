package com.syrobex.lib.hessian.io;

import StringUtilities.StringCheck;

import com.caucho.burlap.io.BurlapInput;
import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.CalendarHandle;
import com.caucho.hessian.io.CollectionSerializer;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.JavaSerializer;
import com.caucho.hessian.io.LocaleHandle;
import com.caucho.hessian.io.MapSerializer;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Default factory for creating serialization.
 *
 * Extension point.
 */
public class SyrobexSerializerFactory extends SerializerFactory {

    static {
        // Loading this class fails with UnsatisfiedLinkError unless the Hessian library on the
        // classpath has setAllowNonSerializable(boolean) or the patched
        // BurlapInput.acceptObjectDeserializer(Class, Class).
        checkRpmComptabilitity();
    }

    /**
     * Passed as the flag value, so false means the container's Java type is not written.
     */
    private static final boolean DONT_SEND_JAVA_TYPE = false;

    private final ApplicationProtocol mApplicationProtocol;

    public SyrobexSerializerFactory( ApplicationProtocol applicationProtocol ) {
        // This does not use mApplicationProtocol, so calling it before that field is assigned is
        // fine.
        setAllowNonSerializable();
        mApplicationProtocol = applicationProtocol;
        // We install safe serializer and deserializer for ResultStream
        addFactory( new ResultStreamSerializerFactory() );
    }

    @Override
    public Serializer getSerializer( Class cl ) throws HessianProtocolException {
        // The flag is set again on every lookup, so map and collection serializers from the
        // superclass never write their Java type.
        Serializer serializer = super.getSerializer( cl );
        setSendJavaType( serializer );
        return serializer;
    }

    /**
     * Map and collection serializers are told not to write the Java type of the container.
     */
    private static void setSendJavaType( Serializer serializer ) {
        if ( serializer instanceof MapSerializer ) {
            ( (MapSerializer) serializer ).setSendJavaType( DONT_SEND_JAVA_TYPE );
        } else if ( serializer instanceof CollectionSerializer ) {
            ( (CollectionSerializer) serializer ).setSendJavaType( DONT_SEND_JAVA_TYPE );
        }
    }

    /**
     * The Hessian library in use must either have setAllowNonSerializable(boolean) or the patched
     * acceptObjectDeserializer(Class, Class). Therefore, we need runtime compatibility detection.
     */
    public static void checkRpmComptabilitity() throws UnsatisfiedLinkError {
        if ( findSetAllowNonSerializable() == null ) {
            checkHessian308();
        }
    }

    /**
     * Calls setAllowNonSerializable( true ) reflectively when the running Hessian version has it.
     */
    private void setAllowNonSerializable() {
        Method setter = findSetAllowNonSerializable();
        try {
            if ( setter != null ) {
                setter.invoke( this, true );
            }
        } catch ( Exception e ) {
            DebugManager.getDefault().printException( "Exception calling setAllowNonSerializable( true )", e );
        }
    }

    private static Method findSetAllowNonSerializable() {
        try {
            // Null if the running Hessian version has no such setter
            return SerializerFactory.class.getMethod( "setAllowNonSerializable", boolean.class );
        } catch ( NoSuchMethodException e ) {
            return null;
        }
    }

    private static void checkHessian308() throws UnsatisfiedLinkError {
        // BurlapInput.acceptObjectDeserializer(Class,Class) only exists in the patched Hessian build
        try {
            BurlapInput.class.getMethod( "acceptObjectDeserializer", new Class[] { Class.class, Class.class } );
        } catch ( Exception e ) {
            UnsatisfiedLinkError ule = new UnsatisfiedLinkError( "We need RPM version of at least hessian-syrobex-3.0.8-ims08!" );
            ule.initCause( e );
            throw ule;
        }
    }

    protected Method getWriteReplace( Class cl ) {
        // By overriding this method, we prevent Hessian from calling writeReplace()
        return null;
    }

    /**
     * A registered deserializer always wins. A blank name falls back to the default handling. Any
     * other unknown class name throws instead of falling back to a generic deserializer.
     */
    @Override
    public Deserializer getObjectDeserializer( String className ) throws HessianProtocolException {
        Deserializer deserializer = getDeserializer( className );
        if ( deserializer != null ) {
            return deserializer;
        }
        if ( StringCheck.isStringBlank( className ) ) {
            return super.getObjectDeserializer( className );
        }
        throw new HessianProtocolException( "Deserializer for class " + className + " cannot be found." );
    }

    protected void validateObjectToWrite( Object object ) throws HessianProtocolException {
        // Rejects objects that are neither basic types nor known by the protocol.
        validateObjectToWrite( this, mApplicationProtocol, object );
    }

    /**
     * {@inheritDoc}
     * 
     * A typed map whose type has no registered deserializer is rejected; untyped maps are read by
     * the default handling.
     */
    public Object readMap( AbstractHessianInput in, String type ) throws HessianProtocolException, IOException {
        // Example: a null or blank type reaches super.readMap, while "com.x.Foo" with no
        // deserializer throws before any map entry is read.
        if ( getDeserializer( type ) == null && StringCheck.isStringBlank( type ) == false ) {
            throw new HessianProtocolException( "Deserializer for class " + type + " cannot be found." );
        }
        return super.readMap( in, type );
    }

    /**
     * {@inheritDoc}
     * 
     * Any class we deserialize MUST have a readResolve() method or MUST be a basic type (see below
     * for definition of basic type).
     */
    protected boolean acceptObjectDeserializer( Class expectedDeserializer, Class baseInterfaceClazz ) throws HessianProtocolException {
        // Basic types are accepted. Any other type needs a readResolve() on baseInterfaceClazz, not
        // on expectedDeserializer.
        if ( isBasicType( this, expectedDeserializer ) ) {
            return true;
        } else if ( acceptReadResolveDeserializer( mApplicationProtocol, this, expectedDeserializer, baseInterfaceClazz ) ) {
            return true;
        } else {
            throw new HessianProtocolException( "Attempting to deserialize object of class " + baseInterfaceClazz + " which is not a basic type and does not have a readResolve() method" );
        }
    }

    /**
     * Checks whether the given class has a public 'readResolve()' method available.
     */
    static boolean acceptReadResolveDeserializer( ApplicationProtocol applicationProtocol, SerializerFactory factory, Class expectedDeserializer, Class baseInterfaceClazz ) throws HessianProtocolException {
        boolean returnToCaller = false;
        Method readResolver;
        try {
            // getMethod finds only public, no-argument methods, including inherited ones, so a
            // private readResolve() does not count.
            readResolver = baseInterfaceClazz.getMethod( "readResolve" );
        } catch ( Exception e ) {
            readResolver = null;
        }
        returnToCaller = readResolver != null;
        return returnToCaller;
    }

    /**
     * A basic type is one which has a Serializer other than the JavaSerializer, is handled by
     * Hessian serialization, is a primitive or is a class in the java.lang. namspace (for
     * boxing, etc).
     * 
     * @param clazz
     *            The class of the Object.
     * @return Whether this is a known basic type for Hessian remotability.
     * @throws HessianProtocolException
     */
    @VisibleForTesting
    static boolean isBasicType( SerializerFactory factory, Class clazz ) throws HessianProtocolException {
        // This asks the given factory. For this factory, that also turns off send-java-type on the
        // returned serializer.
        Serializer serial = factory.getSerializer( clazz );
        // Examples: String and int are basic through the java.lang/primitive rule. A class with
        // its own serializer, such as a Map, is basic. A plain class that gets JavaSerializer is
        // not basic, unless it is CalendarHandle or LocaleHandle.
        if ( serial instanceof JavaSerializer && !isHandledByHessianSerialization(clazz)) {
            if ( clazz.isPrimitive() == false && clazz.getName().startsWith( "java.lang." ) == false ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Types handled by Hessian serialization and do not need to be checked on write.
     */
    private static boolean isHandledByHessianSerialization(Class<?> clazz){
        return clazz.equals(CalendarHandle.class) || clazz.equals(LocaleHandle.class);
    }

    /**
     * Checks run in order: basic type, then a class or exception known by the protocol, then, on
     * the read path only, a readResolve class registered by the protocol. Anything else throws.
     */
    private static void validateObject( SerializerFactory factory, ApplicationProtocol<?> applicationProtocol, Object object, boolean isCheckForReadResolve ) throws HessianProtocolException {
        Class clazz = object.getClass();
        if ( isBasicType( factory, clazz ) ) {
            return;
        }

        boolean isTypeKnown = applicationProtocol.knows( clazz.getName() ) || applicationProtocol.knowsException( clazz.getName() );
        if ( isTypeKnown ) {
            return;
        }

        if ( isCheckForReadResolve && validateReadResolveClass( applicationProtocol, clazz ) ) {
            // Classes registered as readResolve classes by the protocol are allowed to pass through
            return;
        }

        throw new HessianProtocolException( "Class " + clazz.getName() + " is not a basic type and is not known by protocol " + applicationProtocol.getName() + ", unexpected object: " + object );
    }

    private static boolean validateReadResolveClass( ApplicationProtocol<?> applicationProtocol, Class<?> cls ) {
        return applicationProtocol.getReadResolveClasses().contains( cls );
    }

    /**
     * The read path also accepts the protocol's readResolve classes; the write path does not.
     */
    static void validateObjectToRead( SerializerFactory factory, ApplicationProtocol applicationProtocol, Object object ) throws HessianProtocolException {
        if ( object == null ) {
            // Nothing to validate
            return;
        }

        validateObject( factory, applicationProtocol, object, true );
    }

    /**
     * Only the protocol's known classes and exceptions pass here beyond basic types.
     */
    static void validateObjectToWrite( SerializerFactory factory, ApplicationProtocol applicationProtocol, Object object ) throws HessianProtocolException {
        if ( object == null ) {
            // Nothing to validate
            return;
        }

        validateObject( factory, applicationProtocol, object, false );
    }

}
