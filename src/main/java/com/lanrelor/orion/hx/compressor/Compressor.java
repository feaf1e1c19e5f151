package com.lanrelor.orion.hx.compressor;

import java.io.IOException;

/**
 * Maps input bytes to compressed bytes; failures reach the caller as IOException.
 */
public interface Compressor {
    byte[] compress(byte[] data) throws IOException;
}
