/*
 * Title-less dialog that shows the text-order layout and closes when tapped. onCreate inflates the
 * layout and makes the dialog itself the click listener of its got-it text view, so that view's
 * clicks reach onClick. Every path through onClick ends by dismissing the dialog.
 */
package com.brivino.android.hp_grocer.extras;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivino.android.hp_grocer.R;

public class CustomDialog_TextOrder extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public TextView mTextView_gotIt_custDial;


    public CustomDialog_TextOrder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog_text_order);
        mTextView_gotIt_custDial = findViewById(R.id.textView_gotIt_custDial);
        mTextView_gotIt_custDial.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_gotIt_custDial:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

}
