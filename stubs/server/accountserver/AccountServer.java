/*
 * Stand-in for the game's account server (network.php), which is not rebuilt here. It serves
 * network.php on a free loopback port and reads the form that SyncTask posts: the URL-encoded XML
 * <yayo><UserId/><NickName/><UserPassword/><sign/></yayo>, which must parse as XML (else 400). It
 * answers the way SyncTask reads it: two characters, then the player's 9-digit id, URL-encoded.
 * The default player 888888888 gets a new id; any other 9-digit id is known and comes back as it
 * is. Ids live in memory only.
 */
package accountserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public final class AccountServer {
	static final String DEFAULT_PLAYER = "888888888";
	private final AtomicInteger nextId = new AtomicInteger(100000001);

	/** Serves network.php on a free loopback port until the returned server is stopped. */
	public static HttpServer start() throws IOException {
		AccountServer accounts = new AccountServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/network.php", accounts::answer);
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8);
		String userId;
		try {
			userId = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(form)))
					.getElementsByTagName("UserId").item(0).getTextContent();
		} catch (Exception notXml) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		String id = userId.matches("\\d{9}") && !userId.equals(DEFAULT_PLAYER)
				? userId : String.valueOf(nextId.getAndIncrement());
		byte[] body = URLEncoder.encode("00" + id, UTF_8).getBytes(UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
