package uk.co.zalvitec.output;

/**
 * Simple Base64 encoder and decoder using the standard alphabet.
 */

public final class Base64Codec {
    /**
     * Index of each character is its 6-bit value; the decode table is filled from this order, so
     * both directions depend on it.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Sized for ASCII only; a character at or above 128 throws on decode, and characters outside
     * the alphabet decode as 0.
     */
    private static int[] DECODE_TABLE = new int[128];

    static {
        for( int i = 0; i < ALPHABET.length; i++ ) {
            DECODE_TABLE[(int)ALPHABET[i]] = i;
        }
    }


    /**
     * This method encodes the given byte array into a Base64 string
     */

    public static String encode( byte[] data ) {
        int length = data.length;
        // Rounds up to whole 4-character groups, e.g. 4 bytes give ((4 + 2) / 3) * 4 = 8
        // characters.
        char[] out = new char[((length + 2) / 3) * 4];

        //
        // 3 bytes encode to 4 chars.  Output is always an even
        // multiple of 4 characters.
        //

        int index = 0;
        int i = 0;
        while( i < length ) {
            byte b0 = data[i++];
            byte b1 = i < length ? data[i++] : 0;
            byte b2 = i < length ? data[i++] : 0;

            // The mask keeps 6 bits after the sign extension of a negative byte; later fields mask
            // with 0xFF before shifting right for the same reason.
            out[index++] = ALPHABET[(b0 >> 2) & 0x3F];
            out[index++] = ALPHABET[((b0 << 4) | ((b1 & 0xFF) >> 4)) & 0x3F];
            out[index++] = ALPHABET[((b1 << 2) | ((b2 & 0xFF) >> 6)) & 0x3F];
            out[index++] = ALPHABET[b2 & 0x3F];
        }

        //
        // Characters produced from the zero fill bytes become '=' padding
        //
        switch( length % 3 ) {
            // Falls through on purpose: one leftover byte needs two '=' characters, two leftover
            // bytes need one.
            case 1:
                out[--index] = '=';
            case 2:
                out[--index] = '=';
                break;
            default:
                break;
        }

        return new String( out );
    }


    /**
     * This method decodes a Base64 string into a byte array
     */

    public static byte[] decode( String data ) {
        // Each 4 characters give 3 bytes, less one per trailing '=', e.g. "QQ==" gives 3 - 2 = 1
        // byte.
        byte[] out = new byte[((data.length() * 3) / 4) - (
              (data.endsWith("==") ? 2 : (data.endsWith("=") ? 1 : 0)))];

        //
        // 4 characters (6 bits each) decode to 3 bytes
        //

        for( int in = 0, out_p = 0; in < data.length(); in += 4 ) {
            int val = DECODE_TABLE[data.charAt(in)];
            val <<= 6;
            
            val |= DECODE_TABLE[data.charAt(in + 1)];
            out[out_p++] = (byte)((val >> 4) & 0xFF);
            // Stops before reading characters that only carry padding.
            if( out_p >= out.length ) {
                break;
            }

            val <<= 6;
            val |= DECODE_TABLE[data.charAt(in + 2)];
            out[out_p++] = (byte)((val >> 2) & 0xFF);
            if( out_p >= out.length ) {
                break;
            }

            val <<= 6;
            val |= DECODE_TABLE[data.charAt(in + 3)];
            out[out_p++] = (byte)(val & 0xFF);
        }

        return out;
    } 
}
