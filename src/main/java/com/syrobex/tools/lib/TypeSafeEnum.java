package com.syrobex.tools.lib;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * <p>A bullet-proof type-safe enum. This class can handle serialization.</p>
 *
 * <p>The enum values will be cannonical (if instantiated as a static member).
 * If the enum value is instantiated frequently (like a PatientId) then it will
 * create a new non-canonical version of the enum value.</p>
 *
 * <p>If you wanted to retrieve all values of an enum then you'd use the method
 * {@link #getCanonicalValues(Class)}.</p>
 *
 * <p>The implementing class should look like this:</p>
 *
 * <code><pre>
 * 	public class Fruit extends TypeSafeEnum&lt;Fruit&gt; {
 * 		public final static Fruit ORANGE = new Fruit("ORANGE");
 * 		public final static Fruit APPLE = new Fruit("APPLE");
 *
 * 		private Fruit(String name) {
 * 			super(name);
 * 		}
 *
 * 		public static Fruit fromString(String name) {
 * 			return fromString(Fruit.class, name);
 * 		}
 * 	}
 * </pre></code>
 */
public abstract class TypeSafeEnum<E extends TypeSafeEnum<E>> implements Serializable {
	private final String mName;
	/**
	 * Per-thread flag read by the constructor. True, the default, registers the new instance as
	 * canonical; fromString sets it false to build a non-canonical one.
	 */
	private static final ThreadLocal<Boolean> mCreateCannonicalEnum = createThreadLocal();

	protected TypeSafeEnum(String name) {
		mName = name;

		// The flag is cleared after every construction, so it affects only the next constructor
		// call on this thread.
		if (mCreateCannonicalEnum.get()) {
			EnumInstanceMap.register(mName, this);
		}
		mCreateCannonicalEnum.remove();
	}

	public boolean isCannonical() {
		// Depends only on whether this name is registered for this class, not on whether this
		// object is the registered one.
		return null != EnumInstanceMap.lookup(this.getClass(), mName);
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + mName + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		return result;
	}

	/**
	 * Only the exact class and the name count, so canonical and non-canonical instances with the
	 * same name are equal. Two null names are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TypeSafeEnum<?> other = (TypeSafeEnum<?>) obj;
		if (mName == null) {
			if (other.mName != null) {
				return false;
			}
		} else if (!mName.equals(other.mName)) {
			return false;
		}
		return true;
	}

	/**
	 * This will look up the cannonical enum by name.
	 *
	 * If nothing is found then an instance of the enum
	 * class is instanciated - this will ensure that the
	 * new instance has the correct enum name.
	 */
	@SuppressWarnings("unchecked")
	protected static <E extends TypeSafeEnum<E>> E fromString(Class<E> enumClass, String name){
		// The canonical instance, if one is registered under this name.
		E result = EnumInstanceMap.lookup(enumClass, name);
		if (null != result) {
			return result;
		}

		try {
			// The next constructor call will not register. The subclass needs a declared (String)
			// constructor, which may be private.
			mCreateCannonicalEnum.set(false);
			Constructor<E> constructor = enumClass.getDeclaredConstructor(String.class);
			constructor.setAccessible(true);
			return constructor.newInstance(name);
		} catch (NoSuchMethodException e) {
			throw createException(enumClass, name, e);
		} catch (InstantiationException e) {
			throw createException(enumClass, name, e);
		} catch (IllegalAccessException e) {
			throw createException(enumClass, name, e);
		} catch (InvocationTargetException e) {
			throw createException(enumClass, name, e);
		} finally {
			// Reset even when construction fails, so later constructions on this thread register
			// again.
			mCreateCannonicalEnum.remove();
		}
	}
	
	public static <E> Map<String, E> getCanonicalValues(Class<E> enumClass) {
		return EnumInstanceMap.getInstanceMap(enumClass);
	}

	private static IllegalStateException createException(Class<?> enumClass, String value, Exception e){
		return new IllegalStateException("Cannot create an instance of the enum class "+ enumClass +" for enum value "+value, e);
	}

	/**
	 * The default is true so static field initializers create canonical values without any setup.
	 */
	private static ThreadLocal<Boolean> createThreadLocal() {
		return new ThreadLocal<Boolean>() {
			@Override
			protected Boolean initialValue() {
				return true;
			}
		};
	}
}
