// Stand-in for the web system: a page calling the client's functions, uploads stored in
// store/INFO_ID/, dossier notices printed.
import com.sun.net.httpserver.*;
import java.io.*;
import java.nio.file.*;
import java.util.regex.*;

public class FeeServer {

	static final String PAGE = """
		<body onload="folder.value=getTempDir()"><script>
		for (let id of ['version', 'photos', 'folder', 'suffix', 'info', 'bill', 'blk', 'typ']) document.write(id + ' <input id=' + id + '> ')
		</script><p><button onclick="answer.innerText=checkVersion(version.value)">checkVersion</button> <button onclick=
		"answer.innerText=clientUpload(photos.value.split(','), folder.value, suffix.value, info.value, bill.value, blk.value,
		typ.value)">clientUpload</button> <b id=answer></b>""";

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ex -> answer(ex, PAGE));
		server.createContext("/servlet/UploadServlet", FeeServer::upload);
		server.createContext("/servlet/UploadDossierServlet", FeeServer::dossier);
		server.start();
		System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	static void upload(HttpExchange ex) throws IOException {
		String boundary = "--" + ex.getRequestHeaders().getFirst("Content-Type").split("boundary=")[1];
		Path dir = null;
		for (String part : new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1").split(boundary)) {
			Matcher m = Pattern.compile("name=\"(.*?)\"(; filename=\"(.*?)\")?.*?\r\n\r\n").matcher(part);
			if (!m.find()) continue;
			String data = part.substring(m.end(), part.length() - 2);
			if (m.group(3) != null) Files.write(Files.createDirectories(dir).resolve(m.group(3)), data.getBytes("ISO-8859-1"));
			else if (m.group(1).equals("INFO_ID")) dir = Path.of("store", data);
		}
		answer(ex, "ok");
	}

	static void dossier(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getQuery().replaceAll(".*_ID=([^&]*).*", "$1");
		System.out.println(ex.getRequestURI() + " " + Files.list(Path.of("store", id)).sorted().toList());
		answer(ex, "ok");
	}

	static void answer(HttpExchange ex, String text) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/html");
		ex.sendResponseHeaders(200, 0);
		ex.getResponseBody().write(text.getBytes());
		ex.close();
	}
}
