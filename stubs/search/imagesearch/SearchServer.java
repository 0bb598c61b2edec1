/*
 * Replacement for the retired image search service (GET /ajax/services/search/images), a small
 * working server on 127.0.0.1:80. It answers from a folder of image files: those whose names
 * contain q and whose longer side falls in the imgsz class, paged by start and rsz. It serves each
 * image at /images/<name> and a thumbnail, scaled to fit THUMB pixels, at /thumbs/<name>.
 * Run: java imagesearch.SearchServer <folder>
 */
package imagesearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class SearchServer {

	static final String HOST = "http://127.0.0.1";
	static final int THUMB = 120;
	/** Size classes by the least pixel count of the longer side, smallest first. */
	static final String[] CLASSES = {"icon", "small", "medium", "large", "xlarge", "xxlarge", "huge"};
	static final int[] LEAST = {0, 128, 320, 640, 1024, 1600, 2560};

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
		System.out.println("Image search replacement on " + HOST + " serving " + args[0]);
	}

	public static HttpServer start(final File dir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ajax/services/search/images", exchange -> search(exchange, dir));
		server.createContext("/images/", exchange -> image(exchange, dir, false));
		server.createContext("/thumbs/", exchange -> image(exchange, dir, true));
		server.start();
		return server;
	}

	static void search(HttpExchange exchange, File dir) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
		}
		String q = query.getOrDefault("q", "").toLowerCase();
		String imgsz = query.get("imgsz");
		int start = Integer.parseInt(query.getOrDefault("start", "0"));
		int rsz = Integer.parseInt(query.getOrDefault("rsz", "4"));
		String[] names = dir.list();
		Arrays.sort(names);
		// The reply holds only responseData.results, each with a title, a full-size URL and a
		// thumbnail URL; the retired service also sent responseStatus, responseDetails and a
		// paging cursor, so a caller that reads those fields finds nothing here.
		StringBuilder json = new StringBuilder("{\"responseData\":{\"results\":[");
		int found = 0;
		for (String name : names) {
			if (!name.toLowerCase().contains(q)) continue;
			String size = sizeClass(new File(dir, name));
			if (size == null || (imgsz != null && !imgsz.equals(size))) continue;
			if (found >= start && found < start + rsz) {
				String path = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
				json.append(found > start ? "," : "")
					.append("{\"titleNoFormatting\":").append(quote(name.replaceFirst("\\.[^.]*$", "")))
					.append(",\"unescapedUrl\":").append(quote(HOST + "/images/" + path))
					.append(",\"tbUrl\":").append(quote(HOST + "/thumbs/" + path)).append('}');
			}
			found++;
		}
		send(exchange, 200, "application/json", json.append("]}}").toString().getBytes("UTF-8"));
	}

	/** The class of the image's longer side, or null when the file is not a readable image. */
	static String sizeClass(File file) throws IOException {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
			if (readers == null || !readers.hasNext()) return null;
			ImageReader reader = readers.next();
			reader.setInput(in);
			int longer = Math.max(reader.getWidth(0), reader.getHeight(0));
			reader.dispose();
			int i = LEAST.length - 1;
			while (LEAST[i] > longer) i--;
			return CLASSES[i];
		}
	}

	static void image(HttpExchange exchange, File dir, boolean thumb) throws IOException {
		String path = exchange.getRequestURI().getPath();
		File file = new File(dir, path.substring(path.indexOf('/', 1) + 1));
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else if (!thumb) {
			send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
		} else {
			BufferedImage image = ImageIO.read(file);
			double scale = Math.min(1.0, (double) THUMB / Math.max(image.getWidth(), image.getHeight()));
			int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
			int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			small.createGraphics().drawImage(image.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(small, "png", png);
			send(exchange, 200, "image/png", png.toByteArray());
		}
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
