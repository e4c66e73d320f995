/*
 * Keeps one instance, created when the class loads, that uses the login namespace and address
 * properties, with the .NET flag off, and sends loginAccount with locale, account and password
 * parameters.
 */
package com.solmeno.webservices;

import com.solmeno.KeyRecard;

public class ServerLoginTalker extends ServerTalker {

	private static ServerLoginTalker loginer = new ServerLoginTalker();

	public static ServerLoginTalker getInstance() {
		return loginer;
	}

	protected ServerLoginTalker() {
		super(KeyRecard.nameSpace.name(), KeyRecard.webServicesUri.name(),
				false);

	}

	public String loginAccount(String _locale, String account, String pwd) {
		PropertyBuilder p = new PropertyBuilder();
		// Parameters are sent in the order they are passed here.
		String temp = this.getWebServiceser().callMethod(
				KeyRecard.loginAccount.name(),
				p.n(KeyRecard._locale.name(), _locale),
				p.n(KeyRecard.account.name(), account),
				p.n(KeyRecard.pwd.name(), pwd));
		return temp;

	}

}
