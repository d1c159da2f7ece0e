/*
 * Serves console requests. doGet turns the path info into a file name and merges request
 * attributes and parameters into a Properties map. It looks up the session named by "jsessionid"
 * and lets a WebApp process the request and pick the file to send. A .jsp file is filled in from
 * the session's map before it is written, and doPost takes the same path. init must run before any
 * request, because doGet and destroy use the server it creates.
 */
package org.h2.server.web;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet of the console: it hands every request to a TTDPSWebServer, which reads the console
 * files from this web application's resources.
 */
public class TTDPSWebServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * transient, so serialization skips the server; only init sets it.
	 */
	private transient TTDPSWebServer server;

	@Override
	public void init() {
		server = new TTDPSWebServer(this);
		// the servlet sends whole responses
		server.setAllowChunked(false);
		server.init();
	}

	@Override
	public void destroy() {
		server.stop();
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Must come before any parameter is read, because the servlet API decodes parameters with
		// the encoding set before the first read.
		req.setCharacterEncoding("utf-8");
		String file = req.getPathInfo();
		// A request to the servlet path itself, such as "/console", is redirected to "/console/",
		// which then arrives with path info "/".
		if (file == null) {
			resp.sendRedirect(req.getRequestURI() + "/");
			return;
		}
		// Drops the leading slash, so "/query.do" becomes "query.do" and "/" becomes "", which is
		// served as index.do.
		file = file.substring(1);
		if (file.isEmpty()) {
			file = "index.do";
		}

		Properties attributes = server.getDefaultRequestAttributes();
		// Attributes go in first and parameters second, so a parameter overwrites an attribute of
		// the same name.
		for (String name : Collections.list(req.getAttributeNames())) {
			attributes.put(name, req.getAttribute(name).toString());
		}
		for (String name : Collections.list(req.getParameterNames())) {
			attributes.put(name, req.getParameter(name));
		}

		WebSession session = null;
		String sessionId = attributes.getProperty("jsessionid");
		if (sessionId != null) {
			session = server.getSession(sessionId);
		}
		WebApp app = new WebApp(server);
		app.setSession(session, attributes);
		// processRequest returns the file to send, which may differ from the one asked for, and
		// may replace the session, so the session is read back afterwards.
		file = app.processRequest(file, req.getRemoteAddr());
		session = app.getSession();

		byte[] bytes = server.getFile(file);
		if (bytes == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Only .jsp pages with a session are parsed, decoded and re-encoded as UTF-8; other files
		// are sent as stored.
		if (session != null && file.endsWith(".jsp")) {
			String page = new String(bytes, StandardCharsets.UTF_8);
			bytes = PageParser.parse(page, session.map).getBytes(StandardCharsets.UTF_8);
		}
		resp.setContentType(app.getMimeType());
		if (app.getCache()) {
			resp.setHeader("Cache-Control", "max-age=10");
			resp.setHeader("Last-Modified", server.getStartDateTime());
		} else {
			resp.setHeader("Cache-Control", "no-cache");
		}
		// Set from the final bytes, after any page parsing, because chunked output is off and the
		// length must match what is written.
		resp.setContentLength(bytes.length);
		resp.getOutputStream().write(bytes);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}

	/**
	 * The bytes of the web application's resource "/" + name, or null when it has none.
	 */
	byte[] getResource(String name) throws IOException {
		try (InputStream in = getServletContext().getResourceAsStream("/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}
}
