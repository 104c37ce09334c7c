/*
 * Holds two shared integer constants, a splash timeout value and a request code, for use by other
 * classes.
 */
package com.brivino.android.hp_grocer.Constants;

public class AppConstants {


    public static final int SPLASH_TIME_OUT = 4000;

    public static final int MY_REQ_CODE = 0;
}
