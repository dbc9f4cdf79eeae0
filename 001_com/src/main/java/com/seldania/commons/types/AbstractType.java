package com.seldania.commons.types;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Each instance registers itself by name and by id in static per-class tables as it is
 * constructed. It is serialized as the name of the public static final field that holds it.
 */
@Deprecated
public abstract class AbstractType implements Serializable, Comparable<Object> {
	private static final long serialVersionUID = 1L;
	private final String className;
	private final int hashCode;
    private final int     typeId;
	private final String name;

	/**
	 * The tables are keyed by the Class passed to the constructor, not by getClass(). Registered
	 * instances stay referenced for as long as this class is loaded.
	 */
	static private final Map<Class<? extends AbstractType>, Map<String, AbstractType>>  typeNameDictionarys = new HashMap<Class<? extends AbstractType>, Map<String, AbstractType>>();
	static private final Map<Class<? extends AbstractType>, Map<Integer, AbstractType>> typeIdDictionarys = new HashMap<Class<? extends AbstractType>, Map<Integer, AbstractType>>();


	/**
	 * Protected constructor. Initializes the type with the given name.
	 * Please note that the type id has to be unique per subclass!
	 * 
	 * @param type a unique type class id.
	 * @param typeId the unique type id.
	 * @param name the unique human readable name.
	 */
	protected AbstractType(Class<? extends AbstractType> type, int typeId, String name) {
		this.typeId = typeId;
		this.name = name;

		Map<String, AbstractType> typeNameDic = getTypeNameDictionary(type);

		if (typeNameDic == null) {
			typeNameDic = new HashMap<String, AbstractType>();
			typeNameDictionarys.put(type, typeNameDic);
		}
		// These asserts run only with -ea. Without it, a duplicate name or id quietly replaces the
		// earlier entry.
		assert ! typeNameDic.containsKey(name) : "Type '" + name + "' already mapped to '" + typeNameDic.get(name) + '\'';
		assert name != null : "name cannot be null";

		typeNameDic.put(name, this);
		// The name is stored both as given and in lowercase, so getByNameIgnoreCase can look up
		// the lowercase key. Two names that differ only in case share the lowercase key, and the
		// later one wins.
		typeNameDic.put(name.toLowerCase(), this);
		
		
		Map<Integer, AbstractType> typeIdDic = getTypeIdDictionary(type);

		if (typeIdDic == null) {
			typeIdDic = new HashMap<Integer, AbstractType>();
			typeIdDictionarys.put(type, typeIdDic);
		}
		final Integer typeIdInteger = new Integer(typeId);
		assert ! typeIdDic.containsKey(typeIdInteger) : "ID '" + typeIdInteger + "' already mapped to '" + typeIdDic.get(typeIdInteger) + '\'';

		typeIdDic.put(typeIdInteger, this);

		this.className = type.getName(); 
		// The hash combines the id with the registering class name, e.g. id 3 gives 3 + 29 *
		// className.hashCode(). It agrees with equals, which compares the same two values.
		this.hashCode = typeId + 29 * this.className.hashCode();
	}

	public final int getTypeId() {
		return this.typeId;
	}

	public final String getName() {
		return this.name;
	}

	public static <T extends AbstractType> T getById(final Class<T> type, final int typeId) {
		// This returns null when the class has no table or the id is unknown.
		return type.cast(AbstractType.get(type, new Integer(typeId)));
	}

	public static <T extends AbstractType> T getByName(final Class<T> type, final String name) {
		return type.cast(AbstractType.get(type, name));
	}

	protected static <T extends AbstractType> T getByNameIgnoreCase(final Class<T> type, final String name) {
		// name must not be null, because it is lowercased first.
		return AbstractType.get(type, name.toLowerCase());
	}

