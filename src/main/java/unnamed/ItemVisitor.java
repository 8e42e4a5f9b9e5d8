/*
 * Visits a UrlRequest, returning a flag; may throw I/O or XML errors.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public interface ItemVisitor {

    boolean accept(UrlRequest request) throws IOException, XmlPullParserException;

}
