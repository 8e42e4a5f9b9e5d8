/*
 * Device stand-in for JSR-75 PIM (javax.microedition.pim), which no served package provides
 * (microemu-jsr-75 has only FileConnection): only the members Goonews (unnamed.PhoneBook) calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    void close() throws PIMException;
}
