package com.dalraro.control.define;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter block and the data block of a program as they are built, and where the slot for
 * the data address sits in the parameters.
 */
public class ProcessDataClass {
	public List<Byte> ParamByteList = new ArrayList<Byte>();
	public List<Byte> DataByteList = new ArrayList<Byte>();
	public int DataAddrIndex = 0;
}
