/*
 * Shows one of four user-profile screens inside a single fragment, picking the layout from an
 * option string and inflating it into a ViewStub. The account and address screens fetch the user
 * record with a GET by email and fill their forms, the password screen only binds its inputs, and
 * purchase history loads payments into a RecyclerView. Every checkbox and button goes to onClick,
 * which validates input, fills the shared jsonBody and URL fields, then calls updateAccountInfo to
 * send a PUT. The server's "result" string then decides which activity opens next. The option must
 * be set through setOptionContent or updateOptionContent before onCreateView runs, and the network
 * flag through getNetworkStatus before any submit.
 */
package com.brivino.android.hp_grocer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.UserHomeActivity;
import com.brivino.android.hp_grocer.adapters.Payment_Adapter;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.Payments_Pojos;
import com.brivino.android.hp_grocer.pojos.UserInfo_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all four layouts, so a single onClick switch serves every
 * checkbox and button. Only the views of the inflated layout get bound, so the fields for the
 * other screens stay null.
 */
public class userProfileDetail_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the layout inflated from the stub; the error listeners take their context and error
     * string from it, so it must be set before any request can fail.
     */
    View inflatedView;
    ViewStub mViewStub_Profile;
    /**
     * Expected values are "My Account", "My Address", "Change Password" and "Purchase History";
     * the same text becomes the activity title and is saved under the key "currentURL".
     */
    String mSelectedOption;

    SessionManager sessionManager;
    /**
     * Parsed from the session's stored string and used only to build the payment-history URL.
     */
    int userID = 0;
    String userEmail = null;
    /**
     * Stored session value that the change-password check compares against the hash of the typed
     * old password.
     */
    String password = null;
    /**
     * Set from outside through getNetworkStatus and saved across recreation; when false, every
     * submit stops with a message instead of sending a request.
     */
    boolean mNetworkStatus;
    private static final String TAG = "UserProfile";

    // Account Info
    CheckBox mCheckBox_updateFName, mCheckBox_updateLName, mCheckBox_updateMobile;
    EditText mEditText_FirstName_Profile, mEditText_LastName_Profile, mEditText_EmailId_Profile, mEditText_Mobile_Profile;
    Button mButton_Update_Profile;

    // Address Info
    CheckBox mCheckBox_updateAddressLine, mCheckBox_updateCityZip, mCheckBox_updateState, mCheckBox_updateCountry;
    EditText mEditText_AddrL1_Profile, mEditText_AddrL2_Profile, mEditText_City_Profile, mEditText_Zip_Profile, mEditText_State_Profile, mEditText_Country_Profile;
    Button mButton_UpdateAddress_Profile;

    // Change Password
    EditText mEditText_OldPassword_Profile, mEditText_Password_Profile, mEditText_ConfirmPassword_Profile;
    Button mButton_Change_Password;

    // Purchase History
    RecyclerView mRecycler_PurchaseHistory;
    Payment_Adapter payment_adapter;

    /**
     * 1 means the account form and 2 means the address form; any other value makes getUserInfo's
     * response fill nothing.
     */
    int mFlag = 0;
    /**
     * Rebuilt on every click, so keys from an earlier submit never carry over into the next
     * request body.
     */
    JSONObject jsonBody;
    private static final String JSON_TAG = "JsonObjectRequest";
    /**
     * onClick sets URL before it calls updateAccountInfo, which reads it; mCurrentDate is filled
     * once in onActivityCreated.
     */
    String URL = null, mCurrentDate;

    /**
     * Despite its name this is a setter; the value is only read later, when a submit button is
     * pressed.
     */
    public void getNetworkStatus(boolean networkStatus) {
        mNetworkStatus = networkStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment gets its option back before onCreateView needs it
        if (savedInstanceState != null) {
            // getString with a "" default turns a missing or null saved option into an empty
            // string, and then onCreateView matches no branch and inflates nothing.
            mSelectedOption = savedInstanceState.getString("currentURL", "");
            mNetworkStatus = savedInstanceState.getBoolean("networkStatus");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Current timestamp, sent as "updated_at" with every update
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setLenient(false);
        Date today = new Date();
        // Computed once per activity creation, not per click: a fragment created at 10:00:00 and
        // submitted at 10:05 still sends "updated_at" as 10:00:00.
        mCurrentDate = formatter.format(today);

        Log.e("DetailFragment", "onActivityCreated()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay identical to the ones read back in onCreate.
        outState.putString("currentURL", mSelectedOption);
        outState.putBoolean("networkStatus", mNetworkStatus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created here, before the user ID, email and stored password are read from it below.
        sessionManager = new SessionManager(getContext());

        Log.e("DetailFragment", "onCreateView() " + mSelectedOption);
        View view = inflater.inflate(R.layout.user_profile_details, container, false);
        mViewStub_Profile = view.findViewById(R.id.viewStub_Profile);

        getActivity().setTitle(mSelectedOption);

        // Integer.parseInt throws NumberFormatException if the stored ID is null or not numeric,
        // which stops the view from being created.
        userID = Integer.parseInt(sessionManager.getUserInfo().get(SessionManager.USER_ID));
        userEmail = sessionManager.getUserInfo().get(SessionManager.USER_EMAIL);
        password = sessionManager.getUserInfo().get(SessionManager.PASSWORD);

        Log.e("UserInfo: ", " Email- " + userEmail);

        // Forces the stub to MATCH_PARENT height so the layout inflated into it takes the full
        // height of the parent.
        ViewGroup.LayoutParams layoutParams = mViewStub_Profile.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mViewStub_Profile.setLayoutParams(layoutParams);

        // Each branch inflates exactly one layout; an option outside the four strings leaves the
        // stub empty and inflatedView null.
        if (mSelectedOption.equals("My Account")) {
            mViewStub_Profile.setLayoutResource(R.layout.user_acc_info);
            inflatedView = mViewStub_Profile.inflate();
            // mFlag has to be set before the request is queued, because the response callback
            // reads it to decide which form to fill.
            mFlag = 1;
            getUserInfo(userEmail, inflatedView);

        } else if (mSelectedOption.equals("My Address")) {
            mViewStub_Profile.setLayoutResource(R.layout.user_address_info);
            inflatedView = mViewStub_Profile.inflate();
            mFlag = 2;
            getUserInfo(userEmail, inflatedView);

        } else if (mSelectedOption.equals("Change Password")) {
            mViewStub_Profile.setLayoutResource(R.layout.user_change_password);
            inflatedView = mViewStub_Profile.inflate();

            // Only binds the inputs; nothing is fetched, since the password form starts empty.
            changePassword(inflatedView);

        } else if (mSelectedOption.equals("Purchase History")) {
            mViewStub_Profile.setLayoutResource(R.layout.user_purchase_history);
            inflatedView = mViewStub_Profile.inflate();

            getPayments(inflatedView);
        }
        return view;
    }

    /**
     * Attaches an adapter with no data first, so the list is empty until the GET for this userID
     * succeeds; the parsed payments then replace the adapter's contents.
     */
    private void getPayments(View inflatedView) {
        payment_adapter = new Payment_Adapter(getContext());
        mRecycler_PurchaseHistory = inflatedView.findViewById(R.id.recycler_PurchaseHistory);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler_PurchaseHistory.setLayoutManager(layoutManager);
        mRecycler_PurchaseHistory.setAdapter(payment_adapter);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.paymentHistory(userID),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        ArrayList<Payments_Pojos> payments_array = JsonParser.parsePaymentHistory(jsonResponse, getContext());
                        payment_adapter.setPayments(payments_array);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UserProfileVE1: ", "" + error);
                        error.printStackTrace();
                        L.t(inflatedView.getContext(), inflatedView.getResources().getString(R.string.error_server));
                    }
                });
        // Zero retries, so a failed request goes straight to the error listener without being
        // resent.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(objectRequest);
    }

    /**
     * Binds the three password fields and the button; all validation and sending happen in
     * onClick.
     */
    private void changePassword(View view) {
        mEditText_OldPassword_Profile = view.findViewById(R.id.editText_OldPassword_Profile);
        mEditText_Password_Profile = view.findViewById(R.id.editText_Password_Profile);
        mEditText_ConfirmPassword_Profile = view.findViewById(R.id.editText_ConfirmPassword_Profile);
        mButton_Change_Password = view.findViewById(R.id.button_Change_Password);

        mButton_Change_Password.setOnClickListener(this);
    }

    /**
     * Fetches the user by email and parses the response into a UserInfo_Pojos; mFlag, not the view
     * passed in, decides whether the account or the address form receives the data.
     */
    private void getUserInfo(String userEmail, final View view) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getUser(userEmail),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        UserInfo_Pojos userData = JsonParser.parseUserData(jsonResponse, getContext());

                        if (mFlag == 1) {
                            setAccountInfo(view, userData);
                        } else if (mFlag == 2) {
                            setAddressInfo(view, userData);
                        }
                        // Runs after the form is filled, so a null email in the parsed record only
                        // shows up here in the log.
                        Log.e("Parsed Email", " " + userData.getEmailId());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("UserProfileVE1: ", "" + error);
                        error.printStackTrace();
                        L.t(inflatedView.getContext(), inflatedView.getResources().getString(R.string.error_server));
                    }
                });
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(objectRequest);
    }

    /**
     * Runs only inside the GET response, so the address fields and their listeners do not exist
     * until the data arrives. Each checkbox later toggles whether its fields can be edited.
     */
    private void setAddressInfo(View view, UserInfo_Pojos userData) {
        mCheckBox_updateAddressLine = view.findViewById(R.id.checkBox_updateAddressLine);
        mCheckBox_updateCityZip = view.findViewById(R.id.checkBox_updateCityZip);
        mCheckBox_updateState = view.findViewById(R.id.checkBox_updateState);
        mCheckBox_updateCountry = view.findViewById(R.id.checkBox_updateCountry);

        mEditText_AddrL1_Profile = view.findViewById(R.id.editText_AddrL1_Profile);
        mEditText_AddrL2_Profile = view.findViewById(R.id.editText_AddrL2_Profile);
        mEditText_City_Profile = view.findViewById(R.id.editText_City_Profile);
        mEditText_Zip_Profile = view.findViewById(R.id.editText_Zip_Profile);
        mEditText_State_Profile = view.findViewById(R.id.editText_State_Profile);
        mEditText_Country_Profile = view.findViewById(R.id.editText_Country_Profile);

        mButton_UpdateAddress_Profile = view.findViewById(R.id.button_UpdateAddress_Profile);

        // Prefills the current values, which matters because the submit sends all six fields
        // whether or not their checkbox is ticked.
        mEditText_AddrL1_Profile.setText(userData.getBillingAdr1());
        mEditText_AddrL2_Profile.setText(userData.getBillingAdr2());
        mEditText_City_Profile.setText(userData.getCity());
        mEditText_Zip_Profile.setText(userData.getZip());
        mEditText_State_Profile.setText(userData.getState());
        mEditText_Country_Profile.setText(userData.getCountry());

        mCheckBox_updateAddressLine.setOnClickListener(this);
        mCheckBox_updateCityZip.setOnClickListener(this);
        mCheckBox_updateState.setOnClickListener(this);
        mCheckBox_updateCountry.setOnClickListener(this);
        mButton_UpdateAddress_Profile.setOnClickListener(this);
    }

    /**
     * Binds and prefills the account form once the user record arrives. The email field is shown
     * but has no checkbox and is never sent in the update.
     */
    private void setAccountInfo(View view, UserInfo_Pojos userData) {
        mCheckBox_updateFName = view.findViewById(R.id.checkBox_updateFName);
        mCheckBox_updateLName = view.findViewById(R.id.checkBox_updateLName);
        mCheckBox_updateMobile = view.findViewById(R.id.checkBox_updateMobile);

        mEditText_FirstName_Profile = view.findViewById(R.id.editText_FirstName_Profile);
        mEditText_LastName_Profile = view.findViewById(R.id.editText_LastName_Profile);
        mEditText_EmailId_Profile = view.findViewById(R.id.editText_EmailId_Profile);
        mEditText_Mobile_Profile = view.findViewById(R.id.editText_Mobile_Profile);
        mButton_Update_Profile = view.findViewById(R.id.button_Update_Profile);

        mEditText_FirstName_Profile.setText(userData.getfName());
        mEditText_LastName_Profile.setText(userData.getlName());
        mEditText_EmailId_Profile.setText(userData.getEmailId());
        mEditText_Mobile_Profile.setText(userData.getMobileNo());

        mCheckBox_updateFName.setOnClickListener(this);
        mCheckBox_updateLName.setOnClickListener(this);
        mCheckBox_updateMobile.setOnClickListener(this);
        mButton_Update_Profile.setOnClickListener(this);
    }

    /**
     * Stores the option that onCreateView reads; it has to run before the view is created to take
     * effect.
     */
    public void setOptionContent(String option) {
        mSelectedOption = option;
    }

    /**
     * Same assignment as setOptionContent; a change made after the view exists only shows the next
     * time onCreateView runs.
     */
    public void updateOptionContent(String option) {
        mSelectedOption = option;
    }

    @Override
    public void onClick(View v) {
        // Resetting the body here also happens on plain checkbox clicks, which is harmless because
        // only the submit cases read it.
        jsonBody = new JSONObject();
        switch (v.getId()) {
            case R.id.checkBox_updateFName:
                // The checkbox state decides whether its field accepts edits; unticking it locks
                // the field again but keeps its text.
                mEditText_FirstName_Profile.setEnabled(mCheckBox_updateFName.isChecked());
                break;

            case R.id.checkBox_updateLName:
                mEditText_LastName_Profile.setEnabled(mCheckBox_updateLName.isChecked());
                break;

            case R.id.checkBox_updateMobile:
                mEditText_Mobile_Profile.setEnabled(mCheckBox_updateMobile.isChecked());
                break;

            // Checks run in order and stop at the first empty field: with first name and mobile
            // both empty, only first name gets an error.
            case R.id.button_Update_Profile:
                // Updating Account Information

                if (mEditText_FirstName_Profile.getText().toString().isEmpty()) {
                    mEditText_FirstName_Profile.setError("Enter First Name");
                } else if (mEditText_LastName_Profile.getText().toString().isEmpty()) {
                    mEditText_LastName_Profile.setError("Enter Last Name");
                } else if (mEditText_Mobile_Profile.getText().toString().isEmpty()) {
                    mEditText_Mobile_Profile.setError("Enter Mobile No.");
                } else {
                    // URL and body are filled only when the network flag is true, so a submit
                    // while offline sends nothing and only shows the message.
                    if (mNetworkStatus) {
                        try {
                            // URL has to be set before updateAccountInfo reads it, because that
                            // shared field holds the endpoint for every kind of update.
                            URL = WebServiceUrl.updateUser(userEmail);
                            jsonBody.put("first_name", mEditText_FirstName_Profile.getText().toString());
                            jsonBody.put("last_name", mEditText_LastName_Profile.getText().toString());
                            jsonBody.put("mobile", mEditText_Mobile_Profile.getText().toString());

                            updateAccountInfo(mCurrentDate);

                        } catch (Exception e) {
                            Log.e("UserProfileVE1: ", "" + e);
                            e.printStackTrace();
                        }
                    } else {
                        L.t(getContext(), "No Internet Connection Found!");
                    }
                }
                break;

            case R.id.checkBox_updateAddressLine:
                // One checkbox controls both address lines, and the city/zip checkbox below
                // likewise controls two fields.
                mEditText_AddrL1_Profile.setEnabled(mCheckBox_updateAddressLine.isChecked());
                mEditText_AddrL2_Profile.setEnabled(mCheckBox_updateAddressLine.isChecked());
                break;

            case R.id.checkBox_updateCityZip:
                mEditText_City_Profile.setEnabled(mCheckBox_updateCityZip.isChecked());
                mEditText_Zip_Profile.setEnabled(mCheckBox_updateCityZip.isChecked());
                break;

            case R.id.checkBox_updateState:
                mEditText_State_Profile.setEnabled(mCheckBox_updateState.isChecked());
                break;

            case R.id.checkBox_updateCountry:
                mEditText_Country_Profile.setEnabled(mCheckBox_updateCountry.isChecked());
                break;

            // Only the fields whose checkbox is ticked are checked for emptiness; if just state is
            // ticked, an empty city still passes.
            case R.id.button_UpdateAddress_Profile:
                // Updating Address Information

                if (mCheckBox_updateAddressLine.isChecked() && mEditText_AddrL1_Profile.getText().toString().isEmpty()) {
                    mEditText_AddrL1_Profile.setError("Enter Address");
                } else if (mCheckBox_updateAddressLine.isChecked() && mEditText_AddrL2_Profile.getText().toString().isEmpty()) {
                    mEditText_AddrL2_Profile.setError("Enter Address");
                } else if (mCheckBox_updateCityZip.isChecked() && mEditText_City_Profile.getText().toString().isEmpty()) {
                    mEditText_City_Profile.setError("Enter City");
                } else if (mCheckBox_updateCityZip.isChecked() && mEditText_Zip_Profile.getText().toString().isEmpty()) {
                    mEditText_Zip_Profile.setError("Enter Zip Code");
                } else if (mCheckBox_updateState.isChecked() && mEditText_State_Profile.getText().toString().isEmpty()) {
                    mEditText_State_Profile.setError("Enter State");
                } else if (mCheckBox_updateCountry.isChecked() && mEditText_Country_Profile.getText().toString().isEmpty()) {
                    mEditText_Country_Profile.setError("Enter Country");
                } else {
                    if (mNetworkStatus) {
                        try {
                            URL = WebServiceUrl.changeAddress(userEmail);
                            // All six values are sent regardless of the checkboxes, so an unticked
                            // field sends its prefilled or edited text unchanged.
                            jsonBody.put("addressL1", mEditText_AddrL1_Profile.getText().toString());
                            jsonBody.put("addressL2", mEditText_AddrL2_Profile.getText().toString());
                            jsonBody.put("city", mEditText_City_Profile.getText().toString());
                            jsonBody.put("zip", mEditText_Zip_Profile.getText().toString());
                            jsonBody.put("state", mEditText_State_Profile.getText().toString());
                            jsonBody.put("country", mEditText_Country_Profile.getText().toString());

                            updateAccountInfo(mCurrentDate);

                        } catch (Exception e) {
                            L.t(getContext(), "Exception: " + e);
                        }
                    } else {
                        L.t(getContext(), "No Internet Connection Found!");
                    }
                }
                break;

            // The old password is hashed with the email and compared with the stored session value
            // before the new and confirm fields are checked for emptiness and equality.
            case R.id.button_Change_Password:
                // Updating Password
                if (mEditText_OldPassword_Profile.getText().toString().isEmpty()) {
                    mEditText_OldPassword_Profile.setError("Enter Old Password");
                } else if (!SessionManager.hashPassword(userEmail, mEditText_OldPassword_Profile.getText().toString()).equals(password)) {
                    mEditText_OldPassword_Profile.setError("Old Password is incorrect");
                } else if (mEditText_Password_Profile.getText().toString().isEmpty()) {
                    mEditText_Password_Profile.setError("Enter New Password");
                } else if (mEditText_ConfirmPassword_Profile.getText().toString().isEmpty()) {
                    mEditText_ConfirmPassword_Profile.setError("Re-enter Password");
                } else if (!mEditText_Password_Profile.getText().toString().equals(mEditText_ConfirmPassword_Profile.getText().toString())) {
                    mEditText_ConfirmPassword_Profile.setError("Re-entered password not matching with Password");
                } else {
                    if (mNetworkStatus) {
                        try {
                            URL = WebServiceUrl.changePassword(userEmail);
                            // Sends the new password as typed; this body carries no old password
                            // and no confirm field.
                            jsonBody.put("password", mEditText_Password_Profile.getText().toString());

                            updateAccountInfo(mCurrentDate);

                        } catch (Exception e) {
                            L.t(getContext(), "Exception: " + e);
                        }
                    } else {
                        L.t(getContext(), "No Internet Connection Found!");
                    }
                }
                break;
        }
    }

    /**
     * Adds the timestamp to the body built by onClick, serializes it and sends it as a PUT to the
     * shared URL. The response must be JSON with a "result" string, which goes to updationResult;
     * a parse failure is only logged.
     */
    private void updateAccountInfo(String mCurrentDate) {
        try {
            jsonBody.put("updated_at", mCurrentDate); // Adding current time.

            // Captured as a final string so the anonymous request's getBody can return exactly
            // this text.
            final String mRequestBody = jsonBody.toString(); // String containing the object names (Keys): values user placed in the edittext.
            Log.e("Json Request ", mRequestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.PUT, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("LOG_VOLLEY", response);

                            // getString throws JSONException when "result" is missing, so such a
                            // reply skips updationResult and gets no message.
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                String result = jsonResponse.getString("result");
                                Log.e("Updation Result: ", "" + result);
                                Log.e("Volley Response ", result);
                                updationResult(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("LOG_VOLLEY", error.toString());
                            // Uses the view inflated by onCreateView for the context and the
                            // server-error string.
                            L.t(inflatedView.getContext(), inflatedView.getResources().getString(R.string.error_server));
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> mParams = new HashMap<String, String>();
                    // the request parameters:
                    mParams.put("email_address", userEmail);
                    return mParams;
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
                        responseString = "Error " + response.statusCode;
                    }
                    return super.parseNetworkResponse(response);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            // Queued through the shared singleton queue, the same one the GET requests use.
            VolleySingleton.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the server's result string into the next screen. Any string other than the three
     * handled here produces no message and no navigation.
     */
    private void updationResult(String result) {
        if (result.equals("Profile_Updated")) {
            Toast.makeText(getContext(), "Changes Done to User Account!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getContext(), UserHomeActivity.class));
        } else if (result.equals("Password_Updated")) {
            // The session is cleared before HomeActivity starts, so the user has to sign in again
            // with the new password.
            sessionManager.logoutUser();
            Toast.makeText(getContext(), "Please SignIn again with changed Password", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getContext(), HomeActivity.class));
        } else if (result.equals("Address_Updated")) {
            Toast.makeText(getContext(), "Changes Done to User Address!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getContext(), UserHomeActivity.class));
        }
    }

}
