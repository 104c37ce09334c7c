/*
 * Shows a greeting with the stored user's first name above four fixed profile options, and passes
 * the tapped option's label to the host activity. onAttach binds the activity as the listener,
 * onCreateView inflates the layout and sets the greeting, and onActivityCreated then fills the
 * list, since that step needs the inflated view.
 */
package com.brivino.android.hp_grocer.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class userProfileList_Fragment extends Fragment {

    //Declarations
    TextView mTextViewUserProfile_Heading;
    /**
     * Created in onCreateView from the fragment's context, and read there for the first name shown
     * in the heading.
     */
    SessionManager sessionManager;
    /**
     * The host activity implements this and receives the option text exactly as it appears in the
     * list, for example "Change Password".
     */
    public interface OnOptionSelectedListener{

        void onOptionSelected(String optionsName);
    }
    //Variables
    String userName = null;

    public void setUserName(String userName) {
        // onCreateView overwrites this field with the stored first name, so a value set here
        // before the view is built does not reach the heading.
        this.userName = userName;
    }
    /**
     * Set in onAttach, which runs before the list is built, so it is in place when an item is
     * tapped.
     */
    OnOptionSelectedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is filled here rather than in onCreateView because displayListView finds it
        // through getView(), which returns the inflated root only after onCreateView has returned.
        displayListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }

        sessionManager = new SessionManager(getContext());
        HashMap<String, String> userDetails = sessionManager.getUserInfo();
        // HashMap.get returns null for a missing key, and the heading then reads "Hello null,".
        userName = userDetails.get(SessionManager.USER_F_NAME);
        View mRootView=inflater.inflate(R.layout.user_profile_list,container,false);
         mTextViewUserProfile_Heading = mRootView.findViewById(R.id.textViewUserProfile_Heading);
        mTextViewUserProfile_Heading.setText("Hello " + userName + ",");
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        //Checking interface for change listener
        try
        {
            mListener=(OnOptionSelectedListener)activity;
        }
        catch (ClassCastException e)
        {
            // The exception is rethrown with the activity's name, so a host without the interface
            // fails when the fragment attaches rather than on the first tap.
            throw new ClassCastException(activity.toString()+ " must implement OnOptionSelectedListener");
        }



    }

    private void displayListView()
    {


        List<String> mOptionsList = new ArrayList<>();
        mOptionsList.add("My Account");
        mOptionsList.add("My Address");
        mOptionsList.add("Change Password");
        mOptionsList.add("Purchase History");

        // create an ArrayAdapter from the options list
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(),R.layout.layout_listview_content_textview,mOptionsList);

        ListView mListView = (ListView)getView().findViewById(R.id.listView_UserPrivileges);
        // Assign adapter to ListView
        mListView.setAdapter(dataAdapter);

        //ListView item select
        mListView.setTextFilterEnabled(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The cast to TextView holds because an ArrayAdapter built without a text view id
            // requires each row layout to be a TextView.
            public void onItemClick(AdapterView<?> parent, final View item, int position, long id) {
                // Pass the selected option's text to the listener
                TextView mTextView_selectedOption = (TextView)item;
                String optionName= mTextView_selectedOption.getText().toString();
                // The visible label is passed as is, so the activity has to match these exact
                // strings, and renaming an option here changes what it receives.
                mListener.onOptionSelected(optionName);
            }
        });

    }




}
