/*
 * Tests that TransformerUtils.write serializes a whole document to a file and a single element to
 * a Writer, and that parsing either output gives back an equal node. A second test writes one
 * element from many threads at once and compares every result with a single-threaded reference.
 */
package com.seldania.commons.xml.transform;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seldania.commons.xml.parsers.DocumentBuilderUtils;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class TransformerUtilsTest {

  @Test
  void writesNodesThatReadBackEqual(@TempDir File dir) throws Exception {
    Document document = DocumentBuilderUtils.newDocument();
    Element root = document.createElement("root");
    // The é in the attribute and the € in the text catch any charset mismatch between writing and
    // reading back.
    root.setAttribute("name", "caf\u00e9");
    // appendChild returns the appended node, so setTextContent sets the text of the new child
    // element.
    root.appendChild(document.createElement("child")).setTextContent("\u20ac 5");
    document.appendChild(root);

    File file = new File(dir, "out.xml");
    TransformerUtils.write(document, file);
    StringWriter writer = new StringWriter();
    TransformerUtils.write(root, writer);

    // isEqualNode compares the names, attributes and children of the whole subtree, so any lost or
    // changed character fails the test.
    assertTrue(root.isEqualNode(DocumentBuilderUtils.parse(file).getDocumentElement()));
    assertTrue(root.isEqualNode(DocumentBuilderUtils.parse(new StringReader(writer.toString())).getDocumentElement()));
  }

  @Test
  void writesFromSeveralThreadsEachGetTheirWholeNode() throws Exception {
    Document document = DocumentBuilderUtils.newDocument();
    Element root = document.createElement("root");
    document.appendChild(root);
    for (int i = 0; i < 20; i++) {
      root.appendChild(document.createElement("child")).setTextContent("value " + i);
    }
    StringWriter expected = new StringWriter();
    // This single-threaded output is the reference that every concurrent write must match.
    TransformerUtils.write(root, expected);

    ExecutorService pool = Executors.newFixedThreadPool(8);
    try {
      // invokeAll runs 5000 copies of the same write on 8 threads and waits for all of them. Any
      // output that is mixed with another thread's output or cut short will differ from the
      // reference.
      List<Future<String>> written = pool.invokeAll(Collections.nCopies(5000, () -> {
        StringWriter writer = new StringWriter();
        TransformerUtils.write(root, writer);
        return writer.toString();
      }));
      for (Future<String> result : written) {
        // If a write failed, get rethrows its exception wrapped in ExecutionException, which also
        // fails the test.
        assertTrue(expected.toString().equals(result.get()));
      }
    } finally {
      // The pool is shut down in finally so its threads end even when an assertion fails.
      pool.shutdown();
    }
  }
}
