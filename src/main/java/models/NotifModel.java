/*
 * Holder for one notification row; its int id sets it apart from the String ids of the server
 * models, and every other field is a String.
 */
package models;

/** One stored notification: row id, title, description, image and type. */
public class NotifModel {

    /**
     * The int row id of the stored notification.
     */
    private int id;
    private String title;
    private String desc;
    private String image;
    private String type;

    public NotifModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
