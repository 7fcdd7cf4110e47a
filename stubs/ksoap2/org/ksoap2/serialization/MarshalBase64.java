/*
 * Stand-in for ksoap2-android's MarshalBase64 (see README.md, stubs/ksoap2): once registered, the
 * envelope writes byte[] property values as base64 text.
 */
package org.ksoap2.serialization;

import android.util.Base64;

public class MarshalBase64 {

    public void register(SoapSerializationEnvelope envelope) {
        envelope.marshals.add(this);
    }

    String write(byte[] value) {
        return Base64.encodeToString(value, Base64.NO_WRAP);
    }
}
