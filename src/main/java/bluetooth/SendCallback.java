/*
 * Receives the outcome of a Bluetooth send: an empty string on success, otherwise the error text.
 */
package bluetooth;

public interface SendCallback {
   void onResult(String error);
}
