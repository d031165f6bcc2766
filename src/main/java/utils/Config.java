/*
 * Names the keys under which the app's values sit in its preferences file as strings: the access
 * and refresh tokens with their timing, profile and address fields, role, reward points and the
 * cart size. Each constant is only a key, and values are read and written through Pref. Changing a
 * key's string therefore leaves values already stored under the old string unread.
 */
package utils;

/**
 * Keys of the values that the app keeps in its SharedPreferences (see Pref).
 */
public class Config {

    public static final String PREF_AADHAAR = "pref_aadhaar";
    public static final String PREF_AADHAAR_LINK = "pref_aadhaar_link";
    /**
     * Sent with authorized requests; the tests put a wrong value here to make the backend refuse a
     * screen's request.
     */
    public static final String PREF_ACCESS_TOKEN = "pref_access_token";
    public static final String PREF_ADDRESS_ONE = "pref_address_one";
    public static final String PREF_ADDRESS_TWO = "pref_address_two";
    /**
     * Row count of the cart as a string; the home screen shows it on the cart badge and hides the
     * badge at "0".
     */
    public static final String PREF_CART_SIZE = "pref_cart_size";
    public static final String PREF_CERTIFICATE = "pref_certificate";
    public static final String PREF_CERTIFICATE_LINK = "pref_certificate_link";
    public static final String PREF_CITY = "pref_city";
    public static final String PREF_CITY_ID = "pref_city_id";
    public static final String PREF_COMPANY_NAME = "pref_company_name";
    public static final String PREF_COMPANY_WEBSITE = "pref_company_website";
    public static final String PREF_DEA_DIS_ID = "pref_dea_dis_id";
    public static final String PREF_EMAIL = "pref_email";
    /**
     * Token lifetime in seconds, as a string; Utils.checkToken multiplies it by 1000 before adding
     * it to the login time.
     */
    public static final String PREF_EXPIRES_IN = "pref_expires_in";
    public static final String PREF_GENDER = "pref_gender";
    public static final String PREF_GST = "pref_gst";
    public static final String PREF_ID = "pref_id";
    public static final String PREF_IMAGE = "pref_image";
    public static final String PREF_IMAGE_LINK = "pref_image_link";
    public static final String PREF_IS_EXCLUSIVE_DEALER = "pref_is_exclusive_dealer";
    /**
     * Epoch milliseconds, as a string, of the last login or token refresh.
     */
    public static final String PREF_LOGINTIME = "pref_logintime";
    public static final String PREF_NAME = "pref_name";
    public static final String PREF_PINCODE = "pref_pincode";
    /**
     * Sent by Utils.refreshMethod and replaced by the refresh token that comes back.
     */
    public static final String PREF_REFRESH_TOKEN = "pref_refresh_token";
    public static final String PREF_REWARD_POINTS = "pref_reward_points";
    public static final String PREF_ROLE_ID = "pref_role_id";
    public static final String PREF_ROLE_TYPE = "pref_role_type";
    public static final String PREF_SHOP_NAME = "pref_shop_name";
    public static final String PREF_STATE = "pref_state";
    public static final String PREF_STATE_ID = "pref_state_id";
    public static final String PREF_STATUS = "pref_status";
    public static final String PREF_TOKEN_TYPE = "pref_token_type";
    public static final String PREF_USERNAME = "pref_username";
    public static final String PREF_W_ADDRESS_ONE = "pref_w_address_one";
    public static final String PREF_W_ADDRESS_TWO = "pref_w_address_two";
    public static final String PREF_W_CITY = "pref_w_city";
    public static final String PREF_W_CITY_ID = "pref_w_city_id";
    public static final String PREF_W_PINCODE = "pref_w_pincode";
    public static final String PREF_W_STATE = "pref_w_state";
    public static final String PREF_W_STATE_ID = "pref_w_state_id";
}
