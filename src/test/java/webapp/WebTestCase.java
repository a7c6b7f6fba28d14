package webapp;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Before;

/**
 * Starts the web application once from its own web.xml and views in Jetty 10, and points its
 * folders at a fresh copy of the seed data for every test.
 */
public abstract class WebTestCase {

	private static WebAppContext webapp;
	private static Map<String, String> params;
	private static String base;

	/** this test's copy of the working folder (target/work/ in web.xml) */
	protected Path work;

	@Before
	public void freshData() throws Exception {
		if (webapp == null) {
			Server server = new Server(0);
			webapp = new WebAppContext("src/main/webapp", "/");
			webapp.addConfiguration(new AnnotationConfiguration());
			server.setHandler(webapp);
			server.start();
			params = new HashMap<>(webapp.getInitParams());
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		Files.createDirectories(Paths.get("target/test-work"));
		work = Files.createTempDirectory(Paths.get("target/test-work"), "work").toAbsolutePath();
		copy(Paths.get("src/main/seed"), work);
		copy(Paths.get("target/work/clientsource"), work.resolve("clientsource"));
		// the servlets read their parameters on every request
		params.forEach((name, value) -> {
			if (value.startsWith("target/work/")) {
				webapp.getInitParams().put(name, work + "/" + value.substring("target/work/".length()));
			}
		});
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
	}

	/** fails with the page when it lacks one of the texts */
	protected static void assertShows(String page, String... texts) {
		for (String text : texts) {
			org.junit.Assert.assertTrue("«" + text + "» not in:\n" + page, page.contains(text));
		}
	}

	/** a browser with its own cookies, so its own session */
	protected static class Browser {
		private final CookieManager cookies = new CookieManager();
		private final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies)
				.followRedirects(HttpClient.Redirect.NORMAL).build();

		public String sessionId() {
			return cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals("JSESSIONID"))
					.findFirst().get().getValue();
		}

		public String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(URI.create(base + path)).GET());
		}

		/** posts name, value, name, value, ... as a form */
		public String post(String path, String... form) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], StandardCharsets.UTF_8))
					.append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
			}
			return send(HttpRequest.newBuilder(URI.create(base + path))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString())));
		}

		private String send(HttpRequest.Builder request) throws Exception {
			return http.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
		}

		public String logon(String uid, String psw, String role) throws Exception {
			return post("/servlet/norsalio", "uid", uid, "psw", psw, "role", role);
		}

		/**
		 * Submits a page's form as a browser does: its hidden inputs, the given rows' chkrows
		 * checkboxes, and the button.
		 */
		public String submit(String page, String action, String button, int... chkrows) throws Exception {
			List<String> form = new ArrayList<>();
			Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\">").matcher(page);
			while (hidden.find()) {
				form.add(hidden.group(1));
				form.add(hidden.group(2));
			}
			for (int row : chkrows) {
				form.add("chkrows");
				form.add(String.valueOf(row));
			}
			form.add(button);
			form.add("1");
			return post(action, form.toArray(new String[0]));
		}

		/** logs on and switches to update mode */
		public Browser updater(String uid, String psw, String role) throws Exception {
			logon(uid, psw, role);
			get("/servlet/comonupdatemode");
			return this;
		}
	}
}
