/*
 * Adapts the H2 web console to run inside a servlet. Each new session starts with the "pl"
 * language and its translations. Console files are read through the parent servlet under the
 * jsp/h2Console/ resource prefix.
 */
package org.h2.server.web;

import java.io.IOException;
import java.util.Properties;

public class TTDPSWebServer extends WebServer {

	private static String CONSOLE_DEFAULT_LANGUAGE = "pl";

	private TTDPSWebServlet parent;

	public TTDPSWebServer(TTDPSWebServlet parent) {
		this.parent = parent;
	}

	/**
	 * Initializes the settings.
	 *
	 * @param args
	 *            the command line settings
	 */
	@Override
	public void init(String... args) {
		super.init(args);
	}

	@Override
	WebSession createNewSession(String hostAddr) {
		WebSession session = super.createNewSession(hostAddr);

		session.put("language", CONSOLE_DEFAULT_LANGUAGE);
		readTranslations(session, CONSOLE_DEFAULT_LANGUAGE);

		return session;
	}

	Properties getDefaultRequestAttributes() {
		return new Properties();
	}

	byte[] getFile(String file) throws IOException {
		trace("getFile <" + file + ">");

		// A null from the servlet is traced and then returned unchanged.
		byte[] data = parent.getResource("jsp/h2Console/" + file);

		if (data == null) {
			trace(" null");
		} else {
			trace(" size=" + data.length);
		}

		return data;
	}

	public TTDPSWebServlet getParent() {
		return parent;
	}
}
