/*
 * Sends one SOAP 1.1 request per callMethod over HTTP with ksoap2 and flattens the reply into a
 * string: a primitive becomes its text, and a complex object becomes a JSON object mapping
 * property names to text values. When the call throws, the installed handler's string is returned;
 * without a handler the failure is logged and null is returned. The namespace, address and .NET
 * flag are fixed at construction.
 */
package com.solmeno.webservices;

import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceser {
	private String NAMESPACE = null;
	private String URL = null;
	private WebServicesHadler webServicesHadler = null;
	private boolean isdotNet = false;

	public WebServiceser(String nameSpace, String url, boolean isDotNet) {
		NAMESPACE = nameSpace;
		URL = url;
		isdotNet = isDotNet;
	}

	public String getSoapAction(String METHOD_NAME) {
		// String.valueOf turns a null namespace into the text null before the method name is
		// appended.
		return new StringBuilder(String.valueOf(NAMESPACE)).append(METHOD_NAME).toString();
	}

	public void doMethod(boolean isThread, String METHOD_NAME,
			Propertyer... pts) {
	}

	public String callMethod(String METHOD_NAME, Propertyer... pts) {
		String Flag = null;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		for (Propertyer p : pts)
			request.addProperty(p.getParameterName(), p.getValue());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// This flag is set per talker: true for the epaper service and false for login.
		envelope.dotNet = isdotNet;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {

			// Registering the Base64 marshal lets byte array parameters be serialized in the
			// envelope.
			MarshalBase64 marshal = new MarshalBase64();
			marshal.register(envelope);
			androidHttpTransport.call(getSoapAction(METHOD_NAME), envelope);
			Object objectResult = envelope.getResponse();
			try {
				// A reply that is neither a primitive nor a SoapObject, such as null, leaves Flag
				// null.
				if (objectResult instanceof SoapPrimitive) {
					SoapPrimitive result = (SoapPrimitive) objectResult;
					Flag = result.toString();
				} else if (objectResult instanceof SoapObject) {
					SoapObject result = (SoapObject) objectResult;
					JSONObject jo = new JSONObject();
					// Each property value is stored under its name as text
					for (int i = 0; i < result.getPropertyCount(); i++) {
						PropertyInfo pi = new PropertyInfo();
						result.getPropertyInfo(i, pi);
						// The value is taken from the property itself, whole.
						String key = pi.name;
						// A name that repeats in the reply overwrites the earlier entry, so the
						// last value wins.
						jo.put(key, String.valueOf(result.getProperty(i)));
					}
					Flag = jo.toString();
				}
			} catch (ClassCastException e) {
				Flag = objectResult.toString();
			}
		} catch (Exception e) {
			// Only the handler can supply a non-null result on failure.
			if (webServicesHadler != null)
				Flag = webServicesHadler.runException(e, METHOD_NAME, pts);
			else
				Log.v(getClass().toString(), e.getMessage());
		}

		return Flag;
	}

	public WebServicesHadler getWebServicesHadler() {
		return webServicesHadler;
	}

	public void setWebServicesHadler(WebServicesHadler _webServicesHadler) {
		this.webServicesHadler = _webServicesHadler;
	}

}
