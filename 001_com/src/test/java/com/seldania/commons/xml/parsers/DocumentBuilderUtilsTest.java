/*
 * Tests DocumentBuilderUtils, which turns files, URLs, readers, byte streams and InputSources into
 * DOM Documents and creates empty documents and builders. Every parse is checked against the same
 * small document through assertParsed, and malformed or null input is expected to throw.
 */
package com.seldania.commons.xml.parsers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class DocumentBuilderUtilsTest
{
    /**
     * The é is not ASCII, so a source decoded with the wrong charset would fail the text check.
     */
    private static final String XML = "<a><b>\u00e9</b><b/></a>";

    private static void assertParsed(Document document)
    {
        assertEquals("a", document.getDocumentElement().getTagName());
        assertEquals(2, document.getElementsByTagName("b").getLength());
        // getTextContent on the root joins the text of both b elements. The second b is empty, so
        // the result is just é.
        assertEquals("\u00e9", document.getDocumentElement().getTextContent());
    }

    @Test
    void parsesEverySource(@TempDir File dir) throws Exception
    {
        File file = new File(dir, "a.xml");
        // The bytes are UTF-8 with no XML declaration, which matches the default encoding the XML
        // standard assumes.
        Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));

        assertParsed(DocumentBuilderUtils.parse(file));
        // The name contains '#', a space and "%20", all of which need escaping in a URI.
        // parse(File) has to keep them literal, or '#' would start a fragment and "%20" would
        // decode to a space.
        File escaped = new File(dir, "report#2 p%20q.xml");
        Files.copy(file.toPath(), escaped.toPath());
        assertParsed(DocumentBuilderUtils.parse(escaped));
        assertParsed(DocumentBuilderUtils.parse(file.toURI().toURL()));
        assertParsed(DocumentBuilderUtils.parse(new StringReader(XML)));
        assertParsed(DocumentBuilderUtils.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8))));
        assertParsed(DocumentBuilderUtils.parse(new InputSource(new StringReader(XML))));
    }

    @Test
    void newDocumentsAndBuilders()
    {
        Document document = DocumentBuilderUtils.newDocument();
        document.appendChild(document.createElement("root"));

        assertEquals("root", document.getDocumentElement().getTagName());
        // assertNotSame shows that each call creates a new builder rather than handing out a
        // shared one.
        assertNotSame(DocumentBuilderUtils.newDocumentBuilder(), DocumentBuilderUtils.newDocumentBuilder());
    }

    @Test
    void malformedXmlThrows()
    {
        // The b element is never closed, so parsing this text must fail with a SAXException.
        assertThrows(SAXException.class, () -> DocumentBuilderUtils.parse(new StringReader("<a><b></a>")));
        // The cast selects the File overload. A null file gives IllegalArgumentException rather
        // than NullPointerException.
        assertThrows(IllegalArgumentException.class, () -> DocumentBuilderUtils.parse((File) null));
    }
}
