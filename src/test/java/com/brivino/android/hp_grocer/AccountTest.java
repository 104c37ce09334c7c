/*
 * Robolectric tests that drive the account screens as a user would, then check both the views and
 * the server's stored data. Each test reaches a screen from the home menu or builds it directly,
 * types into fields and clicks. The inherited AppTest helpers, such as follow, await, awaitNetwork
 * and call, wait for the next screen, a toast or the network, and query the server. Covered paths
 * are sign-in, registration, a forgotten password by SMS code, profile and address edits, a
 * rotation, a password change, purchase history and sign-out.
 */
package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.NewPassword_Activity;
import com.brivino.android.hp_grocer.activities.Purchased_ProductDetail_Activity;
import com.brivino.android.hp_grocer.activities.RegisterUserActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;
import com.brivino.android.hp_grocer.activities.UserHomeActivity;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


public class AccountTest extends AppTest {

    /**
     * Sets text straight into the EditText, bypassing the keyboard; the id must name an EditText
     * or the cast fails.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the TextInputLayout error, where the sign-in and registration forms put their
     * messages; fieldError reads the EditText's own error, which the profile and password forms
     * use.
     */
    private static CharSequence error(android.app.Activity screen, int id) {
        return ((TextInputLayout) screen.findViewById(id)).getError();
    }

