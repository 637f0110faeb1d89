/*
 * HTTP server for the tests on a free loopback port. It serves the current feed text for every
 * path and a stub image for /thumb.png, counting image requests. drain lets queued AsyncTasks and
 * main looper work finish.
 */
package com.mivorio.dev320677.app313451;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a feed and stubs/thumb.png on this machine; the feed's localhost:8000 links point here.
 */
final class FeedServer {
	final HttpServer server;
	final String base;
	final AtomicInteger thumbHits = new AtomicInteger();
	String feed;

	FeedServer(String feed) throws Exception {
		// Port 0 lets the system choose a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		this.feed = feed;
		byte[] thumb = Files.readAllBytes(Paths.get("stubs/thumb.png"));
		server.createContext("/", exchange -> {
			// this.feed is read on each request, so a test can swap the feed between fetches.
			byte[] body = exchange.getRequestURI().getPath().equals("/thumb.png") ? thumb : this.feed.replace("http://localhost:8000/", base).getBytes(StandardCharsets.UTF_8);
			// A reference comparison: only the thumb array itself is counted.
			if (body == thumb) {
				thumbHits.incrementAndGet();
			}
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	static String sampleFeed() throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/feed.xml")), StandardCharsets.UTF_8);
	}

	/**
	 * Waits for the AsyncTasks queued so far, twice, since a requery queues thumbnail tasks, and
	 * runs what they post to the UI thread.
	 */
	static void drain() throws Exception {
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			FutureTask marker = new FutureTask(() -> null);
			// SERIAL_EXECUTOR runs one task at a time, in order, so when this marker completes,
			// every task queued before it has finished.
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get(20, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
