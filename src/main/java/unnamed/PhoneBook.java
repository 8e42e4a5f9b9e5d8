package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 * 电话本：手机联系人 (姓名 -> 号码)，推荐好友时从中选人发短信 (JSR-75 PIM)。
 */
public final class PhoneBook {
    private static Hashtable contacts = null;

    /** 联系人表，第一次调用时从手机读取；读不到时为空表 */
    public static Hashtable getContacts() {
        if (contacts == null) {
            Hashtable table = new Hashtable();
            ContactList list = null;
            try {
                list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
                Enumeration items = list.items();
                while (items.hasMoreElements()) {
                    Contact contact = (Contact) items.nextElement();
                    String name = getName(list, contact);
                    if (name != null && list.isSupportedField(Contact.TEL) && contact.countValues(Contact.TEL) > 0) {
                        table.put(name, contact.getString(Contact.TEL, 0));
                    }
                }
            } catch (Exception e) {
                ErrorLog.logError(e);
            } finally {
                if (list != null) {
                    try {
                        list.close();
                    } catch (Exception e) {
                    }
                }
            }
            contacts = table;
        }
        return contacts;
    }

    private static String getName(ContactList list, Contact contact) {
        if (list.isSupportedField(Contact.FORMATTED_NAME) && contact.countValues(Contact.FORMATTED_NAME) > 0) {
            return contact.getString(Contact.FORMATTED_NAME, 0);
        }
        if (list.isSupportedField(Contact.NAME) && contact.countValues(Contact.NAME) > 0) {
            String[] name = contact.getStringArray(Contact.NAME, 0);
            StringBuffer buffer = new StringBuffer();
            if (name[Contact.NAME_FAMILY] != null) {
                buffer.append(name[Contact.NAME_FAMILY]);
            }
            if (name[Contact.NAME_GIVEN] != null) {
                buffer.append(name[Contact.NAME_GIVEN]);
            }
            if (buffer.length() > 0) {
                return buffer.toString();
            }
        }
        return null;
    }
}
