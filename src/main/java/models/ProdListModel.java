/*
 * Holder for one product in a list, filled through setters. Besides name, description, flag and
 * image it keeps a video field and a base price with three role-specific discounts, all as
 * Strings, and leaves price arithmetic to callers.
 */
package models;

/** One product in a product list with its video, description, flags, image and role-based prices. */
public class ProdListModel {

    private String id;
    private String name;
    /**
     * Write-only: product_video has a setter but no getter, so it can't be read back through this
     * class.
     */
    private String product_video;
    private String description;
    /**
     * Flag kept as text, so any test on it compares strings.
     */
    private String is_exist_product;
    private String image_link;
    /**
     * main_price and the three discounts are Strings; callers parse them before working out a
     * price for a role.
     */
    private String main_price;
    private String dealer_discount;
    private String distributor_discount;
    private String exclusive_dealer_discount;

    public ProdListModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProduct_video(String product_video) {
        this.product_video = product_video;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_exist_product() {
        return is_exist_product;
    }

    public void setIs_exist_product(String is_exist_product) {
        this.is_exist_product = is_exist_product;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getMain_price() {
        return main_price;
    }

    public void setMain_price(String main_price) {
        this.main_price = main_price;
    }

    public String getDealer_discount() {
        return dealer_discount;
    }

    public void setDealer_discount(String dealer_discount) {
        this.dealer_discount = dealer_discount;
    }

    public String getDistributor_discount() {
        return distributor_discount;
    }

    public void setDistributor_discount(String distributor_discount) {
        this.distributor_discount = distributor_discount;
    }

    public String getExclusive_dealer_discount() {
        return exclusive_dealer_discount;
    }

    public void setExclusive_dealer_discount(String exclusive_dealer_discount) {
        this.exclusive_dealer_discount = exclusive_dealer_discount;
    }
}