    private static CharSequence fieldError(android.app.Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    private static void awaitToast(final String text) {
        // equals is called on the expected text, so a null latest toast just means keep waiting.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean signsIn(String email, String password) throws Exception {
        // The body is built by string concatenation with no escaping, so emails and passwords
        // passed here must hold no quotes or backslashes; success means the reply contains
        // "Succeed".
        return call("POST", WebServiceUrl.signIn_User(), "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").contains("Succeed");
    }

    /** Taps an entry of the account's list and waits for its detail to be filled from the server. */
    private static void open(UserHomeActivity account, int option) {
        // Positions used by the tests: 0 account details, 1 address, 2 change password, 3 purchase
        // history.
        tap((ListView) account.findViewById(R.id.listView_UserPrivileges), option);
        awaitNetwork();
    }

    @Test
    public void signInFlagsEmptyFieldsRefusesAWrongPasswordAndOpensTheAccount() {
        SignInActivity screen = fromHomeMenu(R.id.action_myAccount, SignInActivity.class);
        // Validation goes field by field: with both fields empty the email is flagged first, and a
        // filled email with an empty password flags the password.
        signIn(screen, "", "");
        assertEquals("Enter Valid Email Address", error(screen, R.id.textInput_Email_SignIn));
        signIn(screen, "asha@example.com", "");
        assertEquals("Enter Valid Password", error(screen, R.id.textInput_Password_SignIn));

        signIn(screen, "asha@example.com", "wrong");
        awaitToast("Invalid Email Id or Password");
        // A refused sign-in must leave the session signed out.
        assertFalse(new SessionManager(app()).isLoggedIn());

        signIn(screen, "asha@example.com", "asha123");
        UserHomeActivity account = follow(UserHomeActivity.class);
        SessionManager session = new SessionManager(app());
        assertTrue(session.isLoggedIn());
        // The session returns the user id and the mobile as strings, so the id is compared as "1".
        assertEquals("1", session.getUserInfo().get(SessionManager.USER_ID));
        assertEquals("9876543210", session.getUserInfo().get(SessionManager.USER_MOBILE));
        // The password typed must not appear among the values of the login preferences file.
        assertFalse(app().getSharedPreferences("Mahashakti_Login", 0).getAll().containsValue("asha123"));
        assertEquals("Hello Asha,", text(account, R.id.textViewUserProfile_Heading));
    }

    @Test
    public void aNewUserRegistersAndSignsInAndTheSameEmailIsRefusedAfter() {
        SignInActivity signIn = fromHomeMenu(R.id.action_myAccount, SignInActivity.class);
        // The new-user link on the sign-in screen opens registration.
        signIn.findViewById(R.id.textView_NewUser).performClick();
        RegisterUserActivity register = follow(RegisterUserActivity.class);
        // An all-empty submit must flag every one of the six layouts, since the click handler
        // checks all fields before stopping.
        register.findViewById(R.id.button_Register).performClick();
        for (int id : new int[]{R.id.textInput_FirstName_Register, R.id.textInput_LastName_Register, R.id.textInput_Email_Register,
                R.id.textInput_Mobile_Register, R.id.textInput_Password_Register, R.id.textInput_ConfirmPassword_Register}) {
            assertTrue(error(register, id) != null);
        }
        type(register, R.id.editText_FirstName_Register, "Neha");
        type(register, R.id.editText_LastName_Register, "Kale");
        type(register, R.id.editText_Email_Register, "neha@test.example");
        type(register, R.id.editText_Mobile_Register, "9000000002");
        type(register, R.id.editText_Password_Register, "neha123");
        type(register, R.id.editText_ConfirmPassword_Register, "neha321");
        register.findViewById(R.id.button_Register).performClick();
        assertEquals("Re-entered password not matching with Password", error(register, R.id.textInput_ConfirmPassword_Register));
        // Waiting for the network and then finding no started screen proves that the mismatch
        // stopped the request.
        awaitNetwork();
        assertEquals(0, startedScreens().size());

        type(register, R.id.editText_ConfirmPassword_Register, "neha123");
        register.findViewById(R.id.button_Register).performClick();
        // A matching pair gets User_Added back, which starts SignInActivity.
        signIn = follow(SignInActivity.class);
        signIn(signIn, "neha@test.example", "neha123");
        UserHomeActivity account = follow(UserHomeActivity.class);
        assertEquals("Hello Neha,", text(account, R.id.textViewUserProfile_Heading));
        // The profile form shows what was registered, read back from the server.
        open(account, 0);
        assertEquals("Neha", text(account, R.id.editText_FirstName_Profile));
        assertEquals("9000000002", text(account, R.id.editText_Mobile_Profile));

        // A second register screen, built directly, reuses the same email, so the server's
        // Email_Exists reply must show the duplicate message and start no sign-in.
        RegisterUserActivity again = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        type(again, R.id.editText_FirstName_Register, "Other");
        type(again, R.id.editText_LastName_Register, "Person");
        type(again, R.id.editText_Email_Register, "neha@test.example");
        type(again, R.id.editText_Mobile_Register, "9000000003");
        type(again, R.id.editText_Password_Register, "other1");
        type(again, R.id.editText_ConfirmPassword_Register, "other1");
        again.findViewById(R.id.button_Register).performClick();
        awaitToast("This Email Id is already registered!");
        assertFalse(started(SignInActivity.class));
    }

    @Test
    public void forgotPasswordSendsAnOtpBySmsThatSetsTheNewPassword() throws Exception {
        newUser("Otp", "otp@test.example");
        SignInActivity signIn = fromHomeMenu(R.id.action_myAccount, SignInActivity.class);
        // Waits for the sign-in screen's network work; the next test shows that without the
        // server's answer, a known email is reported as unregistered.
        awaitNetwork();
        type(signIn, R.id.editText_EmailId_SignIn, "nobody@test.example");
        signIn.findViewById(R.id.textView_forgetPassword).performClick();
        // The toast is checked right after the click with no wait, so the lookup must answer at
        // once.
        assertEquals("This Email Id is not registered!", ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.editText_EmailId_SignIn, "otp@test.example");
        signIn.findViewById(R.id.textView_forgetPassword).performClick();
        await(() -> shadowOf(signIn).getLastRequestedPermission() != null);
        // SEND_SMS is requested at run time; the test grants it and passes the result to
        // onRequestPermissionsResult itself.
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(signIn).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS);
        signIn.onRequestPermissionsResult(shadowOf(signIn).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        await(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("9000000001", sms.getLastSentTextMessageParams().getDestinationAddress());
        // The code is the second line of the SMS text, after the first newline.
        String otp = sms.getLastSentTextMessageParams().getText().split("\n")[1];
        // Firing the message's sent intent reports the SMS as sent, after which
        // NewPassword_Activity is expected.
        sms.getLastSentTextMessageParams().getSentIntent().send();

        NewPassword_Activity newPassword = follow(NewPassword_Activity.class);
        type(newPassword, R.id.editText_OldPassword_Profile, "not-the-otp");
        newPassword.findViewById(R.id.button_Change_Password).performClick();
        // On this screen the old-password field takes the code, and a wrong code is flagged on
        // that field.
        assertEquals("OTP is incorrect", fieldError(newPassword, R.id.editText_OldPassword_Profile));
        type(newPassword, R.id.editText_OldPassword_Profile, otp);
        type(newPassword, R.id.editText_Password_Profile, "fresh99");
        type(newPassword, R.id.editText_ConfirmPassword_Profile, "fresh98");
        newPassword.findViewById(R.id.button_Change_Password).performClick();
        assertEquals("Re-entered password not matching with Password", fieldError(newPassword, R.id.editText_ConfirmPassword_Profile));
        type(newPassword, R.id.editText_ConfirmPassword_Profile, "fresh99");
        newPassword.findViewById(R.id.button_Change_Password).performClick();
        awaitToast("Please SignIn with new Password");
        assertTrue(started(HomeActivity.class));
        // The new password must be accepted by the server itself, not only by the screen.
        assertTrue(signsIn("otp@test.example", "fresh99"));
    }

    @Test
    public void forgotPasswordBeforeTheUsersCouldBeLoadedFindsNoSuchEmail() throws Exception {
        // With the server unreachable no users are known, so even an existing email is reported as
        // not registered.
        serverDown();
        SignInActivity signIn = fromHomeMenu(R.id.action_myAccount, SignInActivity.class);
        awaitNetwork();
        type(signIn, R.id.editText_EmailId_SignIn, "asha@example.com");
        signIn.findViewById(R.id.textView_forgetPassword).performClick();
        assertEquals("This Email Id is not registered!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAccountAndMyAddressShowTheServersDetailsAndSendChanges() throws Exception {
        afternoon();
        signedInUser("Priya", "priya@test.example");
        UserHomeActivity account = fromHomeMenu(R.id.action_myAccount, UserHomeActivity.class);
        open(account, 0);
        assertEquals("Priya", text(account, R.id.editText_FirstName_Profile));
        assertEquals("priya@test.example", text(account, R.id.editText_EmailId_Profile));
        // The fields start disabled; only ticking a field's checkbox lets it be edited and sent.
        assertFalse(account.findViewById(R.id.editText_FirstName_Profile).isEnabled());
        assertFalse(account.findViewById(R.id.editText_EmailId_Profile).isEnabled());
        account.findViewById(R.id.checkBox_updateFName).performClick();
        assertTrue(account.findViewById(R.id.editText_FirstName_Profile).isEnabled());
        type(account, R.id.editText_FirstName_Profile, "Pooja");
        account.findViewById(R.id.button_Update_Profile).performClick();
        awaitToast("Changes Done to User Account!");
        // Both the stored first name and the stored updated_at are checked, so the update must
        // also send a fresh timestamp.
        assertEquals("Pooja", user("priya@test.example").getfName());
        assertNow(new JSONObject(call("GET", WebServiceUrl.getUser("priya@test.example"), null)).getJSONArray("user").getJSONObject(0).getString("updated_at"));

        // A successful update starts a new UserHomeActivity, so the address entry is opened on
        // that one.
        account = follow(UserHomeActivity.class);
        open(account, 1);
        account.findViewById(R.id.checkBox_updateCityZip).performClick();
        assertTrue(account.findViewById(R.id.editText_Zip_Profile).isEnabled());
        type(account, R.id.editText_City_Profile, "Akola");
        type(account, R.id.editText_Zip_Profile, "444001");
        account.findViewById(R.id.button_UpdateAddress_Profile).performClick();
        awaitToast("Changes Done to User Address!");
        assertEquals("Akola", user("priya@test.example").getCity());
        assertEquals("444001", user("priya@test.example").getZip());
    }

    @Test
    public void anOpenAccountDetailOutlivesARotationAndStillSendsChanges() throws Exception {
        signedInUser("Turn", "turn@test.example");
        ActivityController<UserHomeActivity> controller = Robolectric.buildActivity(UserHomeActivity.class).setup();
        open(controller.get(), 0);
        // recreate rebuilds the activity as a rotation does; the rebuilt screen must keep the open
        // detail, its title and the loaded fields, and its update button must still work.
        UserHomeActivity account = controller.recreate().get();
        awaitNetwork();
        assertEquals("My Account", account.getTitle().toString());
        assertEquals("Turn", text(account, R.id.editText_FirstName_Profile));
        account.findViewById(R.id.checkBox_updateFName).performClick();
        type(account, R.id.editText_FirstName_Profile, "Turned");
        account.findViewById(R.id.button_Update_Profile).performClick();
        awaitToast("Changes Done to User Account!");
        assertEquals("Turned", user("turn@test.example").getfName());
    }

    @Test
    public void theProfileFormsFlagWhatIsMissingAndSendNothing() throws Exception {
        signedInUser("Empty", "empty@test.example");
        UserHomeActivity account = fromHomeMenu(R.id.action_myAccount, UserHomeActivity.class);
        open(account, 0);
        account.findViewById(R.id.checkBox_updateFName).performClick();
        type(account, R.id.editText_FirstName_Profile, "");
        account.findViewById(R.id.button_Update_Profile).performClick();
        // An emptied, enabled field is flagged on the EditText itself.
        assertEquals("Enter First Name", fieldError(account, R.id.editText_FirstName_Profile));

        account = fromHomeMenu(R.id.action_myAccount, UserHomeActivity.class);
        open(account, 1);
        account.findViewById(R.id.checkBox_updateAddressLine).performClick();
        account.findViewById(R.id.button_UpdateAddress_Profile).performClick();
        assertEquals("Enter Address", fieldError(account, R.id.editText_AddrL1_Profile));
        awaitNetwork();
        // No toast at all and an unchanged server name together show that neither form sent
        // anything.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("Empty", user("empty@test.example").getfName());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheRepeatThenSignsOut() throws Exception {
        signedInUser("Mohan", "mohan@test.example");
        UserHomeActivity account = fromHomeMenu(R.id.action_myAccount, UserHomeActivity.class);
        open(account, 2);
        // The old password is compared on the device; the test treats secret1 as the account's
        // current password.
        type(account, R.id.editText_OldPassword_Profile, "guess");
        account.findViewById(R.id.button_Change_Password).performClick();
        assertEquals("Old Password is incorrect", fieldError(account, R.id.editText_OldPassword_Profile));
        type(account, R.id.editText_OldPassword_Profile, "secret1");
        type(account, R.id.editText_Password_Profile, "better22");
        type(account, R.id.editText_ConfirmPassword_Profile, "better23");
        account.findViewById(R.id.button_Change_Password).performClick();
        assertEquals("Re-entered password not matching with Password", fieldError(account, R.id.editText_ConfirmPassword_Profile));
        type(account, R.id.editText_ConfirmPassword_Profile, "better22");
        account.findViewById(R.id.button_Change_Password).performClick();
        awaitToast("Please SignIn again with changed Password");
        // A changed password ends the session, and the server must accept the new one.
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertTrue(signsIn("mohan@test.example", "better22"));
    }

    @Test
    public void purchaseHistoryListsTheOrdersAndViewDetailShowsTheirItems() throws Exception {
        // signedInUser returns the new user's id, and the order is attached to that id.
        int userId = signedInUser("Hari", "hari@test.example");
        String order = call("POST", WebServiceUrl.addPayment(), "{\"user_id\":" + userId + ",\"payment_gateway\":\"Offline-payment\","
                + "\"paid_amount\":\"0.00\",\"payment_status\":\"Pending\",\"updated_at\":\"2026-12-10 10:00:00\"}");
        // Every non-digit is stripped from the reply, so the reply must carry no other digits: a
        // reply of {"id":42} gives "42".
        String orderId = order.replaceAll("[^0-9]", "");
        call("POST", WebServiceUrl.addPaymentItems(), "{\"payment_id\":" + orderId + ",\"item_name\":\"Onion\",\"item_price\":\"30.0\","
                + "\"quantity\":2,\"total_cost\":60.0,\"other_details\":\"Red onions\"}");
        call("POST", WebServiceUrl.addPaymentItems(), "{\"payment_id\":" + orderId + ",\"item_name\":\"Paneer\",\"item_price\":\"90.0\","
                + "\"quantity\":1,\"total_cost\":90.0,\"other_details\":\"Fresh cottage cheese\"}");

        UserHomeActivity account = fromHomeMenu(R.id.action_myAccount, UserHomeActivity.class);
        open(account, 3);
        RecyclerView orders = account.findViewById(R.id.recycler_PurchaseHistory);
        awaitRows(orders, 1);
        assertEquals("2026-12-10 10:00:00", text(row(orders, 0), R.id.textView_PurchaseDate_PurchaseHistory));
        assertEquals("Pending", text(row(orders, 0), R.id.textView_PaymentStatus_PurchaseHistory));
        // The stored "0.00" is shown as "0.0", so the screen converts the amount to a number
        // before display.
        assertEquals("0.0", text(row(orders, 0), R.id.textView_PaidAmmount_PurchaseHistory));

        row(orders, 0).findViewById(R.id.textView_ViewDetail_PurchaseHistory).performClick();
        Purchased_ProductDetail_Activity detail = follow(Purchased_ProductDetail_Activity.class);
        ListView items = detail.findViewById(R.id.listView_PurchasedItems);
        awaitRows(items, 2);
        // The count is the sum of the quantities, 2 + 1 = 3, not the number of item rows, which is
        // 2.
        assertEquals("3", text(detail, R.id.textView_PurchasedItems));
        // Each item row's text starts with the product, price, quantity and total on separate
        // lines.
        assertTrue(items.getAdapter().getItem(0).toString().startsWith("Product: Onion\nPrice: 30.0\nItems Purchased: 2\nTotal Amount: 60.0"));
    }

    @Test
    public void signingOutClearsTheSessionFromTheAccountAndFromAPurchase() throws Exception {
        signedInUser("Leaving", "leaving@test.example");
        UserHomeActivity account = fromHomeMenu(R.id.action_myAccount, UserHomeActivity.class);
        // Signing out from the account menu must clear the session and start both SignInActivity,
        // with FLAG_ACTIVITY_CLEAR_TOP, and HomeActivity.
        shadowOf(account).clickMenuItem(R.id.signOut_User);
        assertFalse(new SessionManager(app()).isLoggedIn());
        List<String> screens = new ArrayList<>();
        for (Intent intent : startedIntents()) {
            screens.add(intent.getComponent().getClassName());
            if (intent.getComponent().getClassName().equals(SignInActivity.class.getName())) {
                // The mask isolates CLEAR_TOP, so other flags on the intent do not affect the
                // check.
                assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        assertTrue(screens.containsAll(Arrays.asList(SignInActivity.class.getName(), HomeActivity.class.getName())));

        signedInUser("Leaving", "leaving2@test.example");
        // The purchase detail screen is built directly with a PaymentId extra, and its own
        // sign-out item must also clear the session.
        Purchased_ProductDetail_Activity detail = Robolectric.buildActivity(Purchased_ProductDetail_Activity.class,
                new Intent(app(), Purchased_ProductDetail_Activity.class).putExtra("PaymentId", 1)).setup().get();
        shadowOf(detail).clickMenuItem(R.id.signOut_User);
        assertFalse(new SessionManager(app()).isLoggedIn());
        assertTrue(started(SignInActivity.class));
    }
}
