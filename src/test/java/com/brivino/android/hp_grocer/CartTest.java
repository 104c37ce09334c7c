/*
 * Robolectric tests of the shopping cart. Home's cards and the product list put products into the
 * local cart table, and Cart_Activity bills what it holds, with shipping that depends on the
 * chosen location and on the total. Tests wait on the main looper through AppTest's helpers and
 * follow each screen the app starts. The cart field reads and seeds the same table the screens
 * change, so each tap can be checked against what it stored.
 */
package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.activities.Cart_Activity;
import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class CartTest extends AppTest {

    private final Cart_OperationsDb cart = new Cart_OperationsDb(app());

    /**
     * Clicks the control with this id inside a RecyclerView row; the inherited tap instead clicks
     * a ListView position.
     */
    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void cardsAndProductListsPutProductsInTheCart() throws Exception {
        afternoon();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.recycler_product);
        // Waits for ten cards and then for every pending request, so all answers have landed
        // before the taps.
        awaitRows(cards, 10);
        awaitNetwork();
        tap(row(cards, 0), R.id.textView_AddProduct);
        // The first card is product 9, and one tap stores one unit of it.
        assertEquals(1, cart.selectProductCount(9));
        // The new row's created-at stamp must read as now, within ten minutes.
        assertNow(cart.getCartProducts().get(0).getProduct_CreatedAt());
        assertEquals("Cart (1)", menuTitle(home, R.id.action_cart));

        home.findViewById(R.id.textView_viewMore).performClick();
        ShowProductsActivity products = follow(ShowProductsActivity.class);
        RecyclerView list = products.findViewById(R.id.recycler_ProductList);
        awaitRows(list, 10);
        // Row 0 is product 9 again, so it already shows the unit added on Home.
        View chips = row(list, 0);
        assertEquals("1", text(chips, R.id.textView_ProductCount_List));
        tap(chips, R.id.textView_ProductAddCart_List);
        assertEquals("2", text(chips, R.id.textView_ProductCount_List));
        // Row 1 is product 7; the checkout bar appears once the cart has items.
        tap(row(list, 1), R.id.textView_ProductAddCart_List);
        assertEquals(View.VISIBLE, products.findViewById(R.id.linearLt_Checkout).getVisibility());
        assertEquals("3", text(products, R.id.textView_Badge_Checkout));
        assertEquals("590.0", text(products, R.id.textView_Cost_Checkout));

        // Two removals take product 9 from 2 to 0, which deletes its row and leaves only product
        // 7.
        tap(chips, R.id.textView_ProductRemoveCart_List);
        tap(chips, R.id.textView_ProductRemoveCart_List);
        assertEquals("0", text(chips, R.id.textView_ProductCount_List));
        assertEquals(Arrays.asList(7), cart.selectCartProducts());
        assertEquals("550.0", text(products, R.id.textView_Cost_Checkout));

        products.findViewById(R.id.textView_Checkout).performClick();
        awaitRows((RecyclerView) follow(Cart_Activity.class).findViewById(R.id.recycler_ShoppingList), 1);
    }

    @Test
    public void theCartBillsItsItemsAndTheirChanges() {
        // Arguments run count, product id, title, description, price, stamp, image URL, quantity;
        // the counts here give three units in all.
        cart.addProduct2Cart(2, 2, "Banana Robusta", "Ripe bananas", "45.00", "", "http://store.example/public/uploads/products/banana%20robusta.png", 40);
        cart.addProduct2Cart(1, 3, "Onion", "Red onions", "30.00", "", "http://store.example/public/uploads/products/onion.png", 60);
        Cart_Activity screen = fromHomeMenu(R.id.action_cart, Cart_Activity.class);
        RecyclerView items = screen.findViewById(R.id.recycler_ShoppingList);
        awaitRows(items, 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearLt_Purchase).getVisibility());
        assertEquals("3", text(screen, R.id.textView_Bill_CartCount));
        // Worked bill: 2 × 45 + 1 × 30 = 120; with 24 shipping the total is 144.
        assertEquals("120.0", text(screen, R.id.textView_Bill_CartTotal));
        assertEquals("24", text(screen, R.id.textView_Bill_ShippingCharge));
        assertEquals("144.0", text(screen, R.id.textView_Bill_TotalPrice));

        ((Spinner) screen.findViewById(R.id.spinner_Bill_Location)).setSelection(1);
        // Location 1 raises shipping to 40, so the total becomes 120 + 40 = 160.
        await(() -> text(screen, R.id.textView_Bill_ShippingCharge).equals("40"));
        assertEquals("160.0", text(screen, R.id.textView_Bill_TotalPrice));

        // Row 0 holds the bananas: 3 × 45 = 135, and the cart total is 135 + 30 = 165.
        tap(row(items, 0), R.id.textView_ShoppingList_AddProduct);
        assertEquals("3", text(row(items, 0), R.id.textView_ShoppingList_ProductCount));
        assertEquals("135.0", text(row(items, 0), R.id.textView_ShoppingList_ProductCost));
        assertEquals("4", text(screen, R.id.textView_Bill_CartCount));
        assertEquals("165.0", text(screen, R.id.textView_Bill_CartTotal));

        // Removing the only onion deletes its row rather than keeping it at zero.
        tap(row(items, 1), R.id.textView_ShoppingList_RemoveProduct);
        assertEquals(Arrays.asList(2), cart.selectCartProducts());
        assertEquals("135.0", text(screen, R.id.textView_Bill_CartTotal));

        // Removing the last row empties the table and restarts the cart screen in its empty state.
        // Without a signed-in user here, its empty-cart prompt leads to sign-in.
        tap(row(items, 0), R.id.textView_ShoppingList_Remove);
        assertEquals(0, cart.selectCartCount());
        Cart_Activity empty = follow(Cart_Activity.class);
        empty.findViewById(R.id.textView_EmptyCart).performClick();
        assertTrue(started(SignInActivity.class));
    }

    @Test
    public void shippingIsFreeAboveFourHundredNinetyNineWhateverTheLocation() {
        // Worked total: 550 + 20 = 570, which is above 499, so shipping stays 0 at either
        // location.
        cart.addProduct2Cart(1, 7, "Basmati Rice", "Long grain rice", "550.00", "", "", 12);
        cart.addProduct2Cart(1, 9, "Potato Chips", "Salted chips", "20.00", "", "", 90);
        Cart_Activity screen = fromHomeMenu(R.id.action_cart, Cart_Activity.class);
        RecyclerView items = screen.findViewById(R.id.recycler_ShoppingList);
        awaitRows(items, 2);
        assertEquals("0", text(screen, R.id.textView_Bill_ShippingCharge));
        ((Spinner) screen.findViewById(R.id.spinner_Bill_Location)).setSelection(1);
        // Lets the spinner's selection callback run before the bill is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", text(screen, R.id.textView_Bill_ShippingCharge));
        assertEquals("570.0", text(screen, R.id.textView_Bill_TotalPrice));

        tap(row(items, 0), R.id.textView_ShoppingList_Remove);
        // Only the 20 item is left, so shipping 24 applies: 20 + 24 = 44. After one more unit the
        // total is 40 + 24 = 64, and the shipping offer is shown.
        assertEquals("20.0", text(screen, R.id.textView_Bill_CartTotal));
        assertEquals("24", text(screen, R.id.textView_Bill_ShippingCharge));
        assertEquals("44.0", text(screen, R.id.textView_Bill_TotalPrice));
        tap(row(items, 0), R.id.textView_ShoppingList_AddProduct);
        assertEquals("24", text(screen, R.id.textView_Bill_ShippingCharge));
        assertEquals("64.0", text(screen, R.id.textView_Bill_TotalPrice));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_shippingOffer_billDet).getVisibility());
    }

    @Test
    public void cancelEmptiesTheCartAndAnEmptyCartOffersShoppingWhenSignedIn() throws Exception {
        cart.addProduct2Cart(1, 5, "Amul Taaza Milk", "Toned milk", "54.00", "", "", 80);
        Cart_Activity screen = fromHomeMenu(R.id.action_cart, Cart_Activity.class);
        // Cancel clears the whole table and returns to Home.
        screen.findViewById(R.id.textView_Cancel).performClick();
        assertEquals(0, cart.selectCartCount());
        assertTrue(started(HomeActivity.class));

        // With a user signed in, an empty cart hides the purchase bar and its prompt leads to
        // Home.
        signedInUser("Shopper", "shopper@test.example");
        Cart_Activity empty = Robolectric.buildActivity(Cart_Activity.class).setup().get();
        assertEquals(View.GONE, empty.findViewById(R.id.linearLt_Purchase).getVisibility());
        assertEquals("Start Shopping Now!", text(empty, R.id.textView_EmptyCart));
        empty.findViewById(R.id.textView_EmptyCart).performClick();
        assertTrue(started(HomeActivity.class));
    }

    @Test
    public void theCartTableKeepsOneRowAProductAndSumsUnitsAndAmounts() {
        cart.addProduct2Cart(3, 1, "Apple", "Red", "25.5", "2026-12-01 10:00:00", "apple.png", 10);
        cart.addProduct2Cart(2, 2, "Milk", "Toned", "10", "2026-12-01 10:00:00", "milk.png", 5);
        // Units sum across rows to 3 + 2 = 5, and the amount is 3 × 25.5 + 2 × 10 = 96.5.
        assertEquals(5, cart.selectCartCount());
        assertEquals(96.5, cart.selectPurchaseAmmt(), 0.001);

        // Adding product 1 again leaves its first row untouched, with the same count, title and
        // price.
        cart.addProduct2Cart(7, 1, "Apple again", "Red", "99", "2026-12-01 10:00:00", "apple.png", 10);
        assertEquals(3, cart.selectProductCount(1));
        assertEquals(96.5, cart.selectPurchaseAmmt(), 0.001);

        // Sets product 2 to four units at 10: 76.5 + 40 = 116.5.
        cart.updateProductInCart(4, 2, "10", "2026-12-01 11:00:00");
        assertEquals(116.5, cart.selectPurchaseAmmt(), 0.001);
        // Rows come back in insertion order, so index 0 is the first apple.
        SellingItems_Pojos apple = cart.getCartProducts().get(0);
        assertEquals("Apple", apple.getProduct_Title());
        assertEquals("25.5", apple.getProduct_Price());
        assertEquals(3, apple.getProduct_count().intValue());
        assertEquals("10", apple.getProduct_Quantity());

        cart.removeProductFromCart(1);
        // Removing an id that is not in the cart changes nothing.
        cart.removeProductFromCart(42);
        assertEquals(Arrays.asList(2), cart.selectCartProducts());
        assertEquals(0, cart.selectProductCount(1));

        cart.emptyCart();
        assertEquals(0, cart.selectCartCount());
        assertEquals(0.0, cart.selectPurchaseAmmt(), 0.0);
        assertTrue(cart.getCartProducts().isEmpty());
        // After emptyCart the table accepts new rows again.
        cart.addProduct2Cart(1, 1, "Apple", "Red", "25.5", "", "", 10);
        assertEquals(1, cart.selectCartCount());
    }
}
