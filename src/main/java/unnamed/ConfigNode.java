/*
 * Parses UTF-8 XML bytes with the kXML pull parser into a tree of nodes. The node made by the
 * public constructor is an unnamed root. Each element becomes a child holding its attributes in
 * params, its text, and its own children grouped by tag name. Values are read back through
 * getString, which prefers an attribute and falls back to the first same-named child's text, and
 * through getChildren/getFirstChild.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import org.kxml2.io.KXmlParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ConfigNode {

    /**
     * Lets the parser climb back to the enclosing node when an element closes.
     */
    private ConfigNode parent;

    private PairList params = new PairList();

    /**
     * Maps a tag name to a Vector of child nodes in document order.
     */
    private PairList children = new PairList();

    private String text = "";

    private ConfigNode() {
    }

    public final String toString() {
        return "\n******\nparams:" + this.params + "\ntext:" + this.text + "\nsub:" + this.children + "\n--------\n";
    }

    public final String getString(String key) {
        String value;
        if ((value = (String) this.params.get(key)) == null) {
            ConfigNode child;
            if ((child = this.getFirstChild(key)) != null) {
                value = child.text;
            }
        }

        return value;
    }

    /**
     * Integer.parseInt throws NumberFormatException when the key is neither an attribute nor a
     * child, because getString then returns null.
     */
    public final int getInt(String key) {
        return Integer.parseInt(this.getString(key));
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Never returns null; a missing tag yields an empty Vector.
     */
    public final Vector getChildren(String key) {
        Vector list;
        if ((list = (Vector) this.children.get(key)) == null) {
            list = new Vector(0);
        }

        return list;
    }

    public final ConfigNode getFirstChild(String key) {
        Vector list = null;
        return (list = this.getChildren(key)) != null && list.size() > 0 ? (ConfigNode) list.firstElement() : null;
    }

    public ConfigNode(byte[] data) throws IOException, XmlPullParserException {
        this(data, 0, data.length);
    }

    private ConfigNode(byte[] data, int offset, int length) throws IOException, XmlPullParserException {
        String name = null;
        KXmlParser parser = new KXmlParser();

        try {
            parser.setInput(new ByteArrayInputStream(data, 0, length), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConfigNode current = this;
        ConfigNode node = null;
        int event;

        // Event types are XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT.
        while ((event = parser.getEventType()) != 1) {
            name = parser.getName();
            switch (event) {
                case 2: {
                    node = new ConfigNode();
                    int count = parser.getAttributeCount();

                    for (int index = 0; index < count; ++index) {
                        String attributeName = parser.getAttributeName(index);
                        String attributeValue = parser.getAttributeValue(index);
                        node.params.put(attributeName, attributeValue);
                    }

                    Vector siblings;
                    // The sibling list for a tag name is created on its first occurrence, so
                    // repeated tags pile up in one Vector.
                    if ((siblings = (Vector) current.children.get(name)) == null) {
                        siblings = new Vector(5, 5);
                        current.children.put(name, siblings);
                    }

                    siblings.addElement(node);
                    node.parent = current;
                    current = node;
                    break;
                }
                // Each text event replaces node.text, so the last text event seen while node
                // points at an element wins.
                case 4:
                    if (node != null) {
                        node.text = parser.getText();
                        break;
                    }
                    break;
                case 3:
                    // Both cursors climb one level, so the next start tag attaches to the
                    // enclosing element.
                    current = current.parent;
                    node = node.parent;
            }


            parser.next();
        }

    }
}
