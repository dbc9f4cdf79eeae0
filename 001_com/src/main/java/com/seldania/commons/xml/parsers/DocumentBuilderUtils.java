/*
 * Parses XML into DOM documents from files, URLs, streams, readers or input sources. Each overload
 * checks for null, then narrows its input toward an InputSource: a File becomes a URL, a URL
 * becomes an opened stream, and the final overload hands the source to the calling thread's
 * builder. Each thread gets its own DocumentBuilder, created on first use from one shared factory
 * set not to load external entities or external DTDs. The factory and the thread-local holder are
 * built lazily with double-checked locking on volatile fields.
 */
package com.seldania.commons.xml.parsers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentBuilderUtils
{
    private static final DocumentBuilderUtils INSTANCE = new DocumentBuilderUtils();

    private static DocumentBuilderUtils getInstance()
    {
        return INSTANCE;
    }

    private volatile DocumentBuilderFactory documentBuilderFactory;

    private volatile ThreadLocal<DocumentBuilder> documentBuilders;

    private DocumentBuilderUtils()
    {
    }

    private ThreadLocal<DocumentBuilder> getDocumentBuilders()
    {
        if (this.documentBuilders == null)
        {
            synchronized (this)
            {
                if (this.documentBuilders == null)
                {
                    // Created once and shared by all threads, while each thread gets its own
                    // builder from it. A DocumentBuilder is not meant to be used by two threads at
                    // once.
                    this.documentBuilders = new ThreadLocalDocumentBuilder();
                }
            }
        }

        return this.documentBuilders;
    }

    private DocumentBuilderFactory getDocumentBuilderFactory()
    {
        if (this.documentBuilderFactory == null)
        {
            synchronized (this)
            {
                if (this.documentBuilderFactory == null)
                {
                    // The factory is fully configured in a local variable before it is assigned to
                    // the volatile field. This way another thread never sees a factory that is
                    // only partly set up.
                    final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

                    // do not resolve external entities or load external DTDs
                    try
                    {
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    }
                    catch (final ParserConfigurationException e)
                    {
                        // the parser does not support these features; keep its defaults
                    }
                    factory.setXIncludeAware(false);

                    this.documentBuilderFactory = factory;
                }
            }
        }

        return this.documentBuilderFactory;
    }

    public static Document parse(final File file) throws SAXException, IOException
    {
        if (file == null)
        {
            throw new IllegalArgumentException("file");
        }

        final URL url = file.toURI().toURL();

        return parse(url);
    }

    public static Document parse(final Reader reader) throws SAXException, IOException
    {
        if (reader == null)
        {
            throw new IllegalArgumentException("reader");
        }

        try
        {
            final InputSource inputSource = new InputSource(reader);

            return parse(inputSource);
        }
        finally
        {
            // The reader is closed whether parsing succeeds or throws, so callers pass ownership
            // of it to this method.
            reader.close();
        }
    }

    public static Document parse(final InputStream iStream) throws SAXException, IOException
    {
        if (iStream == null)
        {
            throw new IllegalArgumentException("iStream");
        }

        try
        {
            final InputSource inputSource = new InputSource(iStream);

            return parse(inputSource);
        }
        finally
        {
            iStream.close();
        }
    }

    public static Document parse(final URL url) throws SAXException, IOException
    {
        if (url == null)
        {
            throw new IllegalArgumentException("url");
        }

        final InputStream iStream = url.openStream();

        try
        {
            return parse(iStream);
        }
        finally
        {
            iStream.close();
        }
    }

    public static Document parse(final InputSource inputSource) throws SAXException, IOException
    {
        if (inputSource == null)
        {
            throw new IllegalArgumentException("inputSource");
        }

        final DocumentBuilder documentBuilder = DocumentBuilderUtils.getInstance().getDocumentBuilder();

        // The calling thread's builder is reused across calls.
        return documentBuilder.parse(inputSource);
    }

    private DocumentBuilder getDocumentBuilder()
    {
        final DocumentBuilder documentBuilder = this.getDocumentBuilders().get();

        // Reset clears any entity resolver or error handler left on this thread's builder by an
        // earlier caller, so each parse starts from the factory's settings.
        documentBuilder.reset();

        return documentBuilder;
    }

    public static Document newDocument()
    {
        return DocumentBuilderUtils.getInstance().getDocumentBuilder().newDocument();
    }

    /**
     * Each call returns a new builder, separate from the per-thread ones, which the caller owns. A
     * configuration error becomes an unchecked RuntimeException.
     */
    public static DocumentBuilder newDocumentBuilder()
    {
        try
        {
            final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderUtils.getInstance()
                    .getDocumentBuilderFactory();

            return documentBuilderFactory.newDocumentBuilder();
        }
        catch (final ParserConfigurationException e)
        {
            throw new RuntimeException(e);
        }
    }

    static class ThreadLocalDocumentBuilder extends ThreadLocal<DocumentBuilder>
    {
        @Override
        protected DocumentBuilder initialValue()
        {
            // Runs the first time a thread calls get, so each thread builds its own builder from
            // the shared factory.
            return DocumentBuilderUtils.newDocumentBuilder();
        }
    }
}
