package encoding;

/**
 * The encoding of stored event payloads, by name.
 */
public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(final String name) {
        this.name = name;
    }
}
