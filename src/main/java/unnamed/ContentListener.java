/*
 * Declares no members of its own; it only extends ContentProvider.
 */
package unnamed;

public interface ContentListener extends ContentProvider {
}
