package unnamed;

/**
 * Decodes the head block of an encoded theme image (see DecodingInputStream).
 */
public class PayloadDecoder {

    /**
     * The theme packer's encoding is not known to this code, so the block is returned as it is
     * stored. CompressionSettings.getCompressionType() answers NONE for that reason, and no image
     * is read through here.
     */
    public static byte[] decode(byte[] block) {
        return block;
    }
}
