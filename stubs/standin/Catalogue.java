// Stand-in data shared by the game's pay server and Play billing: the products the game sells,
// read from catalogue.json beside this file.
package standin;

import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

public final class Catalogue {
    private static JSONObject products;

    public static final class Item {
        public final String sku, name, price, priceStr, description;

        Item(String sku, JSONObject o) {
            this.sku = sku;
            name = o.optString("name");
            price = o.optString("price");
            priceStr = o.optString("priceStr");
            description = o.optString("description");
        }

        public long priceMicros() {
            return new BigDecimal(price).movePointRight(6).longValueExact();
        }
    }

    /** The product for SKU, or null when the catalogue has none. */
    public static synchronized Item get(String sku) {
        if (products == null) {
            try (InputStream in = Catalogue.class.getResourceAsStream("catalogue.json")) {
                products = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("catalogue.json unreadable", e);
            }
        }
        JSONObject o = products.optJSONObject(sku);
        return o == null ? null : new Item(sku, o);
    }
}
