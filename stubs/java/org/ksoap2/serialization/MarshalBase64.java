// Stand-in for ksoap2-android's MarshalBase64, which Maven Central does not serve;
// once registered, byte[] property values are written as base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {

	public MarshalBase64() {
	}

	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
