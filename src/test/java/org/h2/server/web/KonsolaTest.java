/*
 * Starts embedded Jetty on loopback with the built web application and its web.xml, then drives
 * the console over HTTP. The test fetches the start page for a session id, opens the login page,
 * logs in to an in-memory database and runs a query. It also checks that a missing page gives 404,
 * and each test gets its own server, stopped afterwards.
 */
package org.h2.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The console as the web application serves it, in embedded Jetty on a free loopback port.
 */
public class KonsolaTest {

	private Server jetty;

	private String adres;

	@Before
	public void uruchom() throws Exception {
		jetty = new Server();
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		jetty.addConnector(connector);
		// the build puts the console files into target/backend-1.0-SNAPSHOT/jsp/h2Console
		WebAppContext app = new WebAppContext("target/backend-1.0-SNAPSHOT", "/");
		app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		jetty.setHandler(app);
		jetty.start();
		// The local port is known only after start, since the connector picks a free one.
		adres = "http://127.0.0.1:" + connector.getLocalPort() + "/console";
	}

	@After
	public void zatrzymaj() throws Exception {
		jetty.stop();
	}

	private HttpURLConnection get(String sciezka) throws IOException {
		return (HttpURLConnection) new URL(adres + sciezka).openConnection();
	}

	private String tresc(String sciezka) throws IOException {
		HttpURLConnection polaczenie = get(sciezka);
		assertEquals(200, polaczenie.getResponseCode());
		return new String(polaczenie.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void logowanieIZapytaniePoPolsku() throws IOException {
		// The start page links to login.jsp with the session id, which every later request carries
		// so the servlet finds the same session.
		Matcher sesja = Pattern.compile("login.jsp\\?jsessionid=(\\w+)").matcher(tresc(""));
		assertTrue(sesja.find());
		String id = "?jsessionid=" + sesja.group(1);
		assertTrue(tresc("/login.jsp" + id).contains("Hasło"));

		// Beyond the 200 status the login response is not checked; the password is empty.
		tresc("/login.do" + id + "&driver=org.h2.Driver&user=sa&password=&url="
				+ URLEncoder.encode("jdbc:h2:mem:konsola", "UTF-8"));
		String wynik = tresc("/query.do" + id + "&sql=" + URLEncoder.encode("SELECT 6 * 7 AS ODPOWIEDZ", "UTF-8"));
		assertTrue(wynik, wynik.contains("ODPOWIEDZ") && wynik.contains("42"));

		// Uses get rather than tresc, since tresc asserts status 200.
		assertEquals(404, get("/brak.jsp" + id).getResponseCode());
	}
}
