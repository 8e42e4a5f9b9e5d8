/*
 * Device stand-in for JSR-75 PIM (javax.microedition.pim), which no served package provides
 * (microemu-jsr-75 has only FileConnection): only the members Goonews (unnamed.PhoneBook) calls.
 * The constants have the values of the JSR-75 specification.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
}
