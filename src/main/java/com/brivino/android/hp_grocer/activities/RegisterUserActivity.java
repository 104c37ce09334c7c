/*
 * Collects six sign-up fields, validates them on the button click and posts the new account to the
 * server as a JSON body. The click handler flags every empty field, then checks that the password
 * and its confirmation match and that a network is active before calling registerUser.
 * registerUser builds the JSON with one shared timestamp and queues a StringRequest on the
 * VolleySingleton queue. The result string in the reply decides, in registrationResult, whether
 * SignInActivity opens or an error is shown. The two view arrays and ERRORS are parallel, indexed
 * by field position.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new user signs up: the details are sent to the server, and a registered user goes on to
 * sign in.
 */
public class RegisterUserActivity extends AppCompatActivity {

    Context mContext;

    /*Layout Members: first name, last name, email, mobile, password, confirm password*/
    TextInputLayout[] mTextInputs_Register;
    /**
     * Same order as mTextInputs_Register and ERRORS; index 4 is the password and 5 its
     * confirmation, and registerUser reads the values by these fixed indices.
     */
    EditText[] mEditTexts_Register;
    Button mButton_Register;
    /**
     * ERRORS[i] is shown on mTextInputs_Register[i] when field i is empty, so adding a field means
     * adding an entry at the same index in all three arrays.
     */
    private static final String[] ERRORS = {"Enter First Name", "Enter Last Name", "Enter Valid Email Address",
            "Enter Mobile No.", "Enter Password", "Re-enter Password"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        mContext = this;
        setTitle("New User");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        initializeMembers();

        mButton_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean filled = true;
                // The loop checks every field instead of stopping at the first empty one, so an
                // all-empty form shows six errors at once; it also clears the errors on fields
                // that are now filled.
                for (int i = 0; i < mEditTexts_Register.length; i++) {
                    if (mEditTexts_Register[i].getText().toString().isEmpty()) {
                        mTextInputs_Register[i].setError(ERRORS[i]);
                        filled = false;
                    } else {
                        mTextInputs_Register[i].setError(null);
                    }
                }
                if (!filled) {
                    return;
                }
                // Only reached with all fields filled, and the loop above has just cleared any old
                // mismatch error on index 5, so that error reappears only while the passwords
                // still differ, as with "abc123" against "abc321"; in that case no request is
                // sent.
                if (!mEditTexts_Register[4].getText().toString().equals(mEditTexts_Register[5].getText().toString())) {
                    mTextInputs_Register[5].setError("Re-entered password not matching with Password");
                } else if (isNetworkConnected()) {
                    registerUser();
                } else {
                    L.t(mContext, getString(R.string.error_no_internet));
                }
            }
        });
    }

    private void initializeMembers() {
        mTextInputs_Register = new TextInputLayout[]{
                findViewById(R.id.textInput_FirstName_Register),
                findViewById(R.id.textInput_LastName_Register),
                findViewById(R.id.textInput_Email_Register),
                findViewById(R.id.textInput_Mobile_Register),
                findViewById(R.id.textInput_Password_Register),
                findViewById(R.id.textInput_ConfirmPassword_Register)};
        mEditTexts_Register = new EditText[]{
                findViewById(R.id.editText_FirstName_Register),
                findViewById(R.id.editText_LastName_Register),
                findViewById(R.id.editText_Email_Register),
                findViewById(R.id.editText_Mobile_Register),
                findViewById(R.id.editText_Password_Register),
                findViewById(R.id.editText_ConfirmPassword_Register)};
        mButton_Register = findViewById(R.id.button_Register);
    }

    /**
     * Sends the new user to the server as JSON, keyed as the server's user record is.
     */
    private void registerUser() {
        try {
            // Formatted in the device's default time zone; setLenient affects only parsing, so it
            // has no effect on this format call.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setLenient(false);
            // One timestamp is used for both created_at and updated_at, so the two fields match
            // exactly.
            String mCurrentDate = dateFormat.format(new Date());
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("first_name", mEditTexts_Register[0].getText().toString());
            jsonBody.put("last_name", mEditTexts_Register[1].getText().toString());
            jsonBody.put("email", mEditTexts_Register[2].getText().toString());
            jsonBody.put("mobile", mEditTexts_Register[3].getText().toString());
            // The confirmation field is only compared on the device and is not sent.
            jsonBody.put("password", mEditTexts_Register[4].getText().toString());
            jsonBody.put("created_at", mCurrentDate);
            jsonBody.put("updated_at", mCurrentDate);
            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceUrl.addNewUser(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("LOG_VOLLEY", response);
                            try {
                                // The server's reply must be JSON with a result field; a reply
                                // that is not such JSON is printed and the user sees no message.
                                registrationResult(new JSONObject(response).getString("result"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error is only logged; the form stays open with no
                    // message.
                    Log.e("LOG_VOLLEY", error.toString());
                }
            }) {
                // Overriding the content type and body makes this StringRequest post raw JSON; the
                // default StringRequest body comes from getParams, which is not overridden here.
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        // Returning null leaves the request without a body.
                        return null;
                    }
                }
            };
            VolleySingleton.getInstance().addToRequestQueue(stringRequest);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is queued.
            e.printStackTrace();
        }
    }

    private void registrationResult(String result) {
        // Exact string match: "User_Added" opens sign-in and finishes this screen, so Back does
        // not return to the filled form. "Email_Exists" keeps the form open for a different
        // address. Any other result gets the generic try-later message.
        if (result.equals("User_Added")) {
            Toast.makeText(mContext, "Registration Successful, please Sign In", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mContext, SignInActivity.class));
            finish();
        } else if (result.equals("Email_Exists")) {
            L.t(mContext, "This Email Id is already registered!");
        } else {
            L.t(mContext, "Unable to register right now, please try later!");
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when the system reports an active network; null means none, and then no request is
        // sent.
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like Back.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
