/*
 * Public pair of a name and bytes, both null until assigned.
 */
package unnamed;

public final class NamedBlob {
    public String name;
    public byte[] data;
}
