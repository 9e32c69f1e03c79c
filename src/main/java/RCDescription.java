/**
 * Holds one entry's key bytes, size, flags and descriptive text labels.
 */
public class RCDescription {
    public int size;
    public byte[] keys;
    public boolean enable;
    public boolean rewritable;
    public String name;
    public String brand;
    public String type;
    public String model;
}
