/*
 * Holder for one redemption request, filled through setters; all four fields are Strings.
 */
package models;

/** One reward-point redemption request: points, status, last update date and gift name. */
public class StatusRPModel {

    /**
     * Spelled reedeem_points here and in both accessors; renaming one without the others breaks
     * the pair.
     */
    private String reedeem_points;
    private String statusCheck;
    /**
     * A date as text, so ordering requests by it needs parsing.
     */
    private String updated_date;
    private String name;

    public StatusRPModel() {
    }

    public String getReedeem_points() {
        return reedeem_points;
    }

    public void setReedeem_points(String reedeem_points) {
        this.reedeem_points = reedeem_points;
    }

    public String getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(String statusCheck) {
        this.statusCheck = statusCheck;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
