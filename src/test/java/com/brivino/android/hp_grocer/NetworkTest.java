/*
 * The connectivity shadow is set to report no active network while the backend keeps answering, so
 * any request that was sent would still reach the backend and could be seen there. Home, a product
 * list, sign-in, registration and ordering from the cart are each run in turn. Every one is
 * checked for its message, an empty list, or the absence of a record on the backend.
 */
package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.activities.Cart_Activity;
import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.RegisterUserActivity;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens that check the network say so when there is none, and send nothing. */
public class NetworkTest extends AppTest {

    @Test
    public void withoutANetworkTheScreensSayNoConnectionAndSendNothing() throws Exception {
        // Only the device's network state changes; the backend itself is still up.
        noNetwork();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("0", text(home, R.id.textViewItemCounter));
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());

        // The product screen is opened directly with extras, and awaitNetwork ensures no request
        // is pending before the empty list is read.
        ShowProductsActivity products = Robolectric.buildActivity(ShowProductsActivity.class, new Intent().putExtra("parent", "Tab2Frg")
                .putExtra("M_CatID", 2).putExtra("Sub_CatId", 0).putExtra("Sub_CatTitle", "Dairy")).setup().get();
        awaitNetwork();
        assertEquals(0, ((RecyclerView) products.findViewById(R.id.recycler_ProductList)).getAdapter().getItemCount());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The reset makes the toast read afterwards come from this click, not from Home's earlier
        // one.
        ShadowToast.reset();
        signIn(signIn, "asha@example.com", "asha123");
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());

        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        int[] fields = {R.id.editText_FirstName_Register, R.id.editText_LastName_Register, R.id.editText_Email_Register,
                R.id.editText_Mobile_Register, R.id.editText_Password_Register, R.id.editText_ConfirmPassword_Register};
        // Every field gets the same digits, so the password and its confirmation match.
        for (int field : fields) {
            ((EditText) register.findViewById(field)).setText("9000000009");
        }
        ShadowToast.reset();
        register.findViewById(R.id.button_Register).performClick();
        assertEquals("No Internet Connection Found!", ShadowToast.getTextOfLatestToast());
        awaitNetwork();
        // The test takes an id of 0 from the parsed lookup to mean no user was registered under
        // that email.
        assertEquals(0, user("9000000009").getuId());

        // With a signed-in user and a cart row, ordering gets past the sign-in step and reaches
        // the network check.
        signedInUser("Offline", "offline@test.example");
        new Cart_OperationsDb(app()).addProduct2Cart(1, 5, "Amul Taaza Milk", "Toned milk", "54.00", "", "", 80);
        Cart_Activity cart = Robolectric.buildActivity(Cart_Activity.class).setup().get();
        cart.findViewById(R.id.textView_Order).performClick();
        assertEquals("Please check internet connectivity of your Device!", ShadowToast.getTextOfLatestToast());
        // Neither a sign-in prompt nor a bill may appear.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
