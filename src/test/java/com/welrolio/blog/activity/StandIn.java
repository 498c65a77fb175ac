package com.welrolio.blog.activity;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：启动 stubs/StandInServer.java (替身服务器)，收下它打印的日志
 */
public class StandIn {
	public static final Path UPDATE = Paths.get("target/update.json");
	private static final List<String> log = new ArrayList<String>();
	private static Process process;
	private static long offset;

	/** 发布一个版本的升级记录；此前的日志清掉 */
	public static void publish(String version, String description) throws Exception {
		synchronized (log) {
			log.clear();
		}
		Files.write(UPDATE, ("{\"android_version\":\"" + version
				+ "\",\"android_download_url\":\"http://api.example/blog-" + version
				+ ".apk\",\"android_updata_description\":\"" + description + "\"}")
				.getBytes(StandardCharsets.UTF_8));
	}

	public static void start() throws Exception {
		start(0);
	}

	/** clockOffset：替身服务器的钟比本机快的秒数 */
	public static synchronized void start(long clockOffset) throws Exception {
		if (process != null && process.isAlive() && offset == clockOffset) {
			return;
		}
		stop();
		if (!Files.exists(UPDATE)) {
			publish("1.0", "");
		}
		offset = clockOffset;
		synchronized (log) {
			log.clear();
		}
		process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dclock.offset=" + clockOffset, "stubs/StandInServer.java", UPDATE.toString())
				.redirectErrorStream(true).start();
		final Process started = process;
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream(),
					StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					System.out.println("stand-in: " + line);
					synchronized (log) {
						log.add(line);
						log.notifyAll();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		waitFor("listening");
	}

	public static synchronized void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	/** 等日志里出现含 text 的一行，返回这一行 */
	public static String waitFor(String text) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		synchronized (log) {
			while (System.currentTimeMillis() < end) {
				for (String line : log) {
					if (line.contains(text)) {
						return line;
					}
				}
				log.wait(200);
			}
			fail("stand-in never logged \"" + text + "\": " + log);
			return null;
		}
	}
}
