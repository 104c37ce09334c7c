package com.brivino.android.hp_grocer.extras;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivino.android.hp_grocer.activities.SignInActivity;

import java.util.HashMap;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SessionManager {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context mContext;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "Mahashakti_Login";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    // Password hash (make variable public to access from outside)

    public static final String PASSWORD = "Password";


    // User details (make variables public to access from outside)
    public static final String USER_ID = "UserId";
    public static final String USER_EMAIL = "UserEmail";
    public static final String USER_F_NAME = "UserF_Name";
    public static final String USER_L_NAME = "UserL_Name";
    public static final String USER_MOBILE = "UserMobile";
    public static final String LAST_LOGIN = "LastLogIn";
    public static final String PROFILE_PIC = "Profile_Pic";

    // Constructor
    public SessionManager(Context context){
        this.mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(int userId, String userEmail, String password, String first_Name, long mobile, String last_Login, String last_Name, String profile_Pic){
        editor.putBoolean(IS_LOGIN, true);

        // Storing user id in pref
        editor.putInt(USER_ID, userId);

        // Storing email in pref
        editor.putString(USER_EMAIL, userEmail);

        // Storing a salted hash of the password in pref, never the password itself
        editor.putString(PASSWORD, hashPassword(userEmail, password));

        // Storing first name in pref
        editor.putString(USER_F_NAME, first_Name);

        // Storing last name in pref
        editor.putString(USER_L_NAME, last_Name);

        // Storing mobile in pref
        editor.putLong(USER_MOBILE, mobile);

        // Storing last login in pref
        editor.putString(LAST_LOGIN, last_Login);

        // Storing profile pic in pref
        editor.putString(PROFILE_PIC, profile_Pic);

        // Saving changes
        editor.commit();
    }


    /**
     * Check login method wil check user login status
     * If false it will redirect user to sign in page
     * Else won't do anything
     */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent intent = new Intent(mContext, SignInActivity.class);
            // Closing all the Activities
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            mContext.startActivity(intent);
        }

    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserInfo(){
        HashMap<String, String> user = new HashMap<String, String>();
        // user id
        user.put(USER_ID, String.valueOf(pref.getInt(USER_ID, 0)));

        // user email id
        user.put(USER_EMAIL, pref.getString(USER_EMAIL, null));

        // user password hash
        user.put(PASSWORD, pref.getString(PASSWORD, null));


        // user first name
        user.put(USER_F_NAME, pref.getString(USER_F_NAME, null));

        // user last name
        user.put(USER_L_NAME, pref.getString(USER_L_NAME, null));

        // user mobile
        user.put(USER_MOBILE, String.valueOf(pref.getLong(USER_MOBILE, 0)));

        //user last login time
        user.put(LAST_LOGIN, pref.getString(LAST_LOGIN, null));

        //user profile pic
        user.put(PROFILE_PIC, pref.getString(PROFILE_PIC, null));
        // return user
        return user;
    }

    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

        // After logout redirect user to Sign_In Activity
        Intent i = new Intent(mContext, SignInActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        mContext.startActivity(i);
    }

    // Check for login
    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * The form in which the password is kept, salted with the email: a typed password is checked
     * by hashing it the same way
     */
    public static String hashPassword(String email, String password) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), email.getBytes("UTF-8"), 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
