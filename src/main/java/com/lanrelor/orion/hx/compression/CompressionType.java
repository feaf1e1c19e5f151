package com.lanrelor.orion.hx.compression;

/**
 * Compression formats offered to CompressorFactory.create; Zlib is the single constant.
 */
public enum CompressionType {
    /** zlib format (RFC 1950), as java.util.zip.Deflater writes it. */
    Zlib
}
