package com.brivino.android.hp_grocer.extras;

import android.content.Context;
import android.widget.Toast;

public class L {


    /**
     * This method is used to call toast message anywhere
     * */
    public static void t(Context context, String text) {
        Toast.makeText(context,text,Toast.LENGTH_LONG).show();
    }
}
