// Stand-in for the game's servers (pay and update): one HTTPS server on loopback, with a key and certificate
// made at start for the hosts that the app names. The app's requests reach it through the JVM's
// https.proxyHost/https.proxyPort (a CONNECT tunnel here), with the app's own URLs unchanged; the JVM trusts
// that certificate. http.proxyHost/http.proxyPort point at a plain server that serves nothing, so that no
// request leaves the machine.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class GameServer {
    /** The newest build the update server offers. */
    public static volatile int latestBuild = Integer.getInteger("standin.build", 4);
    /** The hosts that the app's URLs name, and the update server's download host. */
    private static final String HOSTS = "SAN=dns:api.example,dns:update.example,ip:192.168.1.52";
    private static final String PASSWORD = "standin";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "game-server");
        t.setDaemon(true);
        return t;
    });
    private static HttpsServer server;
    private static HttpServer plain;
    private static ServerSocket tunnel;
    private static SSLContext tls;

    /** Starts the servers once, and points this JVM's proxy settings and TLS trust at them. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            tls = tls();
            server = HttpsServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(POOL);
            PayEndpoints.register(server);
            UpdateEndpoint.register(server);
            server.start();
            plain = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
            plain.setExecutor(POOL);
            plain.start();
            tunnel = new ServerSocket(0, 50, LOOPBACK);
            POOL.execute(GameServer::acceptTunnels);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(plain.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** A new RSA key with a self-signed certificate for HOSTS, made by the JDK's keytool. */
    private static SSLContext tls() throws Exception {
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD,
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=standin", "-ext", HOSTS).redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** The https proxy: answers each CONNECT and then carries its bytes to the HTTPS server and back. */
    private static void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return;
            }
            POOL.execute(() -> {
                try (client) {
                    InputStream in = client.getInputStream();
                    // The CONNECT request's head: every tunnel leads to the one HTTPS server.
                    for (int last = 0, c; last != 0x0d0a0d0a && (c = in.read()) != -1; ) {
                        last = last << 8 | c;
                    }
                    Socket upstream = new Socket(LOOPBACK, server.getAddress().getPort());
                    client.getOutputStream().write(
                            "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    POOL.execute(() -> copy(upstream, client));
                    copy(client, upstream);
                } catch (IOException e) {
                    // the client left before its tunnel opened
                }
            });
        }
    }

    /** Copies FROM's bytes to TO until either end closes, then closes both. */
    private static void copy(Socket from, Socket to) {
        try (from; to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // one end closed: the tunnel is done
        }
    }

    /** The query and form-body parameters of a request, URL-decoded. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
