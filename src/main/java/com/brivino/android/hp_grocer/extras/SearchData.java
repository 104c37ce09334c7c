/*
 * Wraps one string as a suggestion for the floating search view; getBody returns it unchanged.
 */
package com.brivino.android.hp_grocer.extras;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchData implements SearchSuggestion {

    private final String myString;

    public SearchData(String myString) {
        this.myString = myString;
    }

    @Override
    public String getBody() {
        return myString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
