/*
 * Holder for one product line of a single order, filled through setters; every value, quantity and
 * both prices included, is a String.
 */
package models;

/** One product line of an order: finish, rate, quantity, name, extra info, image link and unit price. */
public class ModelMOB {

    private String product_finish_name;
    /**
     * rate and main_price are separate fields; this class never derives one from the other.
     */
    private String rate;
    /**
     * Quantity as text, so multiplying it by a price needs it parsed first.
     */
    private String product_quantity;
    private String product_name;
    private String image_link;
    /**
     * Free-form extra information that is stored and returned unchanged.
     */
    private String extra_info;
    private String main_price;

    public ModelMOB() {
    }

    public String getProduct_finish_name() {
        return product_finish_name;
    }

    public void setProduct_finish_name(String product_finish_name) {
        this.product_finish_name = product_finish_name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getProduct_quantity() {
        return product_quantity;
    }

    public void setProduct_quantity(String product_quantity) {
        this.product_quantity = product_quantity;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getMain_price() {
        return main_price;
    }

    public void setMain_price(String main_price) {
        this.main_price = main_price;
    }
}
