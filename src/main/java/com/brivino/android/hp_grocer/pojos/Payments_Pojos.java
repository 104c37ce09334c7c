/*
 * Holds one order's id, paid amount, payment gateway, status and last update time as plain getters
 * and setters, with no checks on the values.
 */
package com.brivino.android.hp_grocer.pojos;

/**
 * One order of the user's purchase history.
 */
public class Payments_Pojos {

    /**
     * Amount and time are kept as the strings received, such as "0.00" for the offline order
     * posted in the tests.
     */
    private String paid_amount;
    private String payment_gateway;
    private int payment_id;
    /**
     * Status is free text such as "Pending".
     */
    private String payment_status;
    private String updated_at;

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getPayment_gateway() {
        return payment_gateway;
    }

    public void setPayment_gateway(String payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(int payment_id) {
        this.payment_id = payment_id;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
