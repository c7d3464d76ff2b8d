package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain stand-in for the app's catalogue server (EnglishConversationJson.txt and
 * EnglishConversationUpdate.txt) and its more-apps server (more_app_json.xml), not the real
 * servers. Serves the files of one folder on 127.0.0.1 at a free port; a missing file gives 404.
 * In .txt/.json/.xml/.html files the text {{BASE}} becomes "http://127.0.0.1:PORT", so the
 * media, image and page links in the data point back at this server.
 */
public class StubServer {

    private final File m_root;
    private final HttpServer m_server;
    private final ExecutorService m_executor = Executors.newCachedThreadPool();

    private StubServer(File root) throws IOException {
        m_root = root;
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/", this::serve);
        m_server.setExecutor(m_executor);
        m_server.start();
    }

    public static StubServer start(File root) throws IOException {
        return new StubServer(root);
    }

    public int getPort() {
        return m_server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getPort() + "/" + path;
    }

    public void stop() {
        m_server.stop(0);
        m_executor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        File file = new File(m_root, ex.getRequestURI().getPath());
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = "application/octet-stream";
        if (ext.equals("txt") || ext.equals("json") || ext.equals("xml") || ext.equals("html")) {
            type = (ext.equals("html") ? "text/html" : "text/plain") + "; charset=utf-8";
            String text = new String(body, StandardCharsets.UTF_8);
            body = text.replace("{{BASE}}", "http://127.0.0.1:" + getPort()).getBytes(StandardCharsets.UTF_8);
        } else if (ext.equals("mp3")) {
            type = "audio/mpeg";
        } else if (ext.equals("png")) {
            type = "image/png";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // Start: java stubserver.StubServer [folder]; prints the port, serves until killed.
    public static void main(String[] args) throws IOException {
        StubServer server = start(new File(args.length > 0 ? args[0] : "stubs/www"));
        System.out.println(server.getPort());
    }
}
