/*
 * Replacement for the backgrounds web service that RemotePhotosView reads, which can't be had
 * here. It lists the pictures of a folder (GET /images: the base it is reached at, each
 * picture's name and its thumbnail), serves each picture (GET /<name>) and a thumbnail of it
 * scaled to THUMB_WIDTH (GET /thumbs/<name>). JDK classes only, so one command starts it:
 *
 *   java stubs/backgrounds/BackgroundsServer.java stubs/backgrounds/pictures 8089
 *
 * The app keeps its host name; the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=8089
 * send its requests here.
 */
package backgrounds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class BackgroundsServer {

	private static final int THUMB_WIDTH = 120;

	public static void main(String[] args) throws IOException {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
		HttpServer server = start(new File(args[0]), port);
		System.out.println("Backgrounds server: " + args[0] + " on port "
				+ server.getAddress().getPort());
	}

	/** Starts serving the folder on the loopback address; port 0 takes a free port. */
	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, folder);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws IOException {
		// Through a proxy the request URI is absolute; its path is what names the resource.
		String path = URI.create(exchange.getRequestURI().toString()).getPath();
		if (path.equals("/images")) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			StringBuilder json = new StringBuilder("{\"base\":\"" + base + "\",\"images\":[");
			String[] names = folder.list((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g)"));
			Arrays.sort(names);
			for (int i = 0; i < names.length; i++) {
				String name = names[i].replace("\\", "\\\\").replace("\"", "\\\"");
				json.append(i > 0 ? "," : "").append("{\"image\":\"").append(name)
						.append("\",\"thumbnail\":\"thumbs/").append(name).append("\"}");
			}
			json.append("]}");
			send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean thumb = path.startsWith("/thumbs/");
		String name = path.substring(thumb ? "/thumbs/".length() : 1);
		File file = new File(folder, name);
		if (name.isEmpty() || name.contains("/") || !file.isFile()) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else if (thumb) {
			BufferedImage picture = ImageIO.read(file);
			int height = Math.max(1, picture.getHeight() * THUMB_WIDTH / picture.getWidth());
			BufferedImage small = new BufferedImage(THUMB_WIDTH, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = small.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(picture, 0, 0, THUMB_WIDTH, height, null);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(small, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		} else {
			send(exchange, 200, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg",
					Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
