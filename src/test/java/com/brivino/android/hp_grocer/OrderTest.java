/*
 * Follows one order from start to finish: a new backend user, two cart rows in the local database,
 * and the cart opened from Home's menu. Ordering while signed out asks for sign-in and then
 * returns to the cart, and ordering again sends the payment and its items and shows the bill. The
 * backend's payment history and purchased items are then read directly, and confirming the bill
 * empties the cart and opens Home.
 */
package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.activities.Cart_Activity;
import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.Payments_Pojos;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class OrderTest extends AppTest {

    @Test
    public void anOrderAsksForSignInThenSendsThePaymentAndShowsItsBill() throws Exception {
        // assertNow parses the stamp in the same shifted default zone, so a stamp written in local
        // time still matches the real clock; letRequestsEnd restores the zone afterwards.
        afternoon();
        int userId = newUser("Buyer", "buyer@test.example").getuId();
        Cart_OperationsDb cart = new Cart_OperationsDb(app());
        cart.addProduct2Cart(2, 2, "Banana Robusta", "Ripe bananas", "45.00", "2026-12-01 10:00:00", "", 40);
        cart.addProduct2Cart(1, 3, "Onion", "Red onions", "30.00", "2026-12-01 10:00:00", "", 60);
        Cart_Activity screen = fromHomeMenu(R.id.action_cart, Cart_Activity.class);

        screen.findViewById(R.id.textView_Order).performClick();
        SignInActivity signIn = follow(SignInActivity.class);
        // Sign-in opened from the cart carries Flag 1, where the text-order menu entry gives 2.
        assertEquals(1, signIn.getIntent().getIntExtra("Flag", 0));
        signIn(signIn, "buyer@test.example", "secret1");
        // A successful sign-in starts the cart again; follow builds that new screen and it shows
        // both stored rows.
        screen = follow(Cart_Activity.class);
        awaitRows((RecyclerView) screen.findViewById(R.id.recycler_ShoppingList), 2);

        screen.findViewById(R.id.textView_Order).performClick();
        // One task at a time: the bill shows once the server has confirmed every item, not before
        for (long end = System.currentTimeMillis() + 10000; !(ShadowDialog.getLatestDialog() instanceof AlertDialog); Thread.sleep(1)) {
            // The loop fails after ten seconds without a bill.
            assertTrue("no bill in time", System.currentTimeMillis() < end);
            // At most one queued task runs per pass, and the 1 ms sleep lets network threads post
            // their answers between tasks.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Two cart rows were sent, one per product.
        assertEquals(2, Cart_Activity.itemCount);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String bill = text(dialog.getWindow().getDecorView(), android.R.id.message);
        assertTrue(bill, bill.startsWith("Thank you for shopping at HP Grocers"));
        assertTrue(bill, bill.contains("Customer Name: Buyer Tester"));
        assertTrue(bill, bill.contains("Total Items: 3"));
        assertTrue(bill, bill.contains("Total Shopping Amount: 144.0"));
        assertTrue(bill, bill.contains("1] Banana Robusta, Price: 45,"));
        assertTrue(bill, bill.contains("2] Onion, Price: 30,"));

        awaitNetwork();
        // The backend is read directly to confirm that exactly one payment was stored for this
        // user.
        ArrayList<Payments_Pojos> orders = JsonParser.parsePaymentHistory(new JSONObject(call("GET", WebServiceUrl.paymentHistory(userId), null)), app());
        assertEquals(1, orders.size());
        // The payment's time stamp must lie within ten minutes of the present moment.
        assertNow(orders.get(0).getUpdated_at());
        ArrayList<SellingItems_Pojos> items = JsonParser.parsePurchasedItems(
                new JSONObject(call("GET", WebServiceUrl.purchasedProducts(orders.get(0).getPayment_id()), null)), app());
        assertEquals(2, items.size());
        // The first purchased item keeps the count of 2 it had in the cart.
        assertEquals(2, items.get(0).getProduct_count().intValue());

        // Confirming the bill must clear the local cart and start Home.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> cart.selectCartCount() == 0);
        assertTrue(started(HomeActivity.class));
    }
}
