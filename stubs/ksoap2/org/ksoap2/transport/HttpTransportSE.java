/*
 * Stand-in for ksoap2-android's HttpTransportSE (see README.md, stubs/ksoap2): posts the envelope
 * to the URL with its SOAPAction header and reads the answer into envelope.bodyIn. An HTTP error, a
 * SOAP fault or a refused connection throws.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private static final int TIMEOUT_MS = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                InputStream error = connection.getErrorStream();
                if (error != null && String.valueOf(connection.getContentType()).contains("xml")) {
                    envelope.parse(error); // a SOAP fault throws here
                }
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
