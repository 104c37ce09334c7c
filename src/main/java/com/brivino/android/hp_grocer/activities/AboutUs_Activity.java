/*
 * Shows a fixed description of the store in one TextView, with an up button in the action bar.
 * onCreate fills a StringBuilder through setAboutUS before looking up the view, then sets the
 * finished text in a single call. The up button and the system back button both leave through
 * onBackPressed and apply the same pair of slide animations.
 */
package com.brivino.android.hp_grocer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivino.android.hp_grocer.R;

public class AboutUs_Activity extends AppCompatActivity {

    /**
     * Created fresh in each onCreate and filled only by setAboutUS.
     */
    StringBuilder mAboutUs;

    TextView mTextView_AboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);

        // Must come before setAboutUS, which appends to this builder and would fail on a null
        // field.
        mAboutUs = new StringBuilder();

        setAboutUS();

        // Requires the activity theme to supply an action bar, since the result of
        // getSupportActionBar is used directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("About Us");

        mTextView_AboutUs = findViewById(R.id.textViewAboutUs);
        mTextView_AboutUs.setText(mAboutUs.toString());

    }

    private void setAboutUS() {

        // The escape sequences \n and \t in these strings make the paragraph breaks and indents,
        // because the TextView renders the text exactly as built.
        mAboutUs.append("\n\t\tHP GROCER is  leading online grocery shopping app firstly launched in the AMRAVATI (MAHARASHTRA), " +
                "Shop anytime, anywhere from a vast range of 500+ products including groceries, home & household essentials, pet care needs, organic products, beauty and hygiene, imported and gourmet & more at the best prices and definitely lesser than MRP as well as MARKET PRICE." +
                " Enjoy hassle-free online grocery shopping and home delivery at just a click of a button within one day delivery.");

        mAboutUs.append("\n\nFEATURES AND SERVICES");

        mAboutUs.append("\n\t * Wide range of products, including Choose from a collection of 500+ products of brands including Aashirvaad, Amul, " +
                "Bisleri, Cadbury, Fresho, Haldiram, Himalaya, Horlicks, Lays, Lizol, Nandini, Nescafe, Nivea, " +
                "Nutella, Patanjali, Saffola, Sunpure, Surf Excel, Vim, Zespri to name a few.");

        mAboutUs.append("\n\t * Enjoy low prices and great offers: Buy at low prices with great offers including discounts.");

        mAboutUs.append("\n\t * Fast and Secure Checkout: Pay by cash-on-delivery, net-banking, credit and debit cards options" +
                " . Most days we have great offers on multiple payment options including Paytm, Phonepay scanning, etc.");

        mAboutUs.append("\n\t * Assured quality: Our confidence in quality is the reason we have a “NO-QUESTIONS-ASKED” " +
                "return policy within 48 hours return policy with no arguments and questions.");

        mAboutUs.append("\n\t * Search in 3 languages: Our app supports searching for items in three regional languages. " +
                "Search for “NAMAK” or “MITH” or “SALT”, we’ll get it right automatically.");

        mAboutUs.append("\n\t * Your previous order will be automatically save to your account with same phone number which is registered " +
                "so that user will put next order easily and comfortably.\nIf user did not get any product in our product list then he can " +
                "able to told his requirement via phone call.");

    }

    /**
     * Treats the up button like back by calling super.onBackPressed directly. That skips this
     * class's onBackPressed, so the transition is repeated here. Other menu items fall through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * overridePendingTransition is called right after the back handling so the slide animation
     * replaces the default exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
