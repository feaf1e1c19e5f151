/*
 * One named section holding its list of name/value entries.
 */
package com.pelranor.unityandroidbase;

import java.util.List;

class ConfSecInfoDef
{
    String strSection;
    List<ConfNameInfoDef>vcConfNameInfo;
}
