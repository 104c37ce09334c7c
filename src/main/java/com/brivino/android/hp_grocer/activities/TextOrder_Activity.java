/*
 * Lets a signed-in user type a free-text order and submit it to the web service. onCreate binds
 * the text box and the submit view, prepares a confirmation dialog builder and shows the
 * CustomDialog_TextOrder dialog. A tap on submit posts the text with status "ordered" and the
 * session's user id. A reply with status "Order placed" shows the confirmation, whose OK button
 * opens HomeActivity. An error reply, an unparsable reply or a network error shows the order error
 * toast.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.CustomDialog_TextOrder;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextOrder_Activity extends AppCompatActivity implements View.OnClickListener {

    Context mContext;
    private String TAG = "TextOrder";

    EditText mEditText_orderText_textOrder;
    TextView mTextView_submitOrder_textOrder;
    SessionManager mSessionManager;

    /**
     * Built once in onCreate with its title and message; the positive button is added only when an
     * order succeeds. Each show() creates a new dialog from this builder.
     */
    AlertDialog.Builder mShoppingAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_order);
        mContext = this;
        setTitle("Text Order");
        mSessionManager = new SessionManager(mContext);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mEditText_orderText_textOrder = findViewById(R.id.editText_orderText_textOrder);
        mTextView_submitOrder_textOrder = findViewById(R.id.textView_submitOrder_textOrder);
        // The activity itself is the listener, and onClick tells views apart by id.
        mTextView_submitOrder_textOrder.setOnClickListener(this);


        //Shopping alert box
        mShoppingAlert = new AlertDialog.Builder(this);
        mShoppingAlert.setTitle("Shopping Order:");
        mShoppingAlert.setMessage("Thank you for shopping at HP Grocers \n" +
                "Your order will be completed soon... ");

        //How a text order works
        new CustomDialog_TextOrder(this).show();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textView_submitOrder_textOrder) {
            // The user id is read from the stored session, so this screen relies on SessionManager
            // already holding a signed-in user. The order text is sent exactly as typed.
            submitTextOrder(mEditText_orderText_textOrder.getText().toString(), "ordered", mSessionManager.getUserInfo().get(SessionManager.USER_ID));
        }
    }

    /**
     * StringRequest sends the map from getParams as form parameters: order, status and user_id.
     * The "status" field of the JSON reply decides the outcome. A status other than the two
     * checked strings gives the user no feedback.
     */
    private void submitTextOrder(final String mToOrder, final String mStatus, final String mUserId) {

        StringRequest request = new StringRequest(Request.Method.POST, WebServiceUrl.placeTextOrder(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG + "Res: ", "" + response.toString());
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    if (mJsonObject.getString("status").equals("Order placed")) {

                        // Setting the button again on each success replaces the previous listener.
                        // OK opens HomeActivity without finishing this screen, so this screen
                        // stays on the back stack.
                        mShoppingAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(TextOrder_Activity.this, HomeActivity.class));
                            }
                        });
                        mShoppingAlert.show();

                    } else if (mJsonObject.getString("status").equals("Unable to place order")) {
                        Toast.makeText(mContext, getString(R.string.error_order), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that has no "status" field, ends here with the
                    // order error toast.
                    e.printStackTrace();
                    Toast.makeText(mContext, getString(R.string.error_order), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG + "VE1: ", "" + error);
                Toast.makeText(mContext, getString(R.string.error_order), Toast.LENGTH_SHORT).show();
            }
        })  {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("order", mToOrder);
                params.put("status", mStatus);
                params.put("user_id", mUserId);
                return params;
            }
        };
        // With zero retries, a single failed attempt goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow acts like Back and closes this screen.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
