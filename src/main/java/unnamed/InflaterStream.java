/*
 * Decompresses a gzip-framed DEFLATE stream read from an underlying InputStream. The constructor
 * skips the gzip header. fillBitBuffer then packs source bytes into a bit buffer, and readBits and
 * DeflateCodec.decodeSymbol take bits from it. decodeBlocks runs a state machine (0 block header,
 * 1 block body, 2 trailer, 3 finished) that writes decoded bytes both to outBuf and to a 32 KiB
 * circular window used for back-references. The read, available and skip methods hand out bytes
 * from outBuf between outRead and outEnd, calling decodeBlocks whenever too little is buffered.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class InflaterStream extends InputStream {
	private InputStream source;
	private boolean endOfInput;
	/**
	 * Decoder state: 0 expects a block header, 1 decodes the current block body, 2 reads the
	 * trailer, 3 means the stream is finished.
	 */
	private byte state;
	private boolean checkCrc;
	private boolean crcOk;
	private int crc;
	private int[] crcTable = new int[256];
	private int headerFlag;
	private boolean lastBlock;
	private int blockType;
	/**
	 * Circular history of the last 32768 output bytes; positions wrap with the mask 0x7fff.
	 */
	private byte[] window = new byte[32768];
	private int windowPos = 0;
	/**
	 * Bytes produced so far, kept modulo 2^32 so it can be compared with the 32-bit size in the
	 * trailer.
	 */
	private long totalOut = 0L;
	/**
	 * Unread output lies in [outRead, outEnd); outStart marks where the current decodeBlocks call
	 * began, so the CRC and totalOut count only newly decoded bytes.
	 */
	private byte[] outBuf;
	private int skipBufSize;
	private int outEnd = 0;
	private int outStart = 0;
	private int outRead = 0;
	/**
	 * Bytes still to copy from the current stored (type 0) block.
	 */
	private int storedRemaining;
	/**
	 * bitBuf[0] holds pending input bits, least significant first; bitBuf[1] is how many of them
	 * are valid.
	 */
	private long[] bitBuf = new long[2];
	private short[] litLenTable;
	private short[] distTable;
	private byte[] readBuf = new byte[8];
	/**
	 * Set once totalOut reaches the window size; before that, a distance may not reach past the
	 * bytes produced so far.
	 */
	private boolean windowFilled = false;

	public InflaterStream(InputStream source, int memLevel, int windowBits, boolean checkCrc) throws IOException {
		this.source = source;
      this.endOfInput = false;
      this.state = 0;
      checkCrc = this.checkCrc = true;
      this.headerFlag = checkCrc ? 1 : 0;
	   this.bitBuf = new long[2];
		this.litLenTable = new short[1152];
		this.distTable = new short[128];
      this.skipBufSize = 1024;
      // Decoding stops when fewer than 300 bytes are free, which leaves room for one maximum
      // 258-byte match.
      this.outBuf = new byte[1324];
      if(this.headerFlag == 1) {
			DeflateCodec.skipGzipHeader(source);
      }

		this.crc = 0;
	}

	public final void close() throws IOException {
      this.source.close();
      this.bitBuf = null;
      this.litLenTable = null;
      this.distTable = null;
	}
/**
 * 从window中取数据
 */
	private void copyFromWindow(int from, int length, byte[] dest, int destPos) {
		// Splits the copy at the end of the ring, e.g. from=32760, length=20 copies 8 bytes from
		// the end, then 12 from index 0.
		if(from + length < this.window.length) {
			System.arraycopy(this.window, from, dest, destPos + 0, length);
		} else {
			System.arraycopy(this.window, from, dest, destPos + 0, this.window.length - from);
			System.arraycopy(this.window, 0, dest, this.window.length - from + destPos, length - (this.window.length - from));
		}
	}
/**
 * 拷贝到window中
 */
	private void copyToWindow(int to, int length, byte[] src, int srcPos) {
		if(length + to < this.window.length) {
			System.arraycopy(src, srcPos, this.window, to, length);
		} else {
			System.arraycopy(src, srcPos, this.window, to, this.window.length - to);
   	System.arraycopy(src, srcPos + (this.window.length - to), this.window, 0, length - (this.window.length - to));
		}
	}
