/*
 * Checked exception carrying only a message, passed to the getter's failure callback.
 */
package oaid.sdk.device.identifier;

public class OaidException extends Exception {

    public OaidException(String message) {
        super(message);
    }
}
