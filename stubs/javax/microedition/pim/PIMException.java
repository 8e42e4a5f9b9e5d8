/*
 * Device stand-in for JSR-75 PIM (javax.microedition.pim), which no served package provides
 * (microemu-jsr-75 has only FileConnection): only the members Goonews (unnamed.PhoneBook) calls.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException() {
        super();
    }

    public PIMException(String message) {
        super(message);
    }
}
