/*
 * Device stand-in for JSR-75 PIM (javax.microedition.pim), which no served package provides
 * (microemu-jsr-75 has only FileConnection): only the members Goonews (unnamed.PhoneBook) calls.
 */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
