/*
 * Decoding helpers for DEFLATE data inside gzip streams. buildCodes turns code lengths into
 * canonical codes, and reverseBits flips each code to least-significant-bit-first order. buildTree
 * then makes a flat array tree from the reversed codes, and decodeSymbol walks that tree one
 * buffered bit at a time. setFixedTables produces already reversed fixed tables, while
 * skipGzipHeader and crc32 stand on their own.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class DeflateCodec {
    /**
     * Pairs for the DEFLATE length codes: each even index holds the extra-bit count and the next
     * index the base length, for example 1 extra bit on base 11.
     */
    public static final int[] lengthExtraBits = new int[]{0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 1, 11, 1, 13, 1, 15, 1, 17, 2, 19, 2, 23, 2, 27, 2, 31, 3, 35, 3, 43, 3, 51, 3, 59, 4, 67, 4, 83, 4, 99, 4, 115, 5, 131, 5, 163, 5, 195, 5, 227, 0, 258};
    /**
     * Same pair layout for the distance codes: extra bits, then base distance.
     */
    public static final int[] distExtraBits = new int[]{0, 1, 0, 2, 0, 3, 0, 4, 1, 5, 1, 7, 2, 9, 2, 13, 3, 17, 3, 25, 4, 33, 4, 49, 5, 65, 5, 97, 6, 129, 6, 193, 7, 257, 7, 385, 8, 513, 8, 769, 9, 1025, 9, 1537, 10, 2049, 10, 3073, 11, 4097, 11, 6145, 12, 8193, 12, 12289, 13, 16385, 13, 24577};

    // Assigns canonical Huffman codes from the code lengths.
    public static final void buildCodes(int[] codes, byte[] lengths) {
        int maxLength = 0;

        int i;
        for(i = 0; i < lengths.length; ++i) {
            maxLength = maxLength > lengths[i] ? maxLength : lengths[i];
        }

        ++maxLength;
        short[] lengthCounts = new short[maxLength];

        for(i = 0; i < lengths.length; ++i) {
            ++lengthCounts[lengths[i]];
        }

        int code = 0;
        int[] nextCode = new int[maxLength];
        // Length 0 marks an unused symbol, so its count must not shift the first codes.
        lengthCounts[0] = 0;

        for(i = 1; i < maxLength; ++i) {
            // Evaluates as (count + code) << 1. For lengths {2,1,3,3} this gives nextCode[1]=0,
            // nextCode[2]=2 and nextCode[3]=6, so the symbols get 10, 0, 110 and 111 in binary.
            code = lengthCounts[i - 1] + code << 1;
            nextCode[i] = code;
        }

        for(i = 0; i < codes.length; ++i) {
            int length;
            if ((length = lengths[i]) != 0) {
                codes[i] = nextCode[length];
                nextCode[length]++;
            }
        }

    }

    /**
     * Reverses the low lengths[i] bits of each code in place, into the order buildTree reads them.
     * Each step ORs in a bit and then shifts, one shift too many, which the final >>> 1 undoes: 6
     * (110) with length 3 becomes 3 (011).
     */
    public static final void reverseBits(int[] codes, byte[] lengths) {
        for(int i = 0; i < codes.length; ++i) {
            int code = codes[i];
            int reversed = 0;

            for(int bitIndex = 0; bitIndex < lengths[i]; ++bitIndex) {
                int bit = code >>> bitIndex & 1;
                reversed |= bit;
                reversed <<= 1;
            }

            codes[i] = reversed >>> 1;
        }

    }

    /**
     * Literal arrays need at least 286 slots. Literal 0, for example, gets 48 (00110000) in 8
     * bits, and each distance code i gets i in 5 bits.
     */
    public static final void setFixedTables(int[] literalCodes, byte[] literalLengths, int[] distanceCodes, byte[] distanceLengths) {
        int i;
        for(i = 0; i <= 143; ++i) {
            literalCodes[i] = i + 48;
            literalLengths[i] = 8;
        }

        for(i = 144; i <= 255; ++i) {
            literalCodes[i] = i + 400 - 144;
            literalLengths[i] = 9;
        }

        for(i = 256; i <= 279; ++i) {
            literalCodes[i] = i - 256;
            literalLengths[i] = 7;
        }

        for(i = 280; i < 286; ++i) {
            literalCodes[i] = i + 192 - 280;
            literalLengths[i] = 8;
        }

        reverseBits(literalCodes, literalLengths);

        for(i = 0; i < distanceCodes.length; distanceCodes[i] = i++) {
            distanceLengths[i] = 5;
        }

        reverseBits(distanceCodes, distanceLengths);
    }

    // Builds a binary decoding tree: each node takes two slots (children), a leaf is marked by -1 followed by its symbol.
    public static final void buildTree(int[] codes, byte[] lengths, int[] symbols, short[] tree) {
        for(int i = 0; i < tree.length; ++i) {
            tree[i] = 0;
        }

        // Node 0 is the root and is never handed out as a child, so a child slot holding 0 means
        // no code continues there; decodeSymbol rejects landing on it.
        short nextNode = 1;

        for(short symbol = 0; symbol < codes.length; ++symbol) {
            if (lengths[symbol] != 0) {
                short node = 0;

                for(short bit = 0; bit < lengths[symbol]; ++bit) {
                    if (tree[node << 1] == 0) {
                        short rightChild = (short)(nextNode + 1);
                        tree[node << 1] = nextNode;
                        nextNode = (short)(rightChild + 1);
                        tree[(node << 1) + 1] = rightChild;
                    }

                    node = tree[(node << 1) + (codes[symbol] >>> bit & 1)];
                }

                tree[node << 1] = -1;
                tree[(node << 1) + 1] = (short)symbols[symbol];
            }
        }
    }

    /**
     * bitBuffer[0] holds the pending bits with the next one at bit 0, and bitBuffer[1] holds their
     * count. Bits are only consumed here, so the caller must already have buffered enough for the
     * longest code.
     */
    public static final int decodeSymbol(long[] bitBuffer, short[] tree) throws IOException {
        short node = 0;

        while(tree[(node << 1) + 0] != -1) {
            node = tree[(node << 1) + (int)(bitBuffer[0] & 1L)];
            bitBuffer[0] = bitBuffer[0] >>> 1;
            --bitBuffer[1];
            if (node == 0) {
                throw new IOException("5");
            }
        }

        return tree[(node << 1) + 1];
    }

    /**
     * A header not starting 31, 139, 8 throws after up to three bytes are consumed. Otherwise the
     * optional parts are dropped and the stream is left at the first compressed byte.
     */
    public static final void skipGzipHeader(InputStream in) throws IOException {
        if (in.read() == 31 && in.read() == 139 && in.read() == 8) {
            int flags = in.read();
            in.skip(6L);
            // extra field
            if ((flags & 4) == 4) {
                // Little-endian: the left read runs first and supplies the low byte.
                in.skip(in.read() | in.read() << 8);
            }

            // file name
            if ((flags & 8) == 8) {
                while(in.read() != 0) {
                }
            }

            // comment
            if ((flags & 16) == 16) {
                while(in.read() != 0) {
                }
            }

            // header crc
            if ((flags & 2) == 2) {
                in.skip(2L);
            }

        } else {
            throw new IOException("0");
        }
    }

    /**
     * The register is inverted on entry and on exit, so a caller starts with crc 0 and feeds each
     * result back as crc to continue one checksum over several chunks. The table needs 256
     * entries.
     */
    public static final int crc32(int[] table, int crc, byte[] data, int offset, int length) {
        // the table is filled on first use
        if (table[2] == 0) {
            int[] crcTable = table;

            for(int n = 0; n < 256; ++n) {
                int value = n;

                for(int k = 0; k < 8; ++k) {
                    if ((value & 1) == 1) {
                        value = -306674912 ^ value >>> 1;
                    } else {
                        value >>>= 1;
                    }
                }

                crcTable[n] = value;
            }
        }

        crc = ~crc;

        for(int i = 0; i < length; ++i) {
            crc = crc >>> 8 ^ table[(crc ^ data[i + offset]) & 255];
        }

        return -1 ^ crc;
    }
}
