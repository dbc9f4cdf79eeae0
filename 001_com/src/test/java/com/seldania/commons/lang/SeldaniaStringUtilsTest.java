/*
 * Checks the blank tests, truncation, HTML-to-text conversion and case-insensitive prefix checks
 * of SeldaniaStringUtils, using fixed inputs and expected outputs.
 */
package com.seldania.commons.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SeldaniaStringUtilsTest
{
    @Test
    void blanks()
    {
        assertTrue(SeldaniaStringUtils.allNotBlank("a", "b"));
        assertFalse(SeldaniaStringUtils.allNotBlank("a", " "));
        // Null and whitespace-only values such as a tab are skipped; when nothing qualifies the
        // result is null.
        assertEquals("b", SeldaniaStringUtils.firstNotBlank(null, "\t", "b", "c"));
        assertNull(SeldaniaStringUtils.firstNotBlank("", null));
    }

    @Test
    void truncatesWithAnEllipsis()
    {
        // The limit of 4 includes the ellipsis: three letters plus U+2026 make four characters,
        // and text already within the limit comes back unchanged.
        assertEquals("abc\u2026", SeldaniaStringUtils.truncateText("abcdef", 4));
        assertEquals("abcd", SeldaniaStringUtils.truncateText("abcd", 4));
    }

    @Test
    void textFromHtml()
    {
        // The style element's content is dropped along with all tags, and &amp; is decoded to &.
        assertEquals("This is my text & more",
                SeldaniaStringUtils.getTextFromHtml("<style>div { color: red; }</style><div>This is <em>my</em> text &amp; more</div>"));
        // A lone space comes back as it is, not trimmed to empty.
        assertEquals(" ", SeldaniaStringUtils.getTextFromHtml(" "));
    }

    @Test
    void beginsWithIgnoringCase()
    {
        assertTrue(SeldaniaStringUtils.beginsWithIgnoreCase("Hello", "hE"));
        // A prefix longer than the text never matches.
        assertFalse(SeldaniaStringUtils.beginsWithIgnoreCase("he", "hello"));
        assertTrue(SeldaniaStringUtils.beginsWithIgnoreCase("x", ""));
        // Two nulls count as a match, but a null text with a non-null prefix does not.
        assertTrue(SeldaniaStringUtils.beginsWithIgnoreCase(null, null));
        assertFalse(SeldaniaStringUtils.beginsWithIgnoreCase(null, "x"));
    }
}
