/*
 * Tests EnumPresentation, which reads attributes of enum constants from a resource bundle. The
 * keys take the form type.constant.attribute, and the type may itself contain dots. From these
 * keys it builds a name, an ordinal, a type, an annotation type name and icon URLs resolved
 * through a class loader. The tests check lookups by type and constant name and by enum constant,
 * and check that each type's values are ordered by ordinal. They also check that constants without
 * a name are left out, and that the shared defaults list every object type.
 */
package com.seldania.util.enumeration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldania.sanscreen.types.ObjectType;

import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class EnumPresentationTest
{
    /**
     * This resource is on the test classpath, so icon keys can be checked against the class
     * loader's getResource.
     */
    private static final String ICON = "com/seldania/util/enumeration/enumeration.properties";

    /**
     * APPLE has a body, so its runtime class is an anonymous subclass and not Fruit itself.
     */
    enum Fruit
    {
        APPLE
        {
        },
        BANANA
    }

    private static EnumPresentation presentation() throws IOException
    {
        // ROUND has an ordinal but no name, and SQUARE has a name but no ordinal. The TimeUnit
        // entry uses the class's full name as its type.
        String bundle = "ui.Color.RED.name=Red\nui.Color.RED.ordinal=1\nui.Color.RED.icon=" + ICON + "\n"
                + "ui.Color.RED.annotationTypeName=Colour\n"
                + "ui.Color.GREEN.name=green\nui.Color.GREEN.ordinal=2\n"
                + "ui.Shape.ROUND.ordinal=1\nui.Shape.SQUARE.name=Square\n"
                + "java.util.concurrent.TimeUnit.SECONDS.name=Seconds\n";
        return new EnumPresentation(EnumPresentationTest.class.getClassLoader(),
                new PropertyResourceBundle(new StringReader(bundle)));
    }

    @Test
    void defaultsNameEveryObjectTypeOnceSortedByName()
    {
        EnumPresentation.Attributes[] values = EnumPresentation.getDefaults().getValues("object.type");

        Set<String> names = Arrays.stream(ObjectType.values()).map(ObjectType::getName).collect(Collectors.toSet());
        // The defaults have exactly one entry for each distinct ObjectType name.
        assertEquals(names.size(), values.length);
        assertEquals(names, Arrays.stream(values).map(a -> a.value).collect(Collectors.toSet()));
        for (int i = 1; i < values.length; i++)
        {
            // The defaults are sorted by display name ignoring case. The failure message shows the
            // name that is out of order.
            assertTrue(values[i - 1].name.compareToIgnoreCase(values[i].name) <= 0, values[i].name);
        }
        // getDefaults returns the same cached instance on each call.
        assertSame(EnumPresentation.getDefaults(), EnumPresentation.getDefaults());
    }

    @Test
    void attributesFromTheBundle() throws IOException
    {
        EnumPresentation presentation = presentation();

        EnumPresentation.Attributes red = presentation.getAttributes("ui", "Color", "RED");
        assertEquals("Red", red.name);
        assertEquals(Integer.valueOf(1), red.ordinal);
        // The prefix and the type are joined with a dot into enumType, giving "ui.Color".
        assertEquals("ui.Color", red.enumType);
        assertEquals("Colour", red.annotationTypeName);
        assertEquals(getClass().getClassLoader().getResource(ICON), red.smallIconUrl);
        // The plain icon key fills smallIconUrl. Without an icon.large key, largeIconUrl stays
        // null.
        assertNull(red.largeIconUrl);
        assertEquals("Seconds", presentation.getAttributes(TimeUnit.SECONDS).name);
        // A constant with no keys in the bundle gives null.
        assertNull(presentation.getAttributes(TimeUnit.MINUTES));
    }

    @Test
    void ordinalsOrderTheValuesAndUnnamedOnesAreLeftOut() throws IOException
    {
        EnumPresentation presentation = presentation();

        // by name green would come first
        EnumPresentation.Attributes[] colors = presentation.getValues("ui.Color");
        // Red has ordinal 1 and green has ordinal 2, so Red comes first although green would sort
        // first by name ignoring case.
        assertArrayEquals(new String[] { "Red", "green" }, Arrays.stream(colors).map(a -> a.name).toArray());
        // getValues and getEnumAttributes hand out the same Attributes object, not copies.
        assertSame(colors[0], presentation.getEnumAttributes("ui.Color").get("RED"));
        // ROUND has an ordinal but no name, so it has no attributes at all.
        assertNull(presentation.getAttributes("ui.Shape", "ROUND"));
        // SQUARE has a name but no ordinal, and it is kept.
        assertArrayEquals(new String[] { "SQUARE" }, Arrays.stream(presentation.getValues("ui.Shape")).map(a -> a.value).toArray());
        // An unknown type gives null rather than an empty array.
        assertNull(presentation.getValues("ui.Missing"));
    }

    @Test
    void constantsWithABodyAndAttributesWithDots() throws IOException
    {
        String type = Fruit.class.getName();
        // The attribute key "icon.large" itself contains a dot, and the type name contains dots
        // and '$'.
        String bundle = type + ".APPLE.name=Apple\n" + type + ".APPLE.icon.large=" + ICON + "\n" + type + ".BANANA.name=Banana\n";
        EnumPresentation presentation = new EnumPresentation(getClass().getClassLoader(),
                new PropertyResourceBundle(new StringReader(bundle)));

        // APPLE is found even though its runtime class is the anonymous subclass, whose getName
        // differs from Fruit's.
        assertEquals("Apple", presentation.getAttributes(Fruit.APPLE).name);
        assertArrayEquals(new String[] { "APPLE", "BANANA" },
                Arrays.stream(presentation.getValues(type)).map(a -> a.value).toArray());
    }
}
