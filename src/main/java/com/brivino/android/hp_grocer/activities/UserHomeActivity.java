/*
 * Shows a signed-in user's profile screen as a list of options plus a detail view. On a
 * single-pane layout the detail replaces the list in the same container, and Back returns to the
 * list. On a two-pane layout, detected by the presence of the profileDetail view, both panes stay
 * visible. In that case a tap updates the existing detail fragment instead of adding a new one.
 * The options menu offers Up and sign-out, and the detail fragment is told at creation whether a
 * network is available.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.fragments.userProfileDetail_Fragment;
import com.brivino.android.hp_grocer.fragments.userProfileList_Fragment;

/**
 * Receives option taps from the list fragment through OnOptionSelectedListener and routes them
 * according to detailPage.
 */
public class UserHomeActivity extends AppCompatActivity implements userProfileList_Fragment.OnOptionSelectedListener{

    Context mContext;
    TextView mTextViewUserProfile_Heading;
    SessionManager sessionManager;

    /**
     * True only when the inflated layout has a profileDetail container (two-pane); set in onCreate
     * and read in onOptionSelected.
     */
    boolean detailPage=false;
    String userName=null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        mContext=UserHomeActivity.this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        setTitle(getResources().getString(R.string.Activity_UserHome_Title));

        // Created before the fragments, because the list fragment needs the stored first name and
        // sign-out needs the session.
        sessionManager=new SessionManager(mContext);
        //add list Fragment   by defaut

        if(savedInstanceState==null)
        {
            // Runs only on first creation; after recreation the FragmentManager restores the list
            // fragment itself, and adding another would stack a duplicate in profileList.
            FragmentManager fragmentManager=getSupportFragmentManager();
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

            userProfileList_Fragment userProfileList_fragment=new userProfileList_Fragment();

            //pass the user's first name to the list Fragment
            userProfileList_fragment.setUserName(sessionManager.getUserInfo().get(SessionManager.USER_F_NAME));

            // Tag "List_Fragment" lets the restored list fragment be looked up by tag later.
            fragmentTransaction.add(R.id.profileList,userProfileList_fragment, "List_Fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        }

        //Check if the detail pane is part of the layout
        if(findViewById(R.id.profileDetail)!=null)
        {
            detailPage=true;
            //delete already added fragment if any for handaling fragment in landscape view
            getSupportFragmentManager().popBackStack();
            FragmentManager fragmentManager=getSupportFragmentManager();
            // A detail fragment restored after rotation is reused, so a new one is built only when
            // the pane is empty.
            userProfileDetail_Fragment userProfileDetail_fragment=(userProfileDetail_Fragment)fragmentManager.findFragmentById(R.id.profileDetail);

            if(userProfileDetail_fragment==null)
            {
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                 userProfileDetail_fragment=new userProfileDetail_Fragment();
                // Connectivity is sampled once here, so the fragment keeps this value even if the
                // network changes later.
                userProfileDetail_fragment.getNetworkStatus(isNetworkConnected());
                fragmentTransaction.replace(R.id.profileDetail,userProfileDetail_fragment, "Detail_Fragment1");
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        }

    }

    @Override
    public void onOptionSelected(String optionName)
    {
        FragmentManager fragmentManager=getSupportFragmentManager();
        // Two-pane case: the detail fragment was added to profileDetail in onCreate, so it is
        // updated in place and no back-stack entry is created.
        if(detailPage==true)//same activity update fragment
        {
            userProfileDetail_Fragment userProfileDetail_fragment=(userProfileDetail_Fragment)fragmentManager.findFragmentById(R.id.profileDetail);
            userProfileDetail_fragment.updateOptionContent(optionName);
        }
        else{
            // Single-pane case: a new detail fragment gets the connectivity flag and the option
            // before it is shown.
            userProfileDetail_Fragment userProfileDetail_fragment=new userProfileDetail_Fragment();
            userProfileDetail_fragment.getNetworkStatus(isNetworkConnected());
            userProfileDetail_fragment.setOptionContent(optionName);
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();

            // Replaces the list in the same container; addToBackStack(null) lets Back pop the
            // detail and show the list again.
            fragmentTransaction.replace(R.id.profileList,userProfileDetail_fragment, "Detail_Fragment2");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sign_out, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id)
        {
            case android.R.id.home:
                // Up behaves like Back: it pops the single-pane detail if one is on the back
                // stack, otherwise it finishes the activity.
                super.onBackPressed();
                break;

            case R.id.signOut_User:
                // Clears the session, opens HomeActivity and finishes this screen so Back cannot
                // return to the signed-out profile.
                sessionManager.logoutUser();
                startActivity(new Intent(UserHomeActivity.this,HomeActivity.class));
                finish();
                break;
            default:
                break;
        }
        // Every item, including handled ones, also goes through the superclass handler, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true whenever getActiveNetworkInfo yields any NetworkInfo, without asking its
     * connection state; null (no default network) gives false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return true;
    }
}
