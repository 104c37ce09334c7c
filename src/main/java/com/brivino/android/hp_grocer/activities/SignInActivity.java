/*
 * Signs a user in against the web service and offers a forgot-password path that texts a one-time
 * string. On open it reads the optional Flag extra, binds the views and fetches every registered
 * email in the background. A sign-in click posts the email and password; a "Succeed" result
 * fetches the user's record, saves it in the SessionManager, and then callActivity opens the
 * screen chosen by the flag. A forgot-password click checks the email against the fetched list,
 * fetches that user and sends the random string by SMS, asking for SEND_SMS first and replaying
 * the click once it is granted. When a session already exists, the form is filled with the stored
 * email and locked.
 */
package com.brivino.android.hp_grocer.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.UserInfo_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends AppCompatActivity {
    /**
     * Filled by the response to getUserEmails. Until that response arrives the list is empty, so
     * every forgot-password lookup falls through to the invalid-email toast.
     */
    ArrayList<String> userEmailIds = new ArrayList<String>();
    /**
     * Stays 0 when no Flag extra is passed. callActivity sends 1 to the cart, 2 to the text order
     * screen and any other value to the user home.
     */
    int mFlag = 0;
    /**
     * Set from the email field when sign-in is clicked and read later by signInResult. The details
     * fetched are therefore for the email that was submitted, not for whatever the field holds
     * when the reply arrives.
     */
    String email_Id = null;
    Context mContext;

    TextInputLayout mTextInput_Email_SignIn ;
    EditText mEdit_EmailId;
    TextInputLayout mTextInput_Password_SignIn;
    EditText mEdit_Passwd;
    Button mButton_SignIn;
    TextView mTextForgotPasswd;
    TextView mTextNewUser ;


    SessionManager sessionManager;
    /**
     * Formatted once in onCreate, so the session records when this screen was opened, not when the
     * server accepted the credentials.
     */
    String mCurrentDate;
    UserInfo_Pojos userInfo_pojo;
    private static final String JSON_TAG = "JsonObjectRequest";
    private static final String TAG = "SignIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mContext = this;

        // getExtras() returns null when the activity is started without extras, and the resulting
        // exception is caught so mFlag keeps 0. A bundle without a "Flag" key also yields 0 from
        // getInt.
        try {
            Log.e("Login: ", "" + getIntent().getExtras().getInt("Flag"));
            mFlag = getIntent().getExtras().getInt("Flag");
        } catch (Exception e) {
            Log.e("Log Exception: ", "" + e);
        }
        // The views must be bound before the listeners below are attached. The email list request
        // starts here so it can finish before the user reaches the forgot-password link.
        initiateMembers();
        getUserEmails();

        DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDateFormat.setLenient(false);
        Date mToday = new Date();

        mCurrentDate = mDateFormat.format(mToday);

        sessionManager = new SessionManager(mContext);
        userInfo_pojo = new UserInfo_Pojos();

        mButton_SignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one error is reported per click, and an empty email is reported before the
                // password. Errors set here are never cleared in this class, so they stay visible
                // on later clicks.
                if (mEdit_EmailId.getText().toString().isEmpty()) {
                    mTextInput_Email_SignIn.setError("Enter Valid Email Address");
                } else if (mEdit_Passwd.getText().toString().isEmpty()) {
                    mTextInput_Password_SignIn.setError("Enter Valid Password");

                } else {
                    // The check only asks whether an active network exists, so a queued request
                    // can still fail and land in its error listener.
                    if (isNetworkConnected()) {
                        email_Id = mEdit_EmailId.getText().toString();

                        authenticateUser(email_Id);
                    } else {
                        L.t(mContext, "No Internet Connection Found!");
                    }
                }
            }
        });

        mTextForgotPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    if (mEdit_EmailId.getText().toString().isEmpty()) {
                        mTextInput_Email_SignIn.setError("Enter Valid Email Address");
                    } else {

                        Log.e("Emails: ", "" + userEmailIds.size());
                        // ArrayList.contains uses equals, so this is an exact, case-sensitive
                        // match against the fetched list. Extra spaces or different letter case
                        // make the lookup miss.
                        if (userEmailIds.contains(mEdit_EmailId.getText().toString())) {
                            // A new 10-character string is made on every click, including the
                            // click replayed after the SMS permission is granted.
                            String mRandomPass = randomString();
                            Log.e("RandomPass", " generated");


                            // Send OTP password if SMS permission granted
                            getUserData(mEdit_EmailId.getText().toString(), mRandomPass);
                            Log.e("Email_Status:", "Email Found");

                        } else {
                            Log.e("Email_Status:", "Email not available!");
                            Toast.makeText(mContext, getResources().getString(R.string.error_invalid_email), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }


            }
        });

        mTextNewUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignInActivity.this, RegisterUserActivity.class));
                finish();
            }
        });

        // This runs after the listeners are set. Disabled views ignore clicks, so while a session
        // exists only the new-user link and the up arrow still act.
        if (sessionManager.isLoggedIn()) {
            Log.e("User Logged in: ", "" + sessionManager.getUserInfo().get(SessionManager.USER_EMAIL));
            mEdit_EmailId.setText(sessionManager.getUserInfo().get(SessionManager.USER_EMAIL));
            mEdit_EmailId.setEnabled(false);
            mEdit_Passwd.setEnabled(false);
            mButton_SignIn.setEnabled(false);
            mTextForgotPasswd.setEnabled(false);
        }
    }

    /**
     * Fetches all users with a GET and keeps only their email ids for the forgot-password check.
     * Errors are only logged, which leaves the list as it was.
     */
    private void getUserEmails() {

        final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getAllUser(), (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("UserResponse: ", "" + response);

                        // A fresh list is built on each response, so only emails from the latest
                        // reply count.
                        userEmailIds = new ArrayList<String>();
                        for (int i = 0; i < JsonParser.parseAllUsersData(response, mContext).size(); i++) {
                            userEmailIds.add(JsonParser.parseAllUsersData(response, mContext).get(i).getEmailId());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SignInVE1: ", "" + error);
                error.printStackTrace();
            }
        });
        // With zero retries, one failed attempt goes straight to the error listener.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    /**
     * Fetches the full record for an email that passed the forgot-password check. temp_passwd is
     * captured by the listener, so the same string generated at click time reaches the SMS.
     */
    private void getUserData(String email_Id, final String temp_passwd) {

        final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getUser(email_Id), (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The parsed record supplies the mobile number, first name and email that
                        // sendTempPassword uses.
                        UserInfo_Pojos userInfo_pojo = JsonParser.parseUserData(response, mContext);
                        // Send password to user via SMS
                        setUserData(userInfo_pojo, temp_passwd);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SignInVE1: ", "" + error);
                error.printStackTrace();
                L.t(mContext, getString(R.string.error_server));
            }
        });
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    /**
     * Passes straight on to sendTempPassword, with the arguments in that method's order.
     */
    private void setUserData(UserInfo_Pojos userInfo_pojo, String mRandomPass) {

        // Send OTP via SMS
        sendTempPassword(mRandomPass, userInfo_pojo);
    }

    /**
     * Texts the random string to the user's mobile number. Without SEND_SMS on API 23 or later, it
     * only asks for the permission with request code 10 and returns, and
     * onRequestPermissionsResult then replays the click. With the permission, the PendingIntent is
     * handed to sendTextMessage as its sent callback. NewPassword_Activity therefore opens when
     * the system reports the send, carrying the email as user_Id and the same string as
     * login_Pass.
     */
    private void sendTempPassword(String mRandomPass, UserInfo_Pojos userInfo_pojo) {
        Log.e("Mobile", ": " + userInfo_pojo.getMobileNo());
        String mSMSBody = "Hello " + userInfo_pojo.getfName() + " your OTP string is\n" + mRandomPass + "\nUse it to set your new password";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 10);
                return;
            }
        } else {
            try {

                Intent mIntentNewPass = new Intent(getApplicationContext(), NewPassword_Activity.class).putExtra("user_Id", userInfo_pojo.getEmailId())
                        .putExtra("login_Pass", mRandomPass);
                // Uses request code 0 and no flags. The activity is started by the system when the
                // send result is reported, not here.
                PendingIntent mPendingIntentNewPass = PendingIntent.getActivity(getApplicationContext(), 0, mIntentNewPass, 0);

                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(userInfo_pojo.getMobileNo(), null, mSMSBody, mPendingIntentNewPass, null);
            } catch (Exception e) {
                // Any failure while building the intent or sending the message ends with a
                // try-later toast, and the user stays on this screen.
                Log.e("SMS_Exception", ": " + e);
                Toast.makeText(mContext, "Unable to send the OTP, please try later!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once SMS may be sent, the OTP that was asked for is sent after all
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // performClick runs the whole forgot-password handler again: the network, email and
            // list checks repeat, a new random string is generated and the user record is fetched
            // again before sending.
            mTextForgotPasswd.performClick();
        }
    }

    /**
     * Each of the 10 characters is drawn uniformly with SecureRandom from 26 lowercase letters and
     * 10 digits. That gives 36^10, about 3.66 × 10^15, possible strings.
     */
    private String randomString() {
        char[] mCharacters = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder mStringBuilder = new StringBuilder();
        SecureRandom mRandom = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            mStringBuilder.append(mCharacters[mRandom.nextInt(mCharacters.length)]);
        }
        return mStringBuilder.toString();
    }

    /**
     * Binds the form views; every listener and later method depends on these references being set
     * first.
     */
    private void initiateMembers() {
        mTextInput_Email_SignIn =findViewById(R.id.textInput_Email_SignIn);
        mEdit_EmailId = findViewById(R.id.editText_EmailId_SignIn);
        mTextInput_Password_SignIn =findViewById(R.id.textInput_Password_SignIn);
        mEdit_Passwd = findViewById(R.id.editText_Password_SignIn);
        mButton_SignIn = findViewById(R.id.button_SignIn);
        mTextForgotPasswd = findViewById(R.id.textView_forgetPassword);
        mTextNewUser = findViewById(R.id.textView_NewUser);
    }


    /**
     * Posts the email and the current password field as a JSON body, then passes the "result"
     * string of the JSON reply to signInResult. A reply that is not JSON or has no "result" key
     * shows the server error toast, as does a network error.
     */
    private void authenticateUser(String email_Id) {

        try {
            String mStringUrl = WebServiceUrl.signIn_User();
            JSONObject userObj = new JSONObject();
            userObj.put("email",email_Id);
            userObj.put("password",mEdit_Passwd.getText().toString());
            // Serialized once here; getBody returns its UTF-8 bytes whenever Volley asks for the
            // body.
            final String mRequestBody = userObj.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST,mStringUrl ,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            Log.i("LOG_VOLLEY", response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String  mSuccess = jsonObject.getString("result");
                                Log.e("Volley Response ", mSuccess);
                                signInResult(mSuccess);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                L.t(mContext, getString(R.string.error_server));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    L.t(mContext, getString(R.string.error_server));
                }
            }
            ) {
                // Overriding the content type and the body makes StringRequest send raw JSON
                // instead of form-encoded parameters.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = "Ok " + response.statusCode;
                    } else if (response.statusCode == 400) {
                        responseString = "Error "+ response.statusCode;
                    }
                    // The parent parse decodes the body with the response charset, and that string
                    // is what onResponse receives.
                    return super.parseNetworkResponse(response);
                }
            };

            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            // An exception while building the JSON or queuing the request is only printed, and the
            // user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Only the exact string "Succeed" counts as success. Any other value, including one with
     * different letter case, shows the invalid-credentials toast.
     */
    private void signInResult(String mResult){

        if(mResult.equals("Succeed")){
            // login successfully
            getUserDetails(email_Id);
        }
        else{
            Toast.makeText(mContext, "Invalid Email Id or Password", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the signed-in user's record and stores it in the session with the typed password,
     * the mobile number parsed as a long and mCurrentDate. It then opens the next screen. The
     * mobile number must be plain digits for Long.parseLong. The session is written before
     * callActivity, so the next screen already sees the user as logged in.
     */
    private void getUserDetails(String mEmail_Id) {

        final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getUser(mEmail_Id), (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        UserInfo_Pojos userInfo_pojo = JsonParser.parseUserData(response, mContext);
                        Log.e("Parsed Email"," " + userInfo_pojo.getEmailId());
                        // Save user data in the session
                        sessionManager.createLoginSession(userInfo_pojo.getuId(), userInfo_pojo.getEmailId(), mEdit_Passwd.getText().toString(),
                                userInfo_pojo.getfName(), Long.parseLong(userInfo_pojo.getMobileNo()), mCurrentDate,
                                userInfo_pojo.getlName(), userInfo_pojo.getImage());


                        // Load next activity
                        callActivity(userInfo_pojo);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SignInVE1: ", "" + error);
                error.printStackTrace();
                L.t(mContext, getString(R.string.error_server));
            }
        });
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance().getRequestQueue().add(mJsonObjectRequest);

    }


    // Opens the next screen according to the intent flag
    private void callActivity(UserInfo_Pojos userInfo_pojo) {

        Toast.makeText(mContext, "Sign-In Successful ", Toast.LENGTH_SHORT).show();

        //call next screen based on flag
        if (mFlag == 1) {
            //Go to cart screen
            startActivity(new Intent(SignInActivity.this, Cart_Activity.class));
            // Finishing removes sign-in from the back stack, so Back from the next screen does not
            // return here.
            finish();
        } else if (mFlag == 2) {
            //Go to text order screen
            startActivity(new Intent(SignInActivity.this, TextOrder_Activity.class));
            finish();
        } else {
            startActivity(new Intent(SignInActivity.this, UserHomeActivity.class));
            finish();
            Log.e("LoginStatus0: ", "" + sessionManager.isLoggedIn());
        }
        finish();
    }

    // Checking network status
    public boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no default network. Any non-null value
        // counts as online, even a network that is still connecting.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like Back and closes this screen.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
