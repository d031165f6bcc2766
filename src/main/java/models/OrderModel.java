/*
 * Holder for one order summary, filled through setters; amount and date are Strings, so summing or
 * sorting needs them parsed.
 */
package models;

/** One order summary: order id, invoice amount, date, status and customer name. */
public class OrderModel {

    private String order_id;
    private String invoice_amount;
    private String order_date;
    /**
     * Raw status string; this class gives its values no meaning.
     */
    private String statusCheck;
    /**
     * The only field not about the order itself.
     */
    private String name;

    public OrderModel() {
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getStatusCheck() {
        return statusCheck;
    }

    public void setStatusCheck(String statusCheck) {
        this.statusCheck = statusCheck;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
