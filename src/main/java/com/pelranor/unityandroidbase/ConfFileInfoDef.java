/*
 * Holds one file's name with its list of parsed sections.
 */
package com.pelranor.unityandroidbase;

import java.util.List;

class ConfFileInfoDef
{
    String strFile;
    List<ConfSecInfoDef>vcConfSecInfoDef;
}
