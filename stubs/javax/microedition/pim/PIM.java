/*
 * Device stand-in for JSR-75 PIM (javax.microedition.pim), which no served package provides
 * (microemu-jsr-75 has only FileConnection): only the members Goonews (unnamed.PhoneBook) calls.
 *
 * The phone book of this stand-in device is a text file of "name,number" lines (UTF-8; blank lines
 * and lines starting with '#' are skipped). Its path is the system property "goonews.contacts",
 * by default stubs/contacts.txt. A missing file is an empty phone book. Only the contact list,
 * read-only, can be opened; each contact has one formatted name, one structured name (the whole
 * name as given name) and one telephone number.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    /** System property naming the contacts file. */
    public static final String CONTACTS_PROPERTY = "goonews.contacts";
    public static final String DEFAULT_CONTACTS = "stubs/contacts.txt";

    private static final PIM INSTANCE = new FilePIM();

    protected PIM() {
    }

    public static PIM getInstance() {
        return INSTANCE;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;

    /** The stand-in device: contacts from the file named by {@link #CONTACTS_PROPERTY}. */
    private static final class FilePIM extends PIM {
        public PIMList openPIMList(int pimListType, int mode) throws PIMException {
            if (pimListType != CONTACT_LIST) {
                throw new PIMException("only the contact list: " + pimListType);
            }
            if (mode != READ_ONLY) {
                throw new SecurityException("the contact list is read-only");
            }
            return new FileContactList(read(System.getProperty(CONTACTS_PROPERTY, DEFAULT_CONTACTS)));
        }

        private static List<FileContact> read(String path) throws PIMException {
            List<FileContact> contacts = new ArrayList<FileContact>();
            BufferedReader in;
            try {
                in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            } catch (FileNotFoundException e) {
                return contacts;
            } catch (IOException e) {
                throw new PIMException(e.toString());
            }
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    int comma = line.indexOf(',');
                    if (line.length() == 0 || line.startsWith("#") || comma <= 0) {
                        continue;
                    }
                    contacts.add(new FileContact(line.substring(0, comma).trim(), line.substring(comma + 1).trim()));
                }
            } catch (IOException e) {
                throw new PIMException(e.toString());
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            return contacts;
        }
    }

    private static final class FileContactList implements ContactList {
        private List<FileContact> contacts;

        FileContactList(List<FileContact> contacts) {
            this.contacts = contacts;
        }

        public Enumeration items() throws PIMException {
            if (contacts == null) {
                throw new PIMException("list closed");
            }
            return Collections.enumeration(new ArrayList<FileContact>(contacts));
        }

        public boolean isSupportedField(int field) {
            return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
        }

        public void close() throws PIMException {
            if (contacts == null) {
                throw new PIMException("list closed");
            }
            contacts = null;
        }
    }

    private static final class FileContact implements Contact {
        private final String name;
        private final String number;

        FileContact(String name, String number) {
            this.name = name;
            this.number = number;
        }

        public int countValues(int field) {
            switch (field) {
                case FORMATTED_NAME:
                case NAME:
                    return name.length() > 0 ? 1 : 0;
                case TEL:
                    return number.length() > 0 ? 1 : 0;
                default:
                    return 0;
            }
        }

        public String getString(int field, int index) {
            check(field, index);
            if (field == FORMATTED_NAME) {
                return name;
            }
            if (field == TEL) {
                return number;
            }
            throw new IllegalArgumentException("not a string field: " + field);
        }

        public String[] getStringArray(int field, int index) {
            check(field, index);
            if (field != NAME) {
                throw new IllegalArgumentException("not a string array field: " + field);
            }
            String[] parts = new String[5];
            parts[NAME_GIVEN] = name;
            return parts;
        }

        private void check(int field, int index) {
            if (index < 0 || index >= countValues(field)) {
                throw new IndexOutOfBoundsException("field " + field + " has no value " + index);
            }
        }
    }
}
