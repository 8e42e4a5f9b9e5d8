/*
 * Read-only view of a collection that enumerates its items and reports their count.
 */
package unnamed;

import java.util.Enumeration;

public interface ListSource {
   Enumeration elements();

   int size();
}
