/*
 * Stand-in for ksoap2-android's SoapEnvelope, which no registry here serves: a small replacement
 * written for this project from the app's calls (see README.md, stubs/ksoap2). SOAP 1.1 only.
 */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** What the request carries in its Body. */
    public Object bodyOut;
    /** What the answer carried in its Body, as read by the transport. */
    public Object bodyIn;

    /** Only VER11 is written. */
    public SoapEnvelope(int version) {
    }
}
