package unnamed;

/**
 * How the launcher/ images of a theme are stored: plain, or with an encoded head block that
 * StreamDecoders.wrap turns back into the image's first bytes.
 */
public enum CompressionType {
    NONE,
    ENCODED_HEAD
}