/**
 * 解压数据操作 
 * @throws IOException
 */
	private void decodeBlocks() throws IOException {
      int trailerSize = 0;
      byte[] windowBuf = this.window;
      byte[] outSrc = this.outBuf;
      byte[] outDst = this.outBuf;
      // Moves unread bytes to the front of outBuf so that new output is appended after them.
      System.arraycopy(outSrc, this.outRead, outDst, 0, this.outEnd - this.outRead);
      this.outEnd -= this.outRead;
      this.outRead = 0;
      this.outStart = this.outEnd;
      // Huffman decoding needs up to 15 bits on hand, so the buffer is topped up before the loop.
      if(this.storedRemaining == 0 && this.bitBuf[1] < 15L) {
	    this.fillBitBuffer();
      }

      // Continues while there is room for a match, input bits or stored bytes remain, and the
      // trailer has not been handled.
      while(this.outBuf.length - this.outEnd > 300 && (this.bitBuf[1] > 0L || this.storedRemaining > 0) && this.state != 3) {
	    InflaterStream self;
	    int value;
	    byte codeLength;
	    int[] distSymbols;
	    if(this.state == 0) {
	    	self = this;
	    	int[] distCodes = new int[30];
	    	distSymbols = new int[30];
	    	byte[] distLengths = new byte[30];
	    	int[] litCodes = new int[286];
	    	int[] litSymbols = new int[286];
	    	byte[] litLengths = new byte[286];
	    	// Block header: one bit marks the last block, then two bits give the type; type 3 is
	    	// reserved and rejected.
	    	self.lastBlock = self.readBits(1L) == 1;
	    	self.blockType = self.readBits(2L);
	    	if(self.blockType == 3) {
		    throw new IllegalArgumentException();
		}

		if(self.blockType == 1) {
		    DeflateCodec.setFixedTables(litCodes, litLengths, distCodes, distLengths);
		    for(value = 0; value < 286; ++value) {
			litSymbols[value] = value;
		    }

		    for(value = 0; value < 30; ++value) {
			distSymbols[value] = value;
		    }

		    DeflateCodec.buildTree(litCodes, litLengths, litSymbols, self.litLenTable);
		    DeflateCodec.buildTree(distCodes, distLengths, distSymbols, self.distTable);
		} else if(self.blockType == 2) {
			// HLIT and HDIST give the code counts, e.g. hlit=29 means 286 literal/length codes;
			// larger counts are rejected.
			int hlit = self.readBits(5L);
			int hdist = self.readBits(5L);
			if(hlit + 257 > litLengths.length || hdist + 1 > distLengths.length) {
			    throw new IOException("3");
			}
			// HCLEN: value+4 code-length code lengths follow, three bits each, stored in the
			// permuted order below.
			value = self.readBits(4L);
			int[] codeLengthOrder = new int[]{16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
			int[] codeLengthSymbols = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
			byte[] codeLengthLengths = new byte[19];
			int[] codeLengthCodes = new int[19];

			int i;
			for(i = 0; i < value + 4; ++i) {
			    codeLengthLengths[codeLengthOrder[i]] = (byte)self.readBits(3L);
			}

			DeflateCodec.buildCodes(codeLengthCodes, codeLengthLengths);
			DeflateCodec.reverseBits(codeLengthCodes, codeLengthLengths);
			short[] codeLengthTable = new short[76];
			DeflateCodec.buildTree(codeLengthCodes, codeLengthLengths, codeLengthSymbols, codeLengthTable);

			for(i = 0; i < litLengths.length; ++i) {
			    litLengths[i] = 0;
			}

			for(i = 0; i < distLengths.length; ++i) {
				distLengths[i] = 0;
			}

			codeLength = 0;

			// One run of code lengths covers both alphabets, so a repeat may cross from the
			// literal lengths into the distance lengths.
			for(int codeIndex = 0; codeIndex < hlit + 257 + hdist + 1; ) {
			    if(self.bitBuf[1] < 15L) {
					self.fillBitBuffer();
			    }

			    // value: 先是解出的符号，随后是重复次数
			    value = DeflateCodec.decodeSymbol(self.bitBuf, codeLengthTable);
			    if(value < 0 || value > 18) {
				throw new IOException("3");
			    }
			    // Symbols 0-15 are literal lengths; 16 repeats the previous length 3-6 times, 17
			    // writes 3-10 zeros, 18 writes 11-138 zeros.
			    if(value < 16) {
					codeLength = (byte)value;
				value = 1;
			    } else if(value == 16) {
				value = self.readBits(2L) + 3;
			    } else if(value == 17) {
				value = self.readBits(3L) + 3;
				codeLength = 0;
			    } else if(value == 18) {
				value = self.readBits(7L) + 11;
				codeLength = 0;
			    }

			    // A run that would overrun the declared number of codes is rejected before
			    // anything is written.
			    if(codeIndex + value > hlit + 257 + hdist + 1) {
				throw new IOException("3");
			    }

			    for(int repeat = 0; repeat < value; ++codeIndex) {
				if(codeIndex < hlit + 257) {
				    litLengths[codeIndex] = codeLength;
				} else {
				    distLengths[codeIndex - (hlit + 257)] = codeLength;
				}

				++repeat;
			    }
			}

			DeflateCodec.buildCodes(litCodes, litLengths);

			for(value = 0; value < litSymbols.length; ++value) {
			    litSymbols[value] = value;
			}

			DeflateCodec.reverseBits(litCodes, litLengths);
			DeflateCodec.buildTree(litCodes, litLengths, litSymbols, self.litLenTable);

			for(value = 0; value < distSymbols.length; ++value) {
			    distSymbols[value] = value;
			}

			DeflateCodec.buildCodes(distCodes, distLengths);
			DeflateCodec.reverseBits(distCodes, distLengths);
			DeflateCodec.buildTree(distCodes, distLengths, distSymbols, self.distTable);
		} else {
			// Stored block: drops bits up to the byte boundary, then reads LEN and its complement
			// NLEN, which must add up to 0xFFFF (e.g. LEN 5, NLEN 65530).
			self.readBits(self.bitBuf[1] & 7L);
			self.storedRemaining = self.readBits(8L) | self.readBits(8L) << 8;
			if(self.bitBuf[1] < 15L) {
			    self.fillBitBuffer();
			}

			if(self.storedRemaining + (self.readBits(8L) | self.readBits(8L) << 8) != '\uffff') {
			    throw new IOException("3");
			}

			// Bytes already held in the bit buffer are drained here first; the rest are read
			// straight from the source in state 1.
			while(self.bitBuf[1] != 0L && self.storedRemaining > 0) {
			    value = self.readBits(8L);
			    self.window[self.windowPos] = (byte)value;
			    self.windowPos = self.windowPos + 1 & '\u7fff';
			    self.outBuf[self.outEnd] = (byte)value;
			    ++self.outEnd;
			    --self.storedRemaining;
			}
		}

		self.state = 1;
	 }

	if(this.state == 1) {
	    if(this.blockType == 0) {
			if(this.storedRemaining > 0) {
			    // Reads the smaller of the free space in outBuf and the bytes left in the block.
			    value = this.outBuf.length - this.outEnd > this.storedRemaining?this.storedRemaining:this.outBuf.length - this.outEnd;
			    value = this.source.read(this.outBuf, this.outEnd, value);
			    if(value < 0) {
				throw new IOException("3");
			    }
			    this.copyToWindow(this.windowPos, value, this.outBuf, this.outEnd);
			    this.outEnd += value;
			    this.windowPos = this.windowPos + value & '\u7fff';
			    this.storedRemaining -= value;
			} else {
			    if(this.lastBlock) {
			    	this.state = 2;
			    } else {
			    	this.state = 0;
			    }

			    if(this.bitBuf[1] < 15L) {
			    	this.fillBitBuffer();
			    }
			} 
	    } else {
			if(this.bitBuf[1] < 15L) {
			    this.fillBitBuffer();
			}
			
			int symbol;
			// Symbols below 256 are literal bytes, 256 ends the block, and 257-285 start a
			// length/distance match.
			if((symbol = DeflateCodec.decodeSymbol(this.bitBuf, this.litLenTable)) < 256) {
			    this.window[this.windowPos] = (byte)symbol;
			    this.windowPos = this.windowPos + 1 & '\u7fff';
			    this.outBuf[this.outEnd] = (byte)symbol;
			    ++this.outEnd;
			} else if(symbol != 256) {
			    if(symbol > 285) {
				throw new IOException("1");
			    }

			    symbol -= 257;
			    // The table holds pairs: the even entry is the extra-bit count and the odd entry
			    // is the base length that the extra bits are added to.
			    value = this.readBits(DeflateCodec.lengthExtraBits[symbol << 1]) + DeflateCodec.lengthExtraBits[(symbol << 1) + 1];
			    if(this.bitBuf[1] < 15L) {
			    	this.fillBitBuffer();
			    }
			    symbol = DeflateCodec.decodeSymbol(this.bitBuf, this.distTable);
			    if(symbol < 0 || symbol > 29) {
				throw new IOException("1");
			    }
			    int distance = this.readBits(DeflateCodec.distExtraBits[symbol << 1]) + DeflateCodec.distExtraBits[(symbol << 1) + 1];
			    // Distance must lie in 1..32768 and, until the window has filled, must not reach
			    // before the first byte produced.
			    if(distance <= 0 || distance > this.window.length || !this.windowFilled && (long)distance > this.totalOut + (long)(this.outEnd - this.outStart)) {
				throw new IOException("1");
			    }
			    int start = this.windowPos - distance;
			    // Wraps a negative start into the ring.
			    int from = start + (start < 0?this.window.length:0);
			    // Overlapping matches are copied in distance-sized chunks from the same source,
			    // e.g. length 10 at distance 3 gives three 3-byte copies plus a rest of 1.
			    int copies = value / distance;
			    int rest = value - distance * copies;

			    // 重叠复制：按distance长度分段重复拷贝
			    for(int copy = 0; copy < copies; ++copy) {
					this.copyFromWindow(from, distance, this.outBuf, this.outEnd);
					this.copyToWindow(this.windowPos, distance, this.outBuf, this.outEnd);
					this.outEnd += distance;
					this.windowPos = this.windowPos + distance & '\u7fff';
			    }

			    this.copyFromWindow(from, rest, this.outBuf, this.outEnd);
			    this.copyToWindow(this.windowPos, rest, this.outBuf, this.outEnd);
			    this.outEnd += rest;
			    this.windowPos = this.windowPos + rest & '\u7fff';
			} else {
			    if(this.lastBlock) {
			    	this.state = 2;
			    } else {
			    	this.state = 0;
			    }
			} 

			if(this.bitBuf[1] < 15L) {
			    this.fillBitBuffer();
			}
	    }
	} 

	if(this.state == 2) {
	    this.state = 3;
	    // The trailer branch updates totalOut and the CRC itself, so the update after the loop is
	    // skipped once the state is 3.
	    this.totalOut = this.totalOut + (long)this.outEnd - (long)this.outStart & 4294967295L;
	    if(this.checkCrc) {
		    this.crc = DeflateCodec.crc32(this.crcTable, this.crc, this.outBuf, this.outStart, this.outEnd - this.outStart);
	    }

	    // Aligns to a byte, then reads the little-endian 32-bit CRC and the 32-bit uncompressed
	    // size.
	    this.readBits(this.bitBuf[1] & 7L);
	    value = this.readBits(8L) | this.readBits(8L) << 8 | this.readBits(8L) << 16 | this.readBits(8L) << 24;
	    trailerSize = this.readBits(8L) | this.readBits(8L) << 8 | this.readBits(8L) << 16 | this.readBits(8L) << 24;
	    // The stream is accepted only if the size matches and, when checking is on, the CRC
	    // matches as well.
	    this.crcOk = (long)trailerSize == this.totalOut;
	    if(this.checkCrc) {
			this.crcOk &= this.crc == value;
	    }

	    if(!this.crcOk) {
			throw new IOException("2");
	    }
	} 
      }

      // Records progress for a call that stopped mid-stream; the window counts as filled once
      // 32768 bytes have been produced.
      if(this.state != 3) {
		this.totalOut = this.totalOut + (long)this.outEnd - (long)this.outStart & 4294967295L;
		if(this.totalOut >= (long)this.window.length) {
			this.windowFilled = true;
		}
		if(this.checkCrc) {
	    	this.crc = DeflateCodec.crc32(this.crcTable, this.crc, this.outBuf, this.outStart, this.outEnd - this.outStart);
		}
      } 
	}
/**
 * 读取bit流
 * @throws IOException
 */
	private int readBits(long count) throws IOException {
      if(count == 0L) {
			return 0;
      } else {
			// Refills only when fewer than count bits are held; the low count bits are then masked
			// off and shifted out.
			if(this.bitBuf[1] < count) {
			  this.fillBitBuffer();
			}

			int value = (int)(this.bitBuf[0] & (1 << (int)count) - 1);
			this.bitBuf[0] >>>= (int)count;
			this.bitBuf[1] -= count;
			return value;
      } 
	}
/**
 * 从输入流读取字节补充bit缓冲
 * @throws IOException
 */
	private void fillBitBuffer() throws IOException {
      if(!this.endOfInput) {
			// Reads only as many bytes as fit in 64 bits, e.g. with 10 bits held it reads 8-1-1=6
			// bytes.
			int toRead = (int)(8L - this.bitBuf[1] / 8L - 1L);
			int bytesRead = this.source.read(this.readBuf, 0, toRead);
			if(bytesRead == -1) {
			    this.endOfInput = true;
			}

			for(int i = 0; i < bytesRead; ++i) {
			    // Clears the target byte slot, then ORs in the byte as an unsigned value 0-255.
			    this.bitBuf[0] &= ~(255L << (int)this.bitBuf[1]);
			    if(this.readBuf[i] < 0) {
					this.bitBuf[0] |= (long)(this.readBuf[i] + 256) << (int)this.bitBuf[1];
			    } else {
					this.bitBuf[0] |= (long)this.readBuf[i] << (int)this.bitBuf[1];
			    }

			    this.bitBuf[1] += 8L;
			}
      } 

	}

	public final int available() throws IOException {
      // Decodes more only when the unread bytes leave room for a decode step.
      if(this.outEnd - this.outRead < this.outBuf.length - 300) {
			this.decodeBlocks();
      }

      return this.outEnd - this.outRead;
	}

	public final long skip(long count) throws IOException {
      long skipped = 0L;
      byte[] buffer = new byte[this.skipBufSize];

      // Decodes into a scratch buffer and discards it until count bytes are skipped or the stream
      // is finished.
      while(skipped < count && this.state != 3) {
			int n = this.read(buffer, 0, (int)Math.min((long)buffer.length, count - skipped));
			if(n < 0) {
				break;
			}
			skipped += (long)n;
      }

      return skipped;
	}

	public final int read() throws IOException {
      if(this.outEnd - this.outRead == 0) {
			this.decodeBlocks();
      }

      // Returns -1 only when nothing is buffered and the input is exhausted or the trailer has
      // been handled; +256 & 255 gives an unsigned byte.
      return this.outEnd - this.outRead == 0 && (this.endOfInput || this.state == 3)?-1:this.outBuf[this.outRead++] + 256 & 255;
	}

	public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
	}

	public final int read(byte[] buffer, int offset, int length) throws IOException {
      if(this.outEnd - this.outRead < this.outBuf.length - 300) {
			this.decodeBlocks();
      }

      int available = this.available();
      length = length > available?available:length;
      System.arraycopy(this.outBuf, this.outRead, buffer, offset, length);
      this.outRead += length;
      // Having no bytes available is reported as end of stream (-1).
      return length == 0?-1:length;
	}
}
