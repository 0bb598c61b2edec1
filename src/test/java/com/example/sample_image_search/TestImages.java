package com.example.sample_image_search;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import imagesearch.SearchServer;

/**
 * Serves target/test-images with the search replacement, started unless it already runs: eight
 * xxlarge images and two huge ones whose names match q_word, and one that does not match.
 */
class TestImages {

	static final File DIR = new File("target/test-images");
	private static HttpServer server;

	static void serve() throws IOException {
		if (DIR.mkdirs()) {
			for (int i = 1; i <= 8; i++) write("lollipop" + i + ".png", 1600, 1000);
			write("lollipop_huge1.png", 2560, 1280);
			write("lollipop_huge2.png", 2560, 1280);
			write("other.png", 1600, 1000);
		}
		try {
			server = SearchServer.start(DIR);
		} catch (BindException alreadyServing) {
		}
	}

	/** Stops the search replacement until the next serve(). */
	static void stop() {
		server.stop(0);
	}

	static String url(String name) {
		return "http://127.0.0.1/images/" + name;
	}

	private static void write(String name, int width, int height) throws IOException {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", new File(DIR, name));
	}
}
