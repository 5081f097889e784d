package com.branelor.util;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

/**
 * XML documents and XPath look-ups; a path is relative to the node given, or starts at its
 * document with "/".
 */
public class XmlUtils {
	private static final String TAG = "XmlUtils";

	public static Document parse(String xml) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static Document newDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * @return the document as text, without the XML declaration
	 */
	public static String toXmlString(Document document) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * @return the text at the path, or the default when there is none or it is empty
	 */
	public static String getString(Node node, String path, String defaultValue) {
		try {
			String value = (String) XPathFactory.newInstance().newXPath().evaluate(path, node, XPathConstants.STRING);
			return value.length() > 0 ? value : defaultValue;
		} catch (XPathExpressionException e) {
			Log.e(TAG, "Bad path " + path + ": " + e);
			return defaultValue;
		}
	}

	/**
	 * @return whether the text at the path is "true" or "1", or the default when there is none
	 */
	public static boolean getBoolean(Node node, String path, boolean defaultValue) throws XPathExpressionException {
		String value = (String) XPathFactory.newInstance().newXPath().evaluate(path, node, XPathConstants.STRING);
		if (value.length() == 0) {
			return defaultValue;
		}
		return value.equalsIgnoreCase("true") || value.equals("1");
	}

	/**
	 * @return the first node at the path, or null
	 */
	public static Node selectNode(Node node, String path) throws XPathExpressionException {
		return (Node) XPathFactory.newInstance().newXPath().evaluate(path, node, XPathConstants.NODE);
	}

	public static NodeList selectNodes(Node node, String path) throws XPathExpressionException {
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, node, XPathConstants.NODESET);
	}
}
