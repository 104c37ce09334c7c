/*
 * Keeps one static product count that never goes below zero.
 */
package com.brivino.android.hp_grocer.extras;

public class ProductCounter {
    public static int productCounter;


    /**
     * Creating any instance resets the shared count to zero.
     */
    public ProductCounter() {
        productCounter = 0;
    }

    public static int incrementProductCounter() {
        if (productCounter >= 0)
            productCounter++;
        return productCounter;
    }

    public static int decrementProductCounter() {
        if (productCounter > 0) {
            productCounter--;
        }
        return productCounter;
    }

}
