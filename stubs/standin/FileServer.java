/*
 * Stand-in for the vendor's web server, which cannot be had. A small static file server
 * (com.sun.net.httpserver) serving one folder that it builds when it starts:
 *   ZH_WIFI_Config.xml   the file MenuActivity downloads: FontItem entries (FontName,
 *                        FontDownloadUrl1, FontDownloadUrl2) and one VersionInfo (LastVersion,
 *                        RealseDate, VersionDescription, DownloadUrl), all as attributes, the
 *                        layout FontXmlFileReadOrWite parses
 *   Font/<name>.ttf      copies of fonts this machine has (DejaVu, Debian's fonts-dejavu-core)
 *                        under the names the config file gives; Font2/ holds the same files for
 *                        the second (backup) address
 *   Apk/ZH_WIFI.apk      an APK stand-in (a small zip)
 *   downloadWIFI.asp     the about page
 * The addresses in the config file point back at this server. Only the path of a request counts,
 * so the server also answers requests sent to it as an HTTP proxy for the vendor's host
 * (java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>).
 *
 * Start: FileServer <port> [last version] [host the app reaches it by]  then point
 * MenuActivity.urlDownload at the printed config address (tests set the field), or use it as
 * the proxy above.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileServer {

	public static final String CONFIG_NAME = "ZH_WIFI_Config.xml";
	public static final String APK_PATH = "Apk/ZH_WIFI.apk";
	public static final String ABOUT_PAGE = "downloadWIFI.asp";
	public static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";

	/** Font name shown in the app, file name in the config, font copied from FONT_DIR. */
	public static final String[][] FONTS = {
		{ "DejaVu Sans", "DejaVuSans.ttf", "DejaVuSans.ttf" },
		{ "DejaVu Serif", "DejaVuSerif.ttf", "DejaVuSerif.ttf" },
		{ "DejaVu Sans Mono", "DejaVuSansMono.ttf", "DejaVuSansMono.ttf" },
	};

	private final HttpServer server;
	private final File root;
	private final String base;

	public FileServer(int port, String lastVersion, String host) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://" + host + ":" + server.getAddress().getPort() + "/";
		root = Files.createTempDirectory("vendor-web").toFile();
		build(lastVersion);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	public FileServer(int port, String lastVersion) throws IOException {
		this(port, lastVersion, "127.0.0.1");
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		delete(root);
	}

	/** Address of the server's root, ending in "/". */
	public String url() {
		return base;
	}

	/** The folder served. */
	public File root() {
		return root;
	}

	private void build(String lastVersion) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ZH_WIFI_Config>\n<Fonts>\n");
		for (String[] font : FONTS) {
			File src = new File(FONT_DIR, font[2]);
			if (!src.isFile()) {
				throw new IOException(src + " is missing (Debian package fonts-dejavu-core)");
			}
			for (String dir : new String[] { "Font", "Font2" }) {
				File dst = new File(root, dir + "/" + font[1]);
				dst.getParentFile().mkdirs();
				Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			xml.append("<FontItem FontName=").append(attr(font[0]))
				.append(" FontDownloadUrl1=").append(attr(base + "Font/" + font[1]))
				.append(" FontDownloadUrl2=").append(attr(base + "Font2/" + font[1])).append("/>\n");
		}
		xml.append("</Fonts>\n<VersionInfo LastVersion=").append(attr(lastVersion))
			.append(" RealseDate=").append(attr("2024-05-20"))
			.append(" VersionDescription=").append(attr("Version " + lastVersion + ": downloaded fonts & faster sending."))
			.append(" DownloadUrl=").append(attr(base + APK_PATH)).append("/>\n</ZH_WIFI_Config>\n");
		Files.write(new File(root, CONFIG_NAME).toPath(), xml.toString().getBytes("UTF-8"));

		File apk = new File(root, APK_PATH);
		apk.getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(("Manifest-Version: 1.0\nImplementation-Version: " + lastVersion + "\n").getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();

		String page = "<html><head><meta charset=\"UTF-8\"><title>Download</title></head><body>"
			+ "<h1>LED Wi-Fi app</h1><p>Latest version " + lastVersion + "</p>"
			+ "<p><a href=\"" + base + APK_PATH + "\">Download the APK</a></p></body></html>";
		Files.write(new File(root, ABOUT_PAGE).toPath(), page.getBytes("UTF-8"));
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(root, path).getCanonicalFile();
		boolean inside = file.getPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!inside || !file.isFile() || !ex.getRequestMethod().equals("GET")) {
			byte[] body = ("Not found: " + path).getBytes("UTF-8");
			ex.sendResponseHeaders(404, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", type(file.getName()));
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String type(String name) {
		if (name.endsWith(".xml")) {
			return "text/xml; charset=UTF-8";
		} else if (name.endsWith(".ttf")) {
			return "font/ttf";
		} else if (name.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (name.endsWith(".asp")) {
			return "text/html; charset=UTF-8";
		}
		return "application/octet-stream";
	}

	private static String attr(String s) {
		return "\"" + s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;") + "\"";
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: FileServer <port> [last version] [host]");
			System.exit(2);
		}
		String version = args.length > 1 ? args[1] : "3.03.17";
		String host = args.length > 2 ? args[2] : "127.0.0.1";
		final FileServer s = new FileServer(Integer.parseInt(args[0]), version, host);
		s.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				s.stop();
			}
		});
		System.out.println("Vendor web stand-in serving " + s.root() + " at " + s.url());
		System.out.println("Config file: " + s.url() + CONFIG_NAME);
	}
}
