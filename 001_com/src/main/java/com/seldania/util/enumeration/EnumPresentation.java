package com.seldania.util.enumeration;

import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class EnumPresentation
{
    private final static String PACKAGE_NAME = "com.seldania.util.enumeration";

    final static Logger logger = Logger.getLogger(EnumPresentation.PACKAGE_NAME);

    /**
     * The base name of the default resource bundle holding the enum presentation attributes.
     */
    public final static String RB_BASENAME = PACKAGE_NAME + ".enumeration";

    /**
     * Cache of the presentations created per class loader.
     */
    private final static Map<ClassLoader, EnumPresentation> classLoaderToPresentationMap = new HashMap<ClassLoader, EnumPresentation>(2);

    private ClassLoader classLoader;

    private ResourceBundle resourceBundle;

    public static EnumPresentation getDefaults()
    {
        ClassLoader classLoader = EnumPresentation.class.getClassLoader();
        return getDefaults(classLoader);
    }

    /**
     * One presentation per class loader; the bundle is resolved with the default locale at the
     * first request and reused after that. If the bundle is missing, getBundle throws and nothing
     * is cached.
     */
    public static EnumPresentation getDefaults(ClassLoader classLoader)
    {
        EnumPresentation result = classLoaderToPresentationMap.get(classLoader);
        if (result == null)
        {
            ResourceBundle rb = ResourceBundle.getBundle(RB_BASENAME, Locale.getDefault(), classLoader);
            result = new EnumPresentation(classLoader, rb);
            classLoaderToPresentationMap.put(classLoader, result);
        }
        return result;
    }

    private Map<String, AttributesMap> enumAttributes = new HashMap<String, AttributesMap>();

    private Map<String, Attributes[]> enumAttributeValues = new HashMap<String, Attributes[]>();

    public EnumPresentation(ClassLoader classLoader, ResourceBundle resourceBundle)
    {
        if (classLoader == null)
            throw new IllegalArgumentException();
        if (resourceBundle == null)
            throw new IllegalArgumentException();
        this.resourceBundle = resourceBundle;
        this.classLoader = classLoader;
    }

    public final ResourceBundle getResourceBundle()
    {
        return resourceBundle;
    }

    /**
     * Retrieves the attributes associated with the enum value.  If the value is null, null will be returned.
     *
     * @param value the enum resolved value for which to obtain the attributes
     * @return the attributes associated with the enum value, or null if the value is null
     */
    public Attributes getAttributes(Enum value)
    {
        if (value == null)
            return null;
        // The lookup prefix is the fully qualified name of the enum class (not of a constant's
        // body), and the key is the constant's toString().
        return getAttributes(value.getDeclaringClass().getName(), value);
    }

    /**
     * Retrieves the attributes for an enum based value.
     *
     * @param enumType the enum type, used as the prefix of the resource bundle lookup key
     * @param value    the enum value who's attributes are desired.  If this value is null, null will be returned.
     * @return the attributes for the enum
     */
    public Attributes getAttributes(String enumType, Object value)
    {
        if (value == null)
            return null;
        String key = value.toString();
        // containsKey rather than a null check, because values without a name are cached as null
        // and must be returned as null without another bundle lookup.
        AttributesMap attributeMap = enumAttributes.get(enumType); //TODO make thread safe
        if ((attributeMap != null) && attributeMap.containsKey(key))
        {
            return attributeMap.get(key);
        }
        else
        {
            return buildAttributes(enumType, key);
        }
    }

    public Attributes getAttributes(AttributesMap attributeMap, String enumType, Object value)
    {
        if (value == null)
            return null;
        String key = value.toString();
        if ((attributeMap != null) && attributeMap.containsKey(key))
        {
            return attributeMap.get(key);
        }
        else
        {
            return buildAttributes(enumType, key);
        }
    }

    /**
     * Retrieves the attributes for an enum based value.
     *
     * @param context  the package or prefix name
     * @param enumType the enum type - will be appended to the resource bundle lookup key after context
     * @param value    The enum constant name as a string that identifies the enum being looked up.
     * @return the attributes for the enum
     */
    public Attributes getAttributes(String context, String enumType, String value)
    {
        if (value == null)
            return null;
        // For context "ui" and type "Color" the lookup prefix becomes "ui.Color".
        StringBuffer s = new StringBuffer(context).append(".").append(enumType);
        enumType = s.toString();
        AttributesMap attributeMap = enumAttributes.get(enumType);
        Attributes attributes;
        // Here a cached null counts as absent, so a value without a name is looked up in the
        // bundle again on every call.
        if ((attributeMap != null) && ((attributes = attributeMap.get(value)) != null))
        {
            return attributes;
        }
        return buildAttributes(enumType, value);
    }

    public AttributesMap getEnumAttributes(String enumType)
    {
        AttributesMap attributesMap = enumAttributes.get(enumType);
        if (attributesMap == null)
        {
            // The scan fills enumAttributes as a side effect through buildAttributes; the map
            // stays null when the bundle has no keys for this type.
            buildAttributeValues(enumType + ".");
        }
        return enumAttributes.get(enumType);
    }

    public Attributes[] getValues(String enumType)
    {
        // The cache is keyed by the prefix with its trailing dot, matching buildAttributeValues.
        String typePrefix = enumType + ".";
        if (enumAttributeValues.containsKey(typePrefix))
        {
            return enumAttributeValues.get(typePrefix);
        }
        return buildAttributeValues(typePrefix);
    }

    private Attributes[] buildAttributeValues(String typePrefix)
    {
        int prefixLength = typePrefix.length();
        Set<String> typeValues = new LinkedHashSet<String>();
        for (Enumeration<String> keys = getResourceBundle().getKeys(); keys.hasMoreElements();)
        {
            String key = keys.nextElement();
            if (key.startsWith(typePrefix))
            {
                // Keys look like "<type>.<VALUE>.<attribute>"; cutting at the first dot after the
                // prefix drops the attribute, so with prefix "a.Color." the keys "a.Color.RED.name"
                // and "a.Color.RED.icon.large" yield "a.Color.RED". The set keeps each value once,
                // in bundle key order.
                int afterValuePos = key.indexOf('.', prefixLength);
                String enumKey = key.substring(0, afterValuePos);
                typeValues.add(enumKey);
            }
        }
        // With no matching keys the result is null and is not cached, so each later call scans the
        // bundle again.
        Attributes[] attributeValues = null;
        if (!typeValues.isEmpty())
        {
            attributeValues = new Attributes[typeValues.size()];
            int valueNum = 0;
            for (String enumKey : typeValues)
            {
                // For "a.Color.RED" this takes "RED", and the next line trims enumKey back to
                // "a.Color" so the lookup key matches buildAttributes.
                String value = enumKey.substring(prefixLength, enumKey.length());
                enumKey = enumKey.substring(0, enumKey.length() - value.length() - 1);
                attributeValues[valueNum] = getAttributes(enumKey, value);
                // A value without a name has no attributes and is left out.
                if (attributeValues[valueNum] != null)
                {
                    valueNum++;
                }
            }
            attributeValues = Arrays.copyOf(attributeValues, valueNum);
            Arrays.sort(attributeValues);
            enumAttributeValues.put(typePrefix, attributeValues);
        }
        return attributeValues;
    }

    private Attributes buildAttributes(String enumType, String value)
    {
        Attributes attributes = new Attributes(value);
        attributes.enumType = enumType;
        String key = new StringBuffer(enumType).append(".").append(value).toString();
        try
        {
            attributes.name = getResourceBundle().getString(key + ".name");
        }
        catch (MissingResourceException e)
        {
        }
        try
        {
            // A missing or non-integer ordinal leaves ordinal null, so sorting falls back to the
            // name.
            String ordinalStr = getResourceBundle().getString(key + ".ordinal");
            attributes.ordinal = Integer.parseInt(ordinalStr);
        }
        catch (MissingResourceException e)
        {
        }
        catch (NumberFormatException e)
        {
        }
        try
        {
            attributes.smallIconUrl = getIconUrl(key + ".icon");
            if (attributes.smallIconUrl != null)
            {
                attributes.smallIcon = new ImageIcon(attributes.smallIconUrl);
            }
        }
        catch (MissingResourceException e)
        {
        }
        try
        {
            attributes.largeIconUrl = getIconUrl(key + ".icon.large");
            if (attributes.largeIconUrl != null)
            {
                attributes.largeIcon = new ImageIcon(attributes.largeIconUrl);
            }
        }
        catch (MissingResourceException e)
        {
        }
        try
        {
            attributes.annotationTypeName = getResourceBundle().getString(key + ".annotationTypeName");
        }
        catch (MissingResourceException e)
        {
        }
        // values without a name are cached as null
        if (attributes.name == null)
        {
            attributes = null;
        }
        // The result, null included, is stored under enumType and then value, so later lookups can
        // tell a known unnamed value from an unseen one.
        AttributesMap attributeMap = enumAttributes.get(enumType);
        if (attributeMap == null)
        {
            attributeMap = new AttributesMap();
            enumAttributes.put(enumType, attributeMap);
        }
        attributeMap.put(value, attributes);
        return attributes;
    }

    public URL getIconUrl(String name)
    {
        String iconFile = getResourceBundle().getString(name);
        if ((iconFile == null) || (iconFile.length() == 0))
        {
            return null;
        }
        // The path from the bundle is resolved as a resource of this presentation's class loader,
        // not as a file path.
        return classLoader.getResource(iconFile);
    }

    /**
     * Entries are added only through the enclosing class, since put is private; keys are value
     * strings.
     */
    public class AttributesMap
    {

        private Map<String, Attributes> attributeMap;

        public AttributesMap()
        {
            attributeMap = new HashMap<String, Attributes>();
        }

        protected Attributes get(String value)
        {
            return attributeMap.get(value);
        }

        private void put(String value, Attributes attributes)
        {
            attributeMap.put(value, attributes);
        }

        protected boolean containsKey(String key)
        {
            return attributeMap.containsKey(key);
        }

    }

    public static class Attributes implements Comparable<Attributes>
    {
        public String value;

        public String enumType;

        public String name;

        public URL smallIconUrl;

        public ImageIcon smallIcon;

        public URL largeIconUrl;

        public ImageIcon largeIcon;

        public Integer ordinal;

        public String annotationTypeName;

        public Attributes(String value, String name)
        {
            super();
            this.name = name;
            this.value = value;
        }

        public Attributes(String value)
        {
            this(value, null);
        }

        /**
         * Returns the display name, which is null when no name was found.
         */
        public String toString()
        {
            return name;
        }

        public int compareTo(Attributes other)
        {
            if (other == null)
            {
                return 1;
            }
            // Ordinals decide only when both sides have one; otherwise the order falls back to
            // name, ignoring case, then to value.
            if ((ordinal != null) && (other.ordinal != null))
            {
                return ordinal.compareTo(other.ordinal);
            }
            int cmp = 0;
            if (name != null)
            {
                cmp = name.compareToIgnoreCase(other.name);
            }
            else if (other.name != null)
            {
                // An unnamed entry sorts before a named one.
                cmp = -1;
            }
            return (cmp != 0) ? cmp : value.compareTo(other.value);
        }

        /**
         * Equality ignores name, the icon URLs and annotationTypeName; hashCode must use the same
         * five fields as this method.
         */
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof Attributes))
            {
                return false;
            }

            final Attributes attributes = (Attributes)o;

            if (ordinal != null ? !ordinal.equals(attributes.ordinal) : attributes.ordinal != null)
            {
                return false;
            }
            if (largeIcon != null ? !largeIcon.equals(attributes.largeIcon) : attributes.largeIcon != null)
            {
                return false;
            }
            if (enumType != null ? !enumType.equals(attributes.enumType) : attributes.enumType != null)
            {
                return false;
            }
            if (smallIcon != null ? !smallIcon.equals(attributes.smallIcon) : attributes.smallIcon != null)
            {
                return false;
            }
            if (value != null ? !value.equals(attributes.value) : attributes.value != null)
            {
                return false;
            }

            return true;
        }

        public int hashCode()
        {
            int result = value != null ? value.hashCode() : 0;
            result = 29 * result + (enumType != null ? enumType.hashCode() : 0);
            result = 29 * result + (ordinal != null ? ordinal.hashCode() : 0);
            result = 29 * result + (smallIcon != null ? smallIcon.hashCode() : 0);
            result = 29 * result + (largeIcon != null ? largeIcon.hashCode() : 0);
            return result;
        }
    }
}