	/**
	 * @return the full collection of types
	 */
	public static <T extends AbstractType> Collection<T> getAll(final Class<T> type) {
		// With assertions off, a class that never registered an instance makes this throw
		// NullPointerException. The result is the live values view of the id table.
		Map<Integer, T> typeIdDic = getTypeIdDictionary(type);

		assert typeIdDic != null : "Type '" + type + "' not found";

		return typeIdDic.values();
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int hashCode() {
		return this.hashCode;
	}

	/**
	 * Implements equals.
	 * Please note that this will only return true when comparing objects of the
	 * same class!
	 * 
	 * @param obj the object to compare with.
	 * @return true in case obj and this object are the same.
	 */
	@Override
	public boolean equals(final Object obj) {
		// A non-AbstractType argument fails the cast and yields false. null passes the cast and is
		// handled by the null check.
		try {
			final AbstractType abstractType = (AbstractType) obj;

			if (abstractType == null || abstractType.typeId != this.typeId)
				return false;
			return (abstractType.className.compareTo(this.className) == 0);
		} catch (ClassCastException e) {
		}

		return false;
	}

    /**
     * Implements compareTo using the type id's
     * 
     * @param o the object to compare with.
     * @return a negative value in case this object is smaller
     */
    public int compareTo(Object o) {
    	// null sorts below every instance. A non-AbstractType argument throws ClassCastException.
    	if (o == null)
    		return 1;
    	return this.getTypeId() - ((AbstractType) o).getTypeId();
    }

	// Private helper methods
	
	private final static <T extends AbstractType> AbstractType get(final Class<T> type, final Integer key) {
		final Map<Integer, T> typeIdDic = getTypeIdDictionary(type);

		if (typeIdDic == null) return null;
		return typeIdDic.get(key);
	}

	private final static <T extends AbstractType> T get(final Class<T> type, final String key) {
		final Map<String, T> typeNameDic = getTypeNameDictionary(type);

		if (typeNameDic == null) return null;
		return typeNameDic.get(key);
	}

    @SuppressWarnings("unchecked")
	private final static <T extends AbstractType> Map<Integer, T> getTypeIdDictionary(final Class<? extends T> type) {
		return ((Map<Integer, T>)(Map) typeIdDictionarys.get(type));
	}

    @SuppressWarnings("unchecked")
	private final static <T extends AbstractType> Map<String, T> getTypeNameDictionary(final Class<? extends T> type) {
		return ((Map<String, T>)(Map) typeNameDictionarys.get(type));
	}

    //
    // Serializable implementation
    //
    
    // On serialization of the AbstractType we only write the name of the static field the instance points to.
    // So writeObject will use introspection to find the name of the static field that
    // matches that object. It will then write the field name. Later on during the deserialization
    // we can then match that object back to the static field name using the field! 
    private void writeObject(final ObjectOutputStream out) throws IOException {
        // Only fields declared directly on the runtime class are scanned. None of the instance
        // fields are written. If no public static final field equals this instance, nothing is
        // written and reading the object back fails.
        Class<?> clazz = this.getClass();
        Field []f = clazz.getDeclaredFields();
        for (final Field element : f) {
            try {
                int mod = element.getModifiers();
                if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && Modifier.isPublic(mod)) {

                    if (this.equals(element.get(null))) {
                    	final String fName = element.getName();
                        out.writeObject(fName);
                    }
                }
            } catch (IllegalAccessException ex) {
                IOException ioe = new IOException();
                ioe.initCause(ex);
                throw ioe;
            }
        }
    }
    
    /**
     * This holds the field name only between readObject and readResolve.
     */
    private transient String _fieldName;
    private void readObject(final ObjectInputStream in) throws IOException {
        // read fieldname into a property.
    	try {
    		// The instance built here has its final fields at default values. It is discarded once
    		// readResolve returns the registered constant.
    		_fieldName = (String) in.readObject();
    	} catch (ClassNotFoundException ex) {
    		final IOException ioe =
    			new IOException ("Failed read object Class: " +
    					getClass().getName());
    	ioe.initCause(ex);
    	throw ioe;
    	} catch (OptionalDataException ex) {
    		final IOException ioe =
    			new IOException ("Failed read object Class: " +
    					getClass().getName());
    	ioe.initCause(ex);
    	throw ioe;
    	}
    }
    
    public Object readResolve() throws ObjectStreamException {
    	try {
    		Class<?> clazz = this.getClass();
    		// The field must be public. The returned object is the very instance held by the
    		// static field, so identity survives serialization. Any failure is wrapped as
    		// InvalidObjectException.
    		Field f = clazz.getField(_fieldName);
    		return f.get(null);                    
    	} catch (Exception ex) {
    		final InvalidObjectException ioe =
    			new InvalidObjectException("Failed to resolve object Class: " +
    					getClass().getName());
    	ioe.initCause(ex);
    	throw ioe;
    	}
    }
	
	/**
	 * Utility method to determine whether the specified string is equal to this Type's name
	 * ignoring case. 
	 * 
	 * @param s the string to test
	 * @return true if equals name ignoring case, false otherwise
	 */
	public boolean equalsName(final String s) {
		// A null argument gives false.
		return this.getName().equalsIgnoreCase(s);
	}
}
