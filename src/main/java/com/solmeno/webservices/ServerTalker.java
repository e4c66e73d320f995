/*
 * Base for the service talkers: it looks up the namespace and address keys in the solmeno bundle,
 * owns one WebServiceser, and installs a handler that turns any call failure into a JSON error
 * string rather than null.
 */
package com.solmeno.webservices;

import com.solmeno.KeyRecard;
import com.solmeno.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerTalker {
	private WebServiceser webServiceser = null;

	protected ServerTalker(String nameSpace, String webServicesUri,
			boolean isNet) {
		// A key missing from the bundle makes getProperty throw, so the subclass instance is never
		// built.
		webServiceser = new WebServiceser(Utils.getProperty(nameSpace),
				Utils.getProperty(webServicesUri), isNet);
		webServiceser.setWebServicesHadler(new WebServicesHadler() {
			@Override
			public String runException(Exception e, String methodName,
					Propertyer[] pts) {
				JSONObject je = new JSONObject();
				try {
					je.put(KeyRecard.error.name(), "true");
					String exceptionText = e.toString();
					je.put(KeyRecard.Exception.name(), exceptionText);
					je.put(KeyRecard.METHODNAME.name(), methodName);
					JSONArray ja = new JSONArray();
					// Each parameter becomes a one-entry object, keeping the call's argument
					// order.
					for (Propertyer p : pts) {
						JSONObject jo = new JSONObject();
						jo.put(p.getParameterName(), p.getValue());
						ja.put(jo);
					}
					je.put(KeyRecard.propertys.name(), ja);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				return je.toString();
			}
		});
	}

	public WebServiceser getWebServiceser() {
		return webServiceser;
	}
}
