/*
 * Mutable holder for one cart row with no logic of its own, filled field by field through setters.
 * Price and quantity are Strings while the line total and GST are doubles, so callers convert
 * between the two forms.
 */
package models;

/** One cart row as stored in the local cart database: row id, product details, quantity, finish, totals and GST. */
public class CartModel {

    /**
     * An int row id, unlike the String ids of the server-side models.
     */
    private int id;
    private String pId;
    private String pName;
    private String pImage;
    private String pPrice;
    /**
     * Kept apart from pPrice and pQty; nothing in this class recomputes it when either of them
     * changes.
     */
    private double pTotalPrice;
    private String pQty;
    private String pFinish;
    /**
     * The finish's id, stored next to its display name pFinish.
     */
    private String pFinishID;
    private double gst;

    public CartModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getpImage() {
        return pImage;
    }

    public void setpImage(String pImage) {
        this.pImage = pImage;
    }

    public String getpPrice() {
        return pPrice;
    }

    public void setpPrice(String pPrice) {
        this.pPrice = pPrice;
    }

    public double getpTotalPrice() {
        return pTotalPrice;
    }

    public void setpTotalPrice(double pTotalPrice) {
        this.pTotalPrice = pTotalPrice;
    }

    public String getpQty() {
        return pQty;
    }

    public void setpQty(String pQty) {
        this.pQty = pQty;
    }

    public String getpFinish() {
        return pFinish;
    }

    public void setpFinish(String pFinish) {
        this.pFinish = pFinish;
    }

    public String getpFinishID() {
        return pFinishID;
    }

    public void setpFinishID(String pFinishID) {
        this.pFinishID = pFinishID;
    }

    public double getGst() {
        return gst;
    }

    public void setGst(double gst) {
        this.gst = gst;
    }
}
