package com.drabetec.so.struct;

/**
 * Version of the native face/ID collection library, filled by InvokeSoLib.getVersion:
 * four numbers and a GB2312 description.
 */
public class OFVersionParam {
	public int iVersion1;
	public int iVersion2;
	public int iVersion3;
	public int iVersion4;
	public byte[] strDescription = new byte[0];
}
