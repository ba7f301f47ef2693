package uk.co.zalvitec.xml;

import java.io.File;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uk.co.zalvitec.GuiLib.EDLLogger;

/**
 * Static helpers for building, reading and writing XML documents.
 */
public final class XMLDOM {

	private XMLDOM() {
	}

	/**
	 * Creates a new, empty DOM document.
	 */
	public static Document getDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Reads a document from a file.
	 */
	public static Document getDocument(File file) throws Exception {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(file);
	}

	/**
	 * Returns the text held directly in an element (text and CDATA children), or an empty string.
	 */
	public static String getCharacterDataFromElement(Element e) {
		final StringBuilder sb = new StringBuilder();
		for (Node child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof CharacterData && child.getNodeType() != Node.COMMENT_NODE) {
				sb.append(((CharacterData) child).getData());
			}
		}
		return sb.toString();
	}

	/**
	 * Loads an XML schema from a file.
	 * @return the schema, or null if it cannot be loaded
	 */
	public static Schema getSchema(File file) {
		try {
			return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(file);
		} catch (Exception ex) {
			EDLLogger.getInstance().log(EDLLogger.ERROR, "Cannot load schema " + file + ": " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Makes root the document element of doc and writes the document to file. When a schema is
	 * given the document is validated against it first; a validation failure is logged and the
	 * file is still written.
	 */
	public static void createXMLFile(File file, Element root, Document doc, Schema schema) throws TransformerException {
		if (doc.getDocumentElement() != null) {
			doc.removeChild(doc.getDocumentElement());
		}
		doc.appendChild(root);
		if (schema != null) {
			try {
				schema.newValidator().validate(new DOMSource(doc));
			} catch (Exception ex) {
				EDLLogger.logWarning("XML does not match schema: " + ex.getMessage());
			}
		}
		// Written without indentation: readers take an element's first child to be an element
		// (Preferences.getTemplateDefinition), which whitespace text would break.
		final Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

}
