/*
 * One configuration entry: a name paired with its string value.
 */
package com.pelranor.unityandroidbase;

class ConfNameInfoDef
{
    String strName;
    String strValue;

}
