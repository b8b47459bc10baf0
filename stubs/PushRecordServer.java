// Stand-in for the back end's /pushRecord endpoint, which is not in this repository: keeps, prints and answers each push record.
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PushRecordServer {

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		settings.load(new FileReader("src/main/resources/zbus.properties"));
		List<String> records = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(URI.create(settings.getProperty("project")).getPort()), 0);
		server.createContext("/pushRecord", exchange -> {
			records.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			String answer = "record " + records.size() + ": " + records.get(records.size() - 1);
			System.out.println(answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
