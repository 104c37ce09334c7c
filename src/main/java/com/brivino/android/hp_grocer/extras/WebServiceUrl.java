package com.brivino.android.hp_grocer.extras;

public class WebServiceUrl {

    /**
     * Used to create web service URL's
     */


    public static final String BASE_URL = "http://www.shop-backend.example/HP_G_API/public/index.php/";

    // Get Sub categories of the given main category
    private static final String GET_SUBCATEGORIES = "api/sub_categories/";

    // Check whether the given main category has sub categories
    private static final String CHECK_SUBCATEGORIES = "api/check_sub_categories/";

    // Get products of the given category
    private static final String GET_PRODUCT_lIST = "api/get_products/";

    // Get products of the given sub category
    private static final String GET_SUBCATEGORY_PRODUCT_lIST = "api/get_subcategory_products/";

    // Get minimum subcategories of related of a product that we need to display products
    private static final String GET_PRODUCT_SUBCATEGORIES = "api/get_sub_categories";

    // Get all categories
    private static final String GET_CATEGORIES = "api/categories";

    // Get featured products that we need to display
    private static final String GET_FEATURED_PRODUCT_lIST = "api/get_featured_products";

    // Get new  products that we need to display
    private static final String GET_NEW_PRODUCT_lIST = "api/get_new_products";

    // This will be used for Login of user
    private static final String SIGN_IN_USER = "api/sign_in_user";

    // This will be used to GET USER
    private static final String Get_USER = "api/user/";

    // This will be used to search product according to name
    private static final String SEARCH_PRODUCT = "api/search_products/";

    // This will be used to display selected seached Product
    private static final String SEARCHED_PRODUCT = "api/searched_product/";

    // This will be used to GET ALL USERS
    private static final String GET_All_USERS = "api/users";

    // This will be used GET PURCHASED LIST
    private static final String GET_PAYMENTS = "api/get_orders_history/";

    // This will be used GET PURCHASED ITEMS list
    private static final String GET_PURCHASED_ITEMS = "api/get_order_details/";

    // This will be used to ADD USERS
    private static final String ADD_USER = "api/user/add";

    // This will be used to add payments on users
    private static final String ADD_PAYMENT = "api/user/add_payment";

    // This will be used to add the items of a payment
    private static final String ADD_PAYMENT_ITEMS = "api/user/add_payment_items";

    // This will be used to UPDATE USER'S PROFILE
    private static final String UPDATE_USER = "api/user/update_profile/";

    // This will be used to UPDATE USER'S PASSWORD
    private static final String CHANGE_PASSWORD = "api/user/change_password/";

    // This will be used to UPDATE USER'S FAV LOCATION
    private static final String CHANGE_ADDRESS = "api/user/update_address/";

    //This will be used to place text orders
    private static final String PLACE_TEXT_ORDER = "api/text_order";


    //This will be used to GET THE IMAGE OF CATEGORY S
    public static final String CATEGORIES_IMAGE_URL = "http://shop-backend.example/public/uploads/categories/";

    //This will be used to GET THE IMAGE OF PRODUCTS
    public static final String PRODUCT_IMAGE_URL = "http://shop-backend.example/public/uploads/products/";


    public static String getSubCategories(int categoryId) {
        return BASE_URL + GET_SUBCATEGORIES + categoryId;
    }

    public static String checkForSubCategories(int categoryId) {
        return BASE_URL + CHECK_SUBCATEGORIES + categoryId;
    }

    public static String getProductList(int main_catId, int subCategoryId) {
        String strUrl = null;


        if (main_catId != 0) {
            if (subCategoryId > 0) {
                strUrl = BASE_URL + GET_PRODUCT_lIST + "[\"" + subCategoryId + "\"]";
            } else if (subCategoryId == 0) {
                strUrl = BASE_URL + GET_PRODUCT_lIST + "[\"" + main_catId + "\"]";
            }
        } else {
            strUrl = BASE_URL + GET_PRODUCT_lIST + "[\"" + subCategoryId + "\"]";
        }
        return strUrl;
    }

    public static String getSubCategoryProducts(int subCategoryId) {
        return BASE_URL + GET_SUBCATEGORY_PRODUCT_lIST + subCategoryId;
    }

    public static String getUser(String email) {
        return BASE_URL + Get_USER + email;
    }

    public static String updateUser(String id) {
        return BASE_URL + UPDATE_USER + id;
    }

    public static String changePassword(String id) {
        return BASE_URL + CHANGE_PASSWORD + id;
    }

    public static String changeAddress(String id) {
        return BASE_URL + CHANGE_ADDRESS + id;
    }

    public static String searchProduct(String product_name) {
        return BASE_URL + SEARCH_PRODUCT + product_name;
    }

    public static String searchProduct(int product_id) {
        return BASE_URL + SEARCHED_PRODUCT + product_id;
    }

    public static String paymentHistory(int user_id) {
        return BASE_URL + GET_PAYMENTS + user_id;
    }

    public static String purchasedProducts(int order_id) {
        return BASE_URL + GET_PURCHASED_ITEMS + order_id;
    }

    public static String addNewUser() {
        return BASE_URL + ADD_USER;
    }

    public static String addPayment() {
        return BASE_URL + ADD_PAYMENT;
    }

    public static String addPaymentItems() {
        return BASE_URL + ADD_PAYMENT_ITEMS;
    }

    public static String getAllUser() {
        return BASE_URL + GET_All_USERS;
    }

    public static String getCategories() {
        return BASE_URL + GET_CATEGORIES;
    }

    public static String getFeaturedProductList() {
        return BASE_URL + GET_FEATURED_PRODUCT_lIST;
    }

    public static String getNewProductList() {
        return BASE_URL + GET_NEW_PRODUCT_lIST;
    }

    public static String getProductSubCategories() {
        return BASE_URL + GET_PRODUCT_SUBCATEGORIES;
    }

    public static String signIn_User() {
        return BASE_URL + SIGN_IN_USER;
    }

    public static String placeTextOrder() {
        return BASE_URL + PLACE_TEXT_ORDER;
    }
}
