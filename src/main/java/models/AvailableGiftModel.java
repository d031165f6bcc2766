/*
 * Plain holder for one gift, filled through its setters and read through its getters; every field,
 * the points cost included, is a String.
 */
package models;

/** One redeemable gift: its id, name, points cost and image link. */
public class AvailableGiftModel {

    private String id;
    private String name;
    /**
     * Text rather than a number, so comparing it with a points balance needs it parsed first.
     */
    private String points;
    private String image_link;

    public AvailableGiftModel() {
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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getImage_link() {
        return image_link;
    }

    public void setImage_link(String image_link) {
        this.image_link = image_link;
    }
}
