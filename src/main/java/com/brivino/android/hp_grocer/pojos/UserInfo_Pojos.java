/*
 * Carries one user's record: an int id and role id, and strings for names, contacts, password,
 * image, timestamps, status, billing address and profile text. Each of the 21 fields has a setter,
 * and twelve also have a getter; nothing is validated or converted.
 */
package com.brivino.android.hp_grocer.pojos;

/**
 * A user's record on the server: account details, billing address and profile.
 */
public class UserInfo_Pojos {

    /**
     * Numeric user id; with role_Id it is one of only two int fields, and the rest are strings.
     */
    private int uId;
    private String fName;
    private String lName;
    private String emailId;
    /**
     * Mobile and phone are two separate fields, each set on its own.
     */
    private String mobileNo;
    private String address;
    /**
     * Kept as a string like the other details, and no getter reads it back.
     */
    private String password;
    private int role_Id;
    private String image;
    /**
     * Timestamps stay as strings; registration sends them in the form yyyy-MM-dd HH:mm:ss.
     */
    private String createdAt;
    private String updatedAt;
    private String phoneNo;
    private String status;
    /**
     * The billing address is split into two lines plus city, zip, state and country; the account
     * tests read city and zip back after the address form is sent.
     */
    private String billingAdr1;
    private String billingAdr2;
    private String city;
    private String zip;
    private String state;
    private String country;
    private String about_Me;
    private String social_Links;

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    /**
     * Getter names follow the field names as written, so getfName and getuId keep their lower-case
     * letter.
     */
    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRole_Id(int role_Id) {
        this.role_Id = role_Id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBillingAdr1() {
        return billingAdr1;
    }

    public void setBillingAdr1(String billingAdr1) {
        this.billingAdr1 = billingAdr1;
    }

    public String getBillingAdr2() {
        return billingAdr2;
    }

    public void setBillingAdr2(String billingAdr2) {
        this.billingAdr2 = billingAdr2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAbout_Me(String about_Me) {
        this.about_Me = about_Me;
    }

    public void setSocial_Links(String social_Links) {
        this.social_Links = social_Links;
    }
}
