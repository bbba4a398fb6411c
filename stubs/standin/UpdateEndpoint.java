// Stand-in for the game's update server: /api/packagecheck tells whether a build newer than the app's exists,
// and the download URL that it gives serves a small placeholder apk.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;

public class UpdateEndpoint {

    static void register(HttpServer server) {
        server.createContext("/api/packagecheck", exchange -> {
            Map<String, String> p = GameServer.params(exchange);
            int build = GameServer.latestBuild;
            String body = Integer.parseInt(p.get("pkg_build")) < build
                    ? "{\"code\":1,\"data\":{\"version_id\":\"1." + build + "\",\"build_id\":" + build
                    + ",\"description\":\"<p>Faster levels<br/>New skins</p>\",\"download\":\"https://update.example/"
                    + p.get("pkg_name") + "-" + build + ".apk\"}}"
                    : "{\"code\":0}";
            GameServer.reply(exchange, 200, "application/json", body);
        });
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".apk")) {
                GameServer.reply(exchange, 200, "application/vnd.android.package-archive", "placeholder apk " + path);
            } else {
                GameServer.reply(exchange, 404, "text/plain", "not found");
            }
        });
    }

}
