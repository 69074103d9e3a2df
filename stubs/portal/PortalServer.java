// Stand-in for the school portal on 127.0.0.1: records tokens, announces the version it is given.
package portal;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalServer {
	public final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final HttpServer server;

	public PortalServer(int port, int versionCode, String apkUrl) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/phone/", exchange -> {
			String body = "{\"versionCode\":" + versionCode + ",\"apkUrl\":\"" + apkUrl + "\"}";
			if (exchange.getRequestURI().getPath().equals("/phone/xingge.shtml")) {
				String[] query = exchange.getRequestURI().getRawQuery().split("[=&]"); // username=U&token=T
				tokens.put(URLDecoder.decode(query[1], "UTF-8"), URLDecoder.decode(query[3], "UTF-8"));
				body = "ok";
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}
