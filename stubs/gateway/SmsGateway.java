// Stand-in for the web SMS gateway that the app posts to (its host is mapped to 127.0.0.1 by stubs/hosts):
// the JDK's HTTP server on 127.0.0.1:80 takes the form at /mms/sender/send.php, keeps each message that it
// accepts in its outbox and confirms it in a line; a form that it refuses gets an empty reply.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmsGateway
{
	public final List<String[]> outbox = new CopyOnWriteArrayList<String[]>(); // number, subject, text
	private final HttpServer server;

	public SmsGateway() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/mms/sender/send.php", this::send);
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void send(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for(String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&"))
		{
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], StandardCharsets.ISO_8859_1), field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.ISO_8859_1) : "");
		}
		String number = form.getOrDefault("snumber", "");
		byte[] reply = new byte[0];
		if("Send".equals(form.get("send_button")) && number.matches("\\+?\\d+"))
		{
			outbox.add(new String[] { number, form.get("snick"), form.get("smex") });
			reply = ("Messaggio per " + number + " accettato\n").getBytes(StandardCharsets.ISO_8859_1);
		}
		exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}
}
