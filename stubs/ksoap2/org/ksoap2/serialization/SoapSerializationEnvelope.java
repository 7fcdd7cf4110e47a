/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (see README.md, stubs/ksoap2): writes the
 * request SoapObject as a SOAP 1.1 envelope and reads an answer's Body back into SoapObjects.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Writes the parameters in the method's namespace, as a .NET service reads them. */
    public boolean dotNet;
    final List<MarshalBase64> marshals = new ArrayList<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        String tag = dotNet ? request.getName() : "n0:" + request.getName();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            String text = value instanceof byte[] && !marshals.isEmpty()
                    ? marshals.get(0).write((byte[]) value) : String.valueOf(value);
            String name = request.getPropertyName(i);
            xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
        }
        return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the answer's Body into bodyIn; a SOAP fault is thrown. */
    public void parse(InputStream in) throws IOException {
        Element envelope;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("not a SOAP envelope", e);
        }
        Element body = firstChild(envelope);
        while (body != null && !"Body".equals(body.getLocalName())) {
            body = next(body);
        }
        Element content = body == null ? null : firstChild(body);
        if (content == null) {
            throw new IOException("SOAP envelope without a Body element");
        }
        // This stub throws a Fault as an IOException, unlike ksoap2, which keeps a SoapFault in
        // bodyIn and throws it only from getResponse.
        if (ENV.equals(content.getNamespaceURI()) && "Fault".equals(content.getLocalName())) {
            throw new IOException("SOAP fault: " + content.getTextContent().trim());
        }
        Object value = read(content);
        bodyIn = value instanceof SoapObject ? value
                : new SoapObject(content.getNamespaceURI(), content.getLocalName());
    }

    /** An element with child elements becomes a SoapObject, a leaf its text. */
    private static Object read(Element element) {
        SoapObject object = null;
        for (Node child = firstChild(element); child != null; child = next(child)) {
            if (object == null) {
                object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
            }
            object.addProperty(child.getLocalName(), read((Element) child));
        }
        // This stub returns a leaf as a plain String, where ksoap2 gives a SoapPrimitive.
        return object != null ? object : element.getTextContent();
    }

    private static Element firstChild(Element element) {
        return element(element.getFirstChild());
    }

    private static Element next(Node node) {
        return element(node.getNextSibling());
    }

    private static Element element(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
