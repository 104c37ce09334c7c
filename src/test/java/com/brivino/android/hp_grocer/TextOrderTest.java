package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;
import com.brivino.android.hp_grocer.activities.TextOrder_Activity;
import com.brivino.android.hp_grocer.extras.CustomDialog_TextOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TextOrderTest extends AppTest {

    @Test
    public void aTextOrderAfterSignInExplainsItselfAndIsPlaced() throws Exception {
        newUser("Texter", "texter@test.example");
        signIn(fromHomeMenu(R.id.action_textOrder, SignInActivity.class), "texter@test.example", "secret1");
        TextOrder_Activity screen = follow(TextOrder_Activity.class);

        Dialog howTo = ShadowDialog.getLatestDialog();
        assertTrue(howTo instanceof CustomDialog_TextOrder);
        assertTrue(howTo.isShowing());
        howTo.findViewById(R.id.textView_gotIt_custDial).performClick();
        assertFalse(howTo.isShowing());

        ((EditText) screen.findViewById(R.id.editText_orderText_textOrder)).setText("2 kg sugar\n1 litre oil");
        screen.findViewById(R.id.textView_submitOrder_textOrder).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog placed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(text(placed.getWindow().getDecorView(), android.R.id.message).startsWith("Thank you for shopping"));
        placed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> started(HomeActivity.class));
    }

    @Test
    public void anEmptyOrUnsentTextOrderSaysTryLater() throws Exception {
        signedInUser("Blank", "blank@test.example");
        TextOrder_Activity screen = Robolectric.buildActivity(TextOrder_Activity.class).setup().get();
        screen.findViewById(R.id.textView_submitOrder_textOrder).performClick();
        await(() -> "Unable to place order right now, please try later!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CustomDialog_TextOrder.class, ShadowDialog.getLatestDialog().getClass());

        ShadowToast.reset();
        serverDown();
        ((EditText) screen.findViewById(R.id.editText_orderText_textOrder)).setText("1 kg rice");
        screen.findViewById(R.id.textView_submitOrder_textOrder).performClick();
        await(() -> "Unable to place order right now, please try later!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
