/*
 * Plain holder pairing a file name with a stream string.
 */
package com.pelranor.unityandroidbase;

class ConfFileStreamDef
{
    String strFile;
    String strStream;
}
