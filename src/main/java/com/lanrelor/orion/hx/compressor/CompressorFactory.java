package com.lanrelor.orion.hx.compressor;

import com.lanrelor.orion.hx.compression.CompressionType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Supplies Compressor instances backed by a static routine that deflates the whole array in
 * memory. The stream is closed before toByteArray because closing writes the final block and
 * checksum; reading the bytes any earlier would give truncated output.
 */
public final class CompressorFactory {
    /**
     * Zlib is the only type.
     */
    public static Compressor create(CompressionType type) {
        return CompressorFactory::zlib;
    }

    private static byte[] zlib(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }
}
