package com.ixbevik.mms3.utils;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers for the store's XML answers. Elements are matched by tag name, without namespaces.
 */
public class XMLParser {
    private static final String TAG = "XMLParser";

    /**
     * Parses the whole answer. Returns null when the text is not well-formed XML (or null).
     */
    public Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            return null;
        }
        return doc;
    }

    /**
     * Text of the first element named tagName inside item. Returns "" (never null) when there is no
     * such element or it has no text, because callers parse and compare the result unchecked.
     */
    public String getValue(Element item, String tagName) {
        NodeList n = item.getElementsByTagName(tagName);
        return this.getElementValue(n.item(0));
    }

    private String getElementValue(Node elem) {
        if (elem == null || !elem.hasChildNodes()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        return text.toString();
    }
}
