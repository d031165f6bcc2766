/*
 * Holder for one category entry, filled through setters, with every field a String.
 */
package models;

/** One category or subcategory entry with its name, parent, description, image and child flags. */
public class CategListModel {

    private String id;
    private String category_name;
    /**
     * Has a setter but no getter, so the parent id can be stored here but not read back through
     * this class.
     */
    private String parent_category_id;
    private String description;
    private String image_link;
    /**
     * Both child flags are strings, so any test on them is a string comparison against whatever
     * value was set.
     */
    private String is_exist_product;
    private String is_exist_category;

    public CategListModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setParent_category_id(String parent_category_id) {
        this.parent_category_id = parent_category_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }

    public String getIs_exist_product() {
        return is_exist_product;
    }

    public void setIs_exist_product(String is_exist_product) {
        this.is_exist_product = is_exist_product;
    }

    public String getIs_exist_category() {
        return is_exist_category;
    }

    public void setIs_exist_category(String is_exist_category) {
        this.is_exist_category = is_exist_category;
    }
}
