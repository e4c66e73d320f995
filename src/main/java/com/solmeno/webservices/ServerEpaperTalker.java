/*
 * Keeps one instance, created when the class loads, that reads its namespace and address from the
 * bundle under the epaper keys, with the .NET flag on, and sends GetNameList with five named
 * string parameters.
 */
package com.solmeno.webservices;

import com.solmeno.KeyRecard;

public class ServerEpaperTalker extends ServerTalker {

	private static ServerEpaperTalker me = new ServerEpaperTalker();

	public static ServerEpaperTalker getInstance() {
		return me;
	}

	protected ServerEpaperTalker() {
		super(KeyRecard.epapernameSpace.name(),
				KeyRecard.epaperServicesUri.name(), true);

	}

	public String GetNameList(String name, String email,
			String lang, String source, String memo) {
		PropertyBuilder p = new PropertyBuilder();
		// Yields the service reply as text, or the error JSON from the ServerTalker handler when
		// the call throws.
		String temp = this.getWebServiceser().callMethod(
				KeyRecard.GetNameList.name(),
				p.n(KeyRecard.name.name(), name),
				p.n(KeyRecard.email.name(), email),
				p.n(KeyRecard.lang.name(), lang),
				p.n(KeyRecard.source.name(), source),
				p.n(KeyRecard.memo.name(), memo));
		return temp;

	}

}
