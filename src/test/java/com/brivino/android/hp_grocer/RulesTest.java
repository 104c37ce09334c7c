package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.Categories_Pojos;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.pojos.UserInfo_Pojos;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** The rules under the jobs: what the parsers make of the server's answers, and the product URLs. */
public class RulesTest extends AppTest {

    @Test
    public void parsersGiveEmptyListsForNoAnswerAndStopAtABadEntry() throws Exception {
        assertTrue(JsonParser.parseCategories(null, app()).isEmpty());
        assertTrue(JsonParser.parseProductList(new JSONObject(), app()).isEmpty());
        assertTrue(JsonParser.parsePaymentHistory(new JSONObject("{\"other\":[]}"), app()).isEmpty());

        ArrayList<Categories_Pojos> categories = JsonParser.parseCategories(new JSONObject("{\"categories\":["
                + "{\"id\":1,\"title\":\"Dairy\",\"image\":\"dairy.png\"},{\"id\":2,\"title\":\"No image\"},"
                + "{\"id\":3,\"title\":\"Snacks\",\"image\":\"snacks.png\"}]}"), app());
        assertEquals(1, categories.size());
        assertEquals("Dairy", categories.get(0).getCategory());

        ArrayList<SellingItems_Pojos> products = JsonParser.parseProductList(new JSONObject("{\"products\":[{\"id\":4,"
                + "\"image\":\"red apple.png\",\"name\":\"Apple &amp; Pear\",\"description\":\"<b>Fresh</b>\",\"views_count\":7,"
                + "\"price\":\"12.5\",\"mrpprice\":\"15\"}]}"), app());
        SellingItems_Pojos product = products.get(0);
        assertEquals("http://store.example/public/uploads/products/red%20apple.png", product.getProduct_Icon());
        assertEquals("Apple & Pear", product.getProduct_Title());
        assertEquals("Fresh", product.getProduct_Description());
        assertEquals(7, product.getProduct_count().intValue());

        assertEquals("12.0", JsonParser.parsePaymentHistory(new JSONObject("{\"orders\":[{\"id\":1,\"paid_amount\":12,"
                + "\"payment_gateway\":\"g\",\"payment_status\":\"Pending\",\"updated_at\":\"t\"}]}"), app()).get(0).getPaid_amount());

        UserInfo_Pojos blank = JsonParser.parseUserData(new JSONObject("{\"user\":[]}"), app());
        assertEquals(0, blank.getuId());
        assertNull(blank.getEmailId());
    }

    @Test
    public void productListUrlsTakeTheSubCategoryBeforeTheCategory() {
        String base = WebServiceUrl.BASE_URL + "api/get_products/";
        assertEquals(base + "[\"7\"]", WebServiceUrl.getProductList(3, 7));
        assertEquals(base + "[\"3\"]", WebServiceUrl.getProductList(3, 0));
        assertEquals(base + "[\"7\"]", WebServiceUrl.getProductList(0, 7));
        assertNull(WebServiceUrl.getProductList(3, -1));
    }
}
