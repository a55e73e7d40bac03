/*
 * Stand-in for "load-test-app", the web application that LoadTester tests on a JBoss 4 server. It
 * is not part of this project: this small replacement serves the pages and stages LoadTester calls,
 * on the JDK's own HTTP server.
 *
 * Start: java stubs/LoadTestApp.java [port]   (port 8080 by default)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application under test: its listener page, its login, and its stages.
 * 
 */
public class LoadTestApp {

	private static final String								CONTEXT				= "/load-test-app/";
	private static final String								SESSION_COOKIE		= "JSESSIONID";
	private static final Map<String, Map<String, String>>	sessions			= new ConcurrentHashMap<String, Map<String, String>>();
	private static final Map<String, EchoStage>				stages				= Map.of("parameterechostage", new EchoStage(false),
																						"anonymousparameterechostage", new EchoStage(true));
	/**
	 * The application-wide value of staticparam.
	 */
	private static volatile String							staticValue			= "0";
	/**
	 * The users that can log in, with their passwords.
	 */
	private static final Map<String, String>				users				= Map.of("user1", "user1", "user2", "user2", "user3", "user3");
	private static final Map<String, String>				userValues			= new ConcurrentHashMap<String, String>();

	/**
	 * An echo stage. Its forced static counter is shared by all its requests.
	 */
	private static class EchoStage {

		private final boolean		anonymous;
		private final AtomicInteger	forcedStaticValue	= new AtomicInteger();

		EchoStage(boolean anonymous) {
			
			this.anonymous = anonymous;
		}
	}

	public static void main(String[] args)
	throws IOException {
		
		int			port	= args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer	server	= HttpServer.create(new InetSocketAddress("localhost", port), 100);
		
		server.createContext(CONTEXT, LoadTestApp::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		
		System.out.println("load-test-app listening on http://localhost:" + port + CONTEXT);
	}

	private static void handle(HttpExchange exchange)
	throws IOException {
		
		Map<String, String>	parameters	= parse(exchange.getRequestURI().getRawQuery());
		String				sessionId	= sessionId(exchange.getRequestHeaders().getFirst("Cookie"));
		Map<String, String>	session		= sessionId == null ? null : sessions.get(sessionId);
		
		if (session == null) {
			
			sessionId	= UUID.randomUUID().toString();
			session		= new ConcurrentHashMap<String, String>();
			sessions.put(sessionId, session);
			exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=" + CONTEXT);
		}
		
		String user = parameters.get("_user");
		
		if (user != null) {
			
			if (parameters.get("_pass") != null && parameters.get("_pass").equals(users.get(user)))
				session.put("user", user);
			else
				session.remove("user");
		}
		
		String page		= exchange.getRequestURI().getPath().substring(CONTEXT.length());
		String stageId	= parameters.get("stage");
		
		if (page.equals("listener"))
			answer(exchange, 200, "<p>listener</p>");
		else if (!page.equals("page") || stageId == null)
			answer(exchange, 404, "<p>Not found</p>");
		else if (stageId.equals("cleanupstage"))
			answer(exchange, 200, "<p>" + cleanUp() + "</p>");
		else if (!stages.containsKey(stageId))
			answer(exchange, 404, "<p>No stage " + stageId + "</p>");
		else if (!stages.get(stageId).anonymous && session.get("user") == null)
			answer(exchange, 403, "<p>Login required</p>");
		else
			answer(exchange, 200, echo(stages.get(stageId), parameters, session));
	}

	/**
	 * Clears what the stages keep between requests.
	 */
	private static String cleanUp() {
		
		for (EchoStage stage : stages.values())
			stage.forcedStaticValue.set(0);
		
		staticValue = "0";
		userValues.clear();
		
		return "Cleaned up";
	}

	/**
	 * One element for each parameter scope.
	 */
	private static String echo(EchoStage stage, Map<String, String> parameters, Map<String, String> session) {
		
		String	user			= session.get("user");
		String	sessionValue	= parameters.getOrDefault("sessionparam", session.getOrDefault("sessionparam", "0"));
		
		session.put("sessionparam", String.valueOf(Integer.parseInt(sessionValue) + 1));
		
		if (user != null && parameters.containsKey("userparam"))
			userValues.put(user, parameters.get("userparam"));
		
		if (parameters.containsKey("staticparam"))
			staticValue = parameters.get("staticparam");
		
		if (parameters.containsKey("forcedstaticparam"))
			stage.forcedStaticValue.set(Integer.parseInt(parameters.get("forcedstaticparam")));
		
		return "<div id=\"urlparam\">urlparam value: " + parameters.getOrDefault("urlparam", "default url parameter value") + "</div>\n"
				+ "<div id=\"sessionparam\">sessionparam value: " + session.get("sessionparam") + "</div>\n"
				+ "<div id=\"userparam\">userparam value:" + (user == null ? "" : " " + userValues.getOrDefault(user, "default user parameter value")) + "</div>\n"
				+ "<div id=\"staticparam\">staticparam value: " + staticValue + "</div>\n"
				+ "<div id=\"forcedstaticparam\">forcedstaticparam value:" + stage.forcedStaticValue.incrementAndGet() + "</div>\n";
	}

	private static void answer(HttpExchange exchange, int status, String body)
	throws IOException {
		
		byte[] page = ("<html><body>\n" + body + "\n</body></html>\n").getBytes(StandardCharsets.UTF_8);
		
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, page.length);
		
		try (OutputStream out = exchange.getResponseBody()) {
			
			out.write(page);
		}
	}

	private static Map<String, String> parse(String query) {
		
		Map<String, String> parameters = new HashMap<String, String>();
		
		if (query != null) {
			
			for (String pair : query.split("&")) {
				
				String[] nameAndValue = pair.split("=", 2);
				
				parameters.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
						nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		
		return parameters;
	}

	private static String sessionId(String cookieHeader) {
		
		if (cookieHeader != null) {
			
			for (String cookie : cookieHeader.split(";")) {
				
				String[] nameAndValue = cookie.trim().split("=", 2);
				
				if (nameAndValue[0].equals(SESSION_COOKIE) && nameAndValue.length > 1)
					return nameAndValue[1];
			}
		}
		
		return null;
	}
}
