package models;

/** One dashboard banner, holding only its image link. */
public class BannerModel {

    private String image_link;

    public BannerModel() {
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }
}
