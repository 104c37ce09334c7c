/*
 * Lets a user who received a one-time code set a new password. The launching intent supplies the
 * user's email and the expected code. The button handler checks the three fields in order, stamps
 * the current time and sends the new password with that timestamp as a JSON PUT through the shared
 * Volley queue. The server's reply is read for a "result" string, and only the value
 * Password_Updated sends the user on to HomeActivity with a prompt to sign in again.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPassword_Activity extends AppCompatActivity {
    /*Layout Members*/
    TextInputLayout mTextInput_OldPass;
    /**
     * Holds the one-time code the user types; its hint is replaced in intializeMembers, and its
     * text must equal tempPassword before anything is sent.
     */
    EditText mEditText_OldPassword_NewPAsswd;
    EditText mEditText_Password_NewPAsswd;
    EditText mEditText_ConfirmPassword_NewPAsswd;
    Button mButton_Change_NewPAsswd;

    /*Volley Members*/
    String URL = null;
    /**
     * Created fresh on each valid click with the password, then completed with updated_at inside
     * updateAccountInfo, so it must exist before that method runs.
     */
    JSONObject jsonBody;
    /*Populate the Session Manager class */
    SessionManager sessionManager;

    Context mContext;
    /**
     * userEmail selects the endpoint through WebServiceUrl.changePassword, and tempPassword is the
     * code the typed value must match exactly; both are read from the intent extras in onCreate.
     */
    String userEmail = null;
    String tempPassword = null;
    /**
     * Timestamp of the current click, sent to the server as updated_at.
     */
    String mCurrentDate;
    boolean mNetworkStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        /* Action Bar Members*/
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mContext = this;
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        setTitle(getResources().getString(R.string.new_Password));
        /*Getting login credentials data from the previous Activity*/
        userEmail = getIntent().getExtras().getString("user_Id");
        tempPassword = getIntent().getExtras().getString("login_Pass");

        // To get the current time when the password is changed
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        // Views must be bound before the click listener is attached below, otherwise the button
        // reference is still null.
        intializeMembers();
        Toast.makeText(mContext, getResources().getString(R.string.waiting_otp_message), Toast.LENGTH_LONG).show();
        mButton_Change_NewPAsswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, so only one field
                // shows an error at a time. For example, a correct code with an empty confirmation
                // marks only the confirmation field. The code comparison is exact and
                // case-sensitive.
                if (mEditText_OldPassword_NewPAsswd.getText().toString().isEmpty()) {
                    mEditText_OldPassword_NewPAsswd.setError("Enter OTP String");
                } else if (!mEditText_OldPassword_NewPAsswd.getText().toString().equals(tempPassword)) {
                    mEditText_OldPassword_NewPAsswd.setError("OTP is incorrect");
                } else if (mEditText_Password_NewPAsswd.getText().toString().isEmpty()) {
                    mEditText_Password_NewPAsswd.setError("Enter New Password");
                } else if (mEditText_ConfirmPassword_NewPAsswd.getText().toString().isEmpty()) {
                    mEditText_ConfirmPassword_NewPAsswd.setError("Re-enter Password");
                } else if (!mEditText_Password_NewPAsswd.getText().toString().equals(mEditText_ConfirmPassword_NewPAsswd.getText().toString())) {
                    mEditText_ConfirmPassword_NewPAsswd.setError("Re-entered password not matching with Password");
                } else {
                    // The network is queried only after every field check passes; without a
                    // network nothing is sent and only a toast is shown.
                    mNetworkStatus = isNetworkConnected();
                    if (mNetworkStatus) {
                        // Any exception from building the URL, the JSON or the request is caught
                        // below and shown as a toast instead of ending the activity.
                        try {
                            mCurrentDate = dateFormat.format(new Date());
                            jsonBody = new JSONObject();
                            URL = WebServiceUrl.changePassword(userEmail);
                            // The password goes in first; updateAccountInfo adds the timestamp to
                            // the same object before serializing it.
                            jsonBody.put("password", mEditText_Password_NewPAsswd.getText().toString());
                            updateAccountInfo(URL, mCurrentDate);
                        } catch (Exception e) {
                            L.t(mContext, "Exception: " + e);
                        }
                    } else {
                        L.t(mContext, "No Internet Connection Found!");
                    }
                }
            }
        });
    }

    /**
     * Serializes jsonBody once into mRequestBody, so later changes to the field do not alter a
     * request that is already queued. The success listener expects a JSON object with a string
     * "result". Both a malformed reply and a Volley error end in the same server-error toast.
     */
    private void updateAccountInfo(String URL, String time_Stamp) {
        try {
            jsonBody.put("updated_at", time_Stamp);
            final String mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("LOG_VOLLEY", response);
                    String result = null;
                    try {
                        // A reply that is not JSON, or that lacks "result", throws JSONException
                        // and is reported as a server error without reaching updationResult.
                        JSONObject resp = new JSONObject(response);
                        result = resp.getString("result");
                        Log.e("Updation Result: ", "" + result);
                        Log.e("Updation Response ", result);
                        updationResult(result);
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
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email_address", userEmail);
                    return params;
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
                        responseString = String.valueOf(response.statusCode);
                        String ok = "Ok " + responseString;
                    } else if (response.statusCode == 400) {
                        String error = "Error " + responseString;
                    }

                    // The body is decoded by StringRequest into the string that onResponse
                    // receives.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Added to the app-wide queue. The listeners run later on the main thread, after this
            // method has returned.
            VolleySingleton.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any result other than Password_Updated changes nothing beyond the earlier log, so the user
     * stays on this screen. On success HomeActivity is started on top, and this activity is not
     * finished.
     */
    private void updationResult(String result) {
        if (result.equals("Password_Updated")) {
            Toast.makeText(mContext, "Please SignIn with new Password", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, HomeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Binds the views by id and relabels the layout's old-password field so that it asks for the
     * OTP string.
     */
    private void intializeMembers() {
        mTextInput_OldPass = findViewById(R.id.textInput_OldPass);
        mTextInput_OldPass.setHint("Enter OTP string here");
        mEditText_OldPassword_NewPAsswd = findViewById(R.id.editText_OldPassword_Profile);
        mEditText_Password_NewPAsswd = findViewById(R.id.editText_Password_Profile);
        mEditText_ConfirmPassword_NewPAsswd = findViewById(R.id.editText_ConfirmPassword_Profile);
        mButton_Change_NewPAsswd = findViewById(R.id.button_Change_Password);
    }

    /**
     * Returns true as soon as ConnectivityManager reports an active network; null network info
     * counts as offline.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key, and the call still falls through to
        // return the superclass result.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
