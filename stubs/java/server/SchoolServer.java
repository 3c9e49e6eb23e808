// Stand-in for the school's server and the systems behind it, which can't be had here: it answers the app's
// APIs MSchedule, MCardInfo and MTermList over plain HTTP from a folder per student account (stubs/school).
package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.mobile.api.proto.MSystem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class SchoolServer implements HttpHandler {

	private static final Map<String, Message> APIS = Map.of("MSchedule", MSystem.MClassList.getDefaultInstance(),
			"MCardInfo", MSystem.MCardList.getDefaultInstance(), "MTermList", MSystem.MTermList.getDefaultInstance());

	/** The verification code issued to each account and not used yet. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	public final HttpServer http;
	private final File school;
	private final Random random = new Random();

	public SchoolServer(int port, File school) throws IOException {
		this.school = school;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		SchoolServer server = new SchoolServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/school"));
		System.out.println("School server stand-in on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Message api = APIS.get(exchange.getRequestURI().getPath().substring(1));
		byte[] body = api == null ? new byte[0] : answer(api, query(exchange.getRequestURI().getRawQuery())).toByteArray();
		exchange.sendResponseHeaders(api == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The account's message when its password and any code issued to it match, else a new code's picture. */
	private Message answer(Message api, Map<String, String> query) throws IOException {
		String account = query.getOrDefault("account", "");
		File student = new File(school, account);
		File password = new File(student, "password");
		String code = codes.get(account);
		Message.Builder builder = api.newBuilderForType();
		if (password.isFile() && Files.readString(password.toPath()).trim().equals(query.get("password")) && (code == null || code.equals(query.get("code")))) {
			codes.remove(account);
			TextFormat.merge(Files.readString(new File(student, api.getDescriptorForType().getName()).toPath()), builder);
		} else {
			code = String.format("%04d", random.nextInt(10000));
			codes.put(account, code);
			builder.setField(builder.getDescriptorForType().findFieldByName("img"), ByteString.copyFrom(picture(code)));
		}
		return builder.build();
	}

	private static byte[] picture(String code) throws IOException {
		BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 64, 24);
		graphics.setColor(Color.BLACK);
		graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));
		graphics.drawString(code, 6, 19);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
