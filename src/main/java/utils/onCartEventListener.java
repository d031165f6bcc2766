/*
 * Interface declaring one no-argument, void method that implementers supply, named for cart
 * changes.
 */
package utils;

public interface onCartEventListener {
    public void cartchangeEvent();
}
