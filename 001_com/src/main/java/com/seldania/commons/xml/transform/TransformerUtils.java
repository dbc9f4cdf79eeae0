package com.seldania.commons.xml.transform;

import com.seldania.commons.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Holds one lazily created identity transformer that every write call shares, one call at a time,
 * since a transformer is not thread-safe. The node is serialized as is, with the factory's default
 * output properties.
 */
public class TransformerUtils {

  /**
   * {@link Transformer} instance to copy values
   */
  private static Transformer identityTransformer;

  /**
   * {@link TransformerFactory} instance
   */
  private static TransformerFactory transformerFactory;

  /**
   * Protected constructor
   */
  protected TransformerUtils() {
  }

  /**
   * Writes the source node into the given result.
   * @param source the source
   * @param result the result
   * @throws TransformerException an error occurred during transform
   */
  public static synchronized void write(Node source, StreamResult result) throws TransformerException {
    // Set up the value copy
    DOMSource domSource = new DOMSource(source);

    // Perform the copy
    getIdentityTransformer().transform(domSource, result);
  }

  /**
   * Writes @a node as XML to @a file
   * @param node the node
   * @param file the file
   * @throws TransformerException if error occurs
   */
  public static void write(Node node, File file) throws TransformerException {
    BufferedWriter out = null;
    try {
      // The file is written as UTF-8 through a buffer. Only the close in finally flushes that
      // buffer, so the file is not complete until close returns.
      out = new BufferedWriter(FileUtils.createUtf8FileWriter(file));
      write(node, out);
    } catch (IOException e) {
      // An IOException from opening or writing is wrapped, so callers handle only
      // TransformerException.
      throw new TransformerException(e);
    } finally {
      // out stays null if the file could not be opened, and then there is nothing to close.
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          throw new TransformerException(e);
        }
      }
    }
  }

  /**
   * Writes @a node as XML to @a writer
   * @param node the node
   * @param writer the writer; it is not closed
   * @throws TransformerException if error occurs
   */
  public static void write(Node node, Writer writer) throws TransformerException {
    StreamResult result = new StreamResult(writer);
    write(node, result);
  }

  /**
   * @return a lazily-initialized transformer factory
   */
  private static TransformerFactory getTransformerFactory() {
    if (transformerFactory == null) {
      transformerFactory = TransformerFactory.newInstance();
    }
    return transformerFactory;
  }

  /**
   * @return a transformer which can copy a document from one location to another
   */
  public static synchronized Transformer getIdentityTransformer() {
    if (identityTransformer == null) {
      try {
        // newTransformer() without a stylesheet gives the identity transform, which copies source
        // to result unchanged.
        identityTransformer = getTransformerFactory().newTransformer();
      } catch (TransformerConfigurationException tce) {

        // There was a configuration error, so throw a runtime exception to notify
        // the consumer.
        throw new RuntimeException(tce);
      }
    }
    return identityTransformer;
  }

}
