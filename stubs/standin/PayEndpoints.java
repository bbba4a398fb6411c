// Stand-in for the game's pay server (detail, confirmation page, recheck), served by GameServer.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs are HMAC-SHA256 of "sku|imei" under a key drawn at class load, so recheck passes only a
 * sign that confirmation issued in the same JVM run for the same sku and imei; detail skips skus
 * that Catalogue does not know.
 */
public class PayEndpoints {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    static void register(HttpServer server) {
        server.createContext("/pay/detail", ex -> {
            JSONObject out = new JSONObject();
            try {
                for (String sku : GameServer.params(ex).getOrDefault("sku", "").split(",")) {
                    Catalogue.Item item = Catalogue.get(sku);
                    if (item != null) {
                        out.put(sku, new JSONObject().put("name", item.name).put("price", item.price)
                                .put("priceStr", item.priceStr).put("description", item.description));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            GameServer.reply(ex, 200, "application/json", out.toString());
        });
        server.createContext("/pay/confirmation", ex -> {
            Map<String, String> p = GameServer.params(ex);
            if (Catalogue.get(p.get("sku")) == null) {
                GameServer.reply(ex, 404, "text/plain", "unknown sku");
                return;
            }
            GameServer.reply(ex, 200, "text/html", "<html><body><script>CAPay.saveSign('"
                    + sign(p.get("sku"), p.get("imei")) + "');CAPay.close();</script></body></html>");
        });
        server.createContext("/pay/recheck", ex -> {
            Map<String, String> p = GameServer.params(ex);
            if (Catalogue.get(p.get("sku")) == null || !sign(p.get("sku"), p.get("imei")).equals(p.get("sign"))) {
                GameServer.reply(ex, 403, "text/plain", "sign not issued");
                return;
            }
            GameServer.reply(ex, 200, "application/json", "{\"code\":1,\"sku\":\"" + p.get("sku") + "\"}");
        });
    }

    /** The sign the server issues for a sku bought on a device: HMAC-SHA256 under a per-run key. */
    private static String sign(String sku, String imei) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((sku + "|" + imei).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
