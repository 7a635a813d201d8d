/*
 * Builds the byte frames sent to an LED controller, parses its device reply and turns Bitmaps into
 * packed bit planes. Most frames share one layout: send head byte, version, two-byte little-endian
 * address, command byte, four-byte frame number, two-byte data length, payload, two CRC bytes and
 * the end byte, with the CRC slots filled by CRC(). GetAllData drives a full upload:
 * GetAllPrimaryData walks the panel's items, subareas and contents into a ProcessDataClass holding
 * a parameter stream and a data stream whose offsets are reserved as zeros and back-patched, and
 * Packing then cuts both streams into 1024-byte frames. Panel and edge settings are static and
 * shared, so lp must be set through ChangePanel before any builder that reads it, and the static
 * edge fields must be set before GetItemParamData runs with edageUsed on. Other helpers read frame
 * files and build firmware-update frame lists.
 */
package com.dalraro.control;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.example.zh_android.ui.MainActivity;
import com.dalraro.control.define.LedCmdType;
import com.dalraro.control.define.LedContentType;
import com.dalraro.control.define.LedDataElement;
import com.dalraro.control.define.ProcessDataClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Used as a singleton through getInstance. Instance fields hold the frames and counters of the
 * last upload, while the panel and edge settings sit in static fields that every caller shares.
 */
public class LedProtocol {
	
	private ArrayList<Integer> entryValueList=new ArrayList<Integer>();
	private ArrayList<Integer> exitValueList=new ArrayList<Integer>();
	
	private int allContent;
	/**
	 * Packing increments this once per stream it packs, so each GetAllData call adds two; it is
	 * private and nothing in the class resets it.
	 */
	private int doneContent;
	/**
	 * Frame counter for Packing, reset to 0 before each of its two streams, so parameter frames
	 * and data frames are each numbered from 0.
	 */
	private int nowFrame=0;
	private byte dataOffsetLength=4;
	/**
	 * Frames of the last upload in send order. GetAllData replaces it with a new list on every
	 * call, and GetStartCmdDataList reads its size.
	 */
	public ArrayList<byte []> dataList=new ArrayList<>();
	/**
	 * Bytes per entry in the item and subarea offset tables. Each table is sized as count times
	 * this value, and each entry is filled with four little-endian bytes.
	 */
	private int dataAddressLength=4;
	/**
	 * Set by GetAllData to the combined size of the parameter and data streams before framing, so
	 * frame headers, CRCs and end bytes are not counted.
	 */
	public int  allDataLength=0;
	
	public  static List<byte[]> list;
	public  static List<byte[]> edgelist;

	/**
	 * GetItemParamData unboxes this, edgeMode and edgeSpeed when edageUsed is true. A null value
	 * at that point throws NullPointerException during unboxing.
	 */
	public static Integer edgeTypeID;
	public static Integer edgeMode;
	public static Integer edgeSpeed;
	public static List<List<byte[]>> byteList;
	
	/**
	 * Panel read by GetStartCmdDataList, GetPanelParamData_ForLoad, GetAllPrimaryData and the
	 * one-argument GetSingleCmdDataListWidthData. Because it is static, replacing it through any
	 * instance affects all of them.
	 */
	public static LedPanel lp;
	public static int contentWidth;
	public static int contentHeight;
	public static Integer page ; // 页码
	public static Integer allWidth=0; // 总宽度
	public static Integer entryType; // 进来
	/**
	 * When true, GetItemParamData writes an item-level edge block and appends
	 * EdgesDataLists.get(edgeTypeID) to the item's data.
	 */
	public static boolean edageUsed=false;

	public static String WIFIIP="10.10.100.1";
	
	public static List<byte[]> EdgesDataLists;
	public static byte entrySpeed;
	public static byte stayTime1;
	public static byte stayTime2;
	
	public static byte exitType;
	public static byte exitSpeed;
	
	private static LedProtocol instance=null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LedProtocol getInstance() {
		if(instance==null) {
			instance=new LedProtocol();
		}
		return instance;
	}
	
	
	/**
	 * Replaces the static panel, so every later frame builder that reads lp uses the new panel's
	 * address, model, size and items.
	 */
	public void ChangePanel(LedPanel pPanel)
	{
		lp=pPanel;
	}
	
	
	
	 public static byte []EntyModelListNew=new byte[] {
		     0x00,
	        0x01,
	        0x02,
	        0x03,
	        0x04,
	        0x05,
	        0x06,
	        0x07,
	        0x08,
	        0x09,
	        0x0A,
	        0x0B,
	        0x0C,
	        0x0D,
	        0x0E,
	        0x0F,
	        0x10,
	        0x11,
	        0x12,
	        0x13,
	        0x14,
	        0x15,
	        0x16,
	        0x17,
	        0x18,
	        0x19,
	        0x1A,
	        0x1B,
	        0x1C,
	        0x1D,
	        0x1E,
	        0x1F,
	        0x20,
	        0x21,
	        0x22,
	        0x23,
	        0x24,
	        0x25,
	        0x26,
	        0x27,
	         0x28,
	         0x29,
	         0x2A,
	         0x2B,
	         0x2C,
	         0x2D,
	         0x2E,
	         0x2F,
	         0x30,
	         0x31,
	         0x32,
	         0x33,
	         0x34,
	         0x35,
	         0x36,
	         0x37,
	       0x38,
	        0x39,
	        0x3A,
	      0x3B,
	        0x3C,0x3D,
	        0x3E,  0x3F,
	        0x40,  
	        
	    };
	 public static byte []EntyModelListNew_U6U8=new byte[] {
		     0x00,
	        0x01,
	        0x02,
	        0x3F,
	        0x40,
	        0x05,
	        0x06,
	        0x07,
	        0x08,
	        0x09,
	        0x0A,
	        0x0B,
	        0x0C,
	        0x0D,
	        0x0E,
	        0x0F,
	        0x10,
	        0x11,
	        0x12,
	        0x13,
	        0x14,
	        0x15,
	        0x16,
	        0x17,
	        0x18,
	        0x19,
	        0x1A,
	        0x1B,
	        0x1C,
	        0x1D,
	        0x1E,
	        0x1F,
	        0x20,
	        0x21,
	        0x22,
	        0x23,
	        0x24,
	        0x25,
	        0x26,
	        0x27,
	        0x28,
	        0x29,
	        0x2A,
	        0x2B,
	        0x2C,
	        0x2D,
	        0x2E,
	        0x2F,
	        0x30,
	        0x31,
	        0x32,
	        0x33,
	        0x34,
	        0x35,
	        0x36,
	        0x37,
	        0x38,
	        0x39,
	        0x3A,
	        0x3B,
	        0x3C,0x3D,
	        0x3E,  0x3F,
	        0x40,  
	        
	    };
	
	 public static byte []EntryModeDataList=new byte[] {
	         0x01, 0x00, 0x01, (byte)0x82, (byte)0x83, (byte)0x84, (byte)0x85,
	         0x0F, 0x2F, 0x30, 0x10, 0x11, 0x12, 0x13, 0x33, 0x19, 0x1A, 0x25, 0x26, 
	         0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x31, 0x32, 0x34, 0x35, 0x36,
	         0x37, 0x38, 0x39, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24,
	         0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E,
	         0x14, 0x15, 0x16, 0x17, 0x18, 
	     };
	 public static byte []ExitModeDataList=new byte[] { 
	     
        0x01,
        0x00,
       0x02,
        0x03,
        0x04,
        0x05,
        0x06,
        0x07,
        0x08,
        0x09,
        0x0A,
        0x0B,
        0x0C,
        0x0D,
        0x0E,
        0x0F,
        0x10,
        0x11,
        0x12,
        0x13,
       0x14,
        0x15,
        0x16,
        0x17,
        0x18,
        0x19,
       0x1A,
       0x1B,
        0x1C,
        0x1D,
       0x1E,
        0x1F,
        0x20,
       0x21,
       0x22,
       0x23,
       0x24,
        0x25,
       0x26,
       0x27,
        0x28,
        0x29, 
	 };
	
	private static byte protocolVersion=0x31;     //protocol版本
	public static byte protocolSendlHead=0x78;		//发送指令起始位
	public static byte protocolReciveHead=0x79;		//接收指令起始位
	private static boolean isDone=false;
	public static byte protocolEnd=(byte)0xA5;			//指令结束位
	/**
	 * Largest payload per frame in Packing. GetStartCmdDataList also writes it into the start
	 * frame as two little-endian bytes, which gives 00 04 for 1024.
	 */
	private static int packLength=1024;
	
	
	/**
	 * Masks for pixel k of a group of 8. byteSeed puts pixel 0 in the highest bit for row packing,
	 * while byteSeed_ByCol puts it in the lowest bit for column packing.
	 */
	static byte []byteSeed={(byte)0x80,(byte)0x40,(byte)0x20,(byte)0x10,(byte)0x08,(byte)0x04,(byte)0x02,(byte)0x01,};
	static byte []byteSeed_ByCol={(byte)0x01,(byte)0x02,(byte)0x04,(byte)0x08,(byte)0x10,(byte)0x20,(byte)0x40,(byte)0x80};
	/*****************************************以下为单一指令数据********************************************************/
	//执行单一命令
	public byte[] GetSingleCmdDataList(LedCmdType pCmd)
	{
		// The frame is 14 bytes: address bytes 01 00, frame number 0 and data length 0. The two
		// zeros before protocolEnd are the CRC slots that CRC fills.
		byte []Temp=new byte[]{protocolSendlHead,protocolVersion,0x01,0x00,pCmd.getValue(),0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,protocolEnd};
		return CRC(Temp);
	}
	
	//发送参数
	public byte[] GetStartCmdDataList(LedCmdType pCmd)
	{
		// Built in a list because the payload size depends on the model name and is known only
		// after it is appended.
		ArrayList<Byte> bytelis=new ArrayList<>();
		bytelis.add(protocolSendlHead);
		bytelis.add(protocolVersion);
		// Panel address, low byte first; an address of 0x0102 gives 02 01.
		bytelis.add((byte) lp.getAddress());
		bytelis.add((byte)((lp.getAddress()&0xff00)>>>8));
		bytelis.add(pCmd.getValue());
		bytelis.add((byte) 0);//5
		bytelis.add((byte) 0);//6
		bytelis.add((byte) 0);//7
		bytelis.add((byte) 0);//8
		// Index of the two-byte length field. It holds zeros until the payload is complete and is
		// then patched.
		int lenindex=bytelis.size();
		bytelis.add((byte) 0);//9
		bytelis.add((byte) 0);//10
		// The model name has underscores turned into hyphens and is padded with spaces up to 8
		// characters. A longer name is kept whole, which makes the payload longer.
		String str =lp.LedModel.replaceAll("_", "-")  ;
		while(str.length()<8) {
			str+=" ";
		}
		// getBytes uses the platform default charset, so an ASCII name gives one byte per
		// character.
		byte [] temp=str.getBytes();
		
		for(int i=0;i<temp.length;i++) {
			bytelis.add(temp[i]);
		}bytelis.add((byte) 0);
		bytelis.add((byte) 0);
		bytelis.add((byte) 0);
		bytelis.add((byte) 0);
		bytelis.add((byte) 0);
		//  添加 数量
		bytelis.add((byte) dataList.size());
		bytelis.add((byte) (dataList.size()>>8));
		bytelis.add((byte) (dataList.size()>>16));
		bytelis.add((byte) (dataList.size()>>24));
		// Pack length, low byte first.
		bytelis.add((byte) packLength);
		bytelis.add((byte) (packLength>>8));
		
		
		// The payload length is everything after the two length bytes. For an 8-character model
		// that is 8 name bytes, 5 zeros, 4 count bytes and 2 pack-length bytes, 19 in all, giving
		// 13 00.
		bytelis.set(lenindex, (byte) (bytelis.size()-lenindex-2));
		bytelis.set(lenindex+1, (byte) ((bytelis.size()-lenindex-2)>>8));
		
		
		// The CRC slots and end byte are added after the length is patched, so they are not
		// counted in it.
		bytelis.add((byte) 0);
		bytelis.add((byte) 0);
		bytelis.add(protocolEnd);
		// The list is copied into an array because CRC works on a byte array and fills the slots
		// in place.
		byte bs[]=new byte[bytelis.size()];
		for(int i=0;i<bytelis.size();i++) {
			bs[i]=bytelis.get(i);
		}
		return CRC(bs);
	}
	
	/**
	 * Appends each element's parameters and data to pData, preceded by a table of four-byte
	 * offsets. The table is reserved as zeros, and each offset is recorded as the parameter
	 * position where that element starts. The element's last four parameter bytes are overwritten
	 * with the position where its data starts in DataByteList. Returns the same pData it was
	 * given.
	 */
	public static ProcessDataClass GetDataFromElementList(List<LedDataElement> pList,ProcessDataClass pData,List<Integer> pColorList)
	{
		List<byte[]> tempList=new ArrayList<>();
		List<Byte> address=new ArrayList<>();
		
		//记录项offest块首地址 (地址总条数*4)
		int addressStart=pData.ParamByteList.size();
		// Reserves four zero bytes per element; three elements reserve 12 bytes. An empty list
		// reserves nothing and adds nothing.
		for(int i=0;i<pList.size()*4;i++)
		{
			pData.ParamByteList.add((byte) 0x00);
		}
		
		//循环每条addres
		for(int i=0;i<pList.size();i++)
		{
			
			//记录地址的位置ParamByteList.size()
			address.add((byte) pData.ParamByteList.size());
			address.add((byte) ((pData.ParamByteList.size()>>8)&0xff));
			address.add((byte) ((pData.ParamByteList.size()>>16)&0xff));
			address.add((byte) ((pData.ParamByteList.size()>>24)&0xff));
			
			// The offset recorded above is taken before this element's parameters are appended, so
			// it points at their first byte.
			byte [] tempPara=pList.get(i).GetParam();
			byte [] tempData=pList.get(i).GetData(pColorList);
			int nowBitmapDataIndex=pData.DataByteList.size();
			// The parameter array must be at least four bytes long. Its tail receives the current
			// data size, little-endian; with 300 data bytes already present it becomes 2C 01 00
			// 00.
			tempPara[tempPara.length-4]=(byte) (nowBitmapDataIndex&0xFF);
			tempPara[tempPara.length-3]=(byte) ((nowBitmapDataIndex>>8)&0xFF);
			tempPara[tempPara.length-2]=(byte) ((nowBitmapDataIndex>>16)&0xFF);
			tempPara[tempPara.length-1]=(byte) ((nowBitmapDataIndex>>24)&0xFF);
			
			for(int j=0;j<tempPara.length;j++)
			{
				pData.ParamByteList.add(tempPara[j]);
			}
			for(int j=0;j<tempData.length;j++)
			{
				pData.DataByteList.add(tempData[j]);
			}
			
		}
		
		// Back-fills the reserved table now that every element's start is known.
		for(int i=0;i<address.size();i++)
		{
			pData.ParamByteList.set(addressStart+i, address.get(i));
		}
		return pData;
	}
	/**
	 * Performs the same steps as GetDataFromElementList but returns nothing, so the caller reads
	 * the results from pData.
	 */
	public static  void  GetDataFromElementList3(List<LedDataElement> pList,ProcessDataClass pData,List<Integer> pColorList)
		{
			List<byte[]> tempList=new ArrayList<>();
			List<Byte> address=new ArrayList<>();
			
			//记录项offest块首地址 (地址总条数*4)
			int addressStart=pData.ParamByteList.size();
			for(int i=0;i<pList.size()*4;i++)
			{
				pData.ParamByteList.add((byte) 0x00);
			}
			
			//循环每条addres
			for(int i=0;i<pList.size();i++)
			{
				
				//记录地址的位置ParamByteList.size()
				address.add((byte) pData.ParamByteList.size());
				address.add((byte) ((pData.ParamByteList.size()>>8)&0xff));
				address.add((byte) ((pData.ParamByteList.size()>>16)&0xff));
				address.add((byte) ((pData.ParamByteList.size()>>24)&0xff));
				
				byte [] tempPara=pList.get(i).GetParam();
				byte [] tempData=pList.get(i).GetData(pColorList);
				int nowBitmapDataIndex=pData.DataByteList.size();
				tempPara[tempPara.length-4]=(byte) (nowBitmapDataIndex&0xFF);
				tempPara[tempPara.length-3]=(byte) ((nowBitmapDataIndex>>8)&0xFF);
				tempPara[tempPara.length-2]=(byte) ((nowBitmapDataIndex>>16)&0xFF);
				tempPara[tempPara.length-1]=(byte) ((nowBitmapDataIndex>>24)&0xFF);
				
				for(int j=0;j<tempPara.length;j++)
				{
					pData.ParamByteList.add(tempPara[j]);
				}
				for(int j=0;j<tempData.length;j++)
				{
					pData.DataByteList.add(tempData[j]);
				}
				
			}
			
			for(int i=0;i<address.size();i++)
			{
				pData.ParamByteList.set(addressStart+i, address.get(i));
			}
			
		}
	/**
	 * Builds the panel-parameter payload from lp and wraps it in a frame with address 00 00 and
	 * command Send_PanelParam.
	 */
	public byte[] GetPanelParamData_ForLoad()
	{
		List<Byte> byteList=new ArrayList<>();
		 
		// Same model-name treatment as GetStartCmdDataList: hyphens in place of underscores,
		// padded with spaces to at least 8 characters.
		String str =lp.LedModel.replaceAll("_", "-")  ;
		while(str.length()<8) {
			str+=" ";
		}
		byte [] temp=str.getBytes();
		
		for(int i=0;i<temp.length;i++) {
			byteList.add(temp[i]);
		}
		
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0x00);
		// A color count of 2 or 3 is sent as is. Any other size, including 0, is sent as 1.
		if(lp.colorList.size()==2) {
			byteList.add((byte) 2);
		}else if(lp.colorList.size()==3) {
			byteList.add((byte) 3);
		}else {
			byteList.add((byte) 1);
		}
		
		// Width and height take two bytes each, low byte first; a width of 320 gives 40 01.
		byteList.add((byte) (lp.getWidth()&0xff));
		byteList.add((byte) (lp.getWidth()>>8));
		byteList.add((byte) (lp.getHeight()&0xff));
		byteList.add((byte) (lp.getHeight()>>8));
		// The routing settings bytes are inserted exactly as GetData returns them, so their length
		// sets the offset of every field after them.
		temp=lp.getRoutingSetting().GetData();
		for(int i=0;i<temp.length;i++) {
			byteList.add(temp[i]);
		}
		byteList.add((byte)1);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		byteList.add((byte) 0xFF);
		// Each of these three panel values is a single byte.
		byteList.add(lp.getScanfquency());
		byteList.add(lp.getDisappearTime());
		byteList.add(lp.getFrameLength());
		// The baud rate is written as four little-endian bytes.
		byteList.add((byte)(lp.getNewBaudrate()&0xff));
		byteList.add((byte)(lp.getNewBaudrate()>>8&0xff));
		byteList.add((byte)(lp.getNewBaudrate()>>16&0xff));
		byteList.add((byte)(lp.getNewBaudrate()>>24&0xff));
		byteList.add((byte)1);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		byteList.add((byte) 0);
		
		byteList.add((byte) 15);
		byteList.add((byte) 1);
		
		// Copied into an array because the frame builder takes byte[].
		byte[] tempByte=new byte[byteList.size()];
		for(int i=0;i<tempByte.length;i++) {
			tempByte[i]=byteList.get(i);
		}
		// The two-argument builder writes address 00 00, not lp's address.
		byte[] returnData=GetSingleCmdDataListWidthData(LedCmdType.Send_PanelParam, tempByte);
		return returnData;
	
	}
	//执行单一命令      带数据
	public byte[] GetSingleCmdDataListWidthDatass(LedCmdType pCmd,byte[] pData)
	{
		// The frame is 14 fixed bytes plus the payload: an 11-byte header, the payload, 2 CRC
		// bytes and the end byte, so a 5-byte payload gives a 19-byte frame. The address bytes are
		// 01 00.
		byte []Temp=new byte[14 + pData.length];
		Temp[0]=protocolSendlHead;
		Temp[1]=protocolVersion;
		Temp[2]=0x01;
		Temp[3]=0x00;
		Temp[4]=pCmd.getValue();
		Temp[5]=0x00;
		Temp[6]=0x00;
		Temp[7]=0x00;
		Temp[8]=0x00;
		
		// The payload length uses two bytes, so only the low 16 bits of a longer length are
		// written.
		Temp[9]=(byte) (pData.length&0xFF);
		Temp[10]=(byte) ((pData.length>>8)&0xFF);
		for(int i=0;i<pData.length;i++)
		{
			Temp[i+11]=pData[i];
		}
		Temp[Temp.length-1]=protocolEnd;
		return CRC(Temp);
	}
	
	//执行单一命令   不用地址
	public byte[] GetSingleCmdDataListWidthData(LedCmdType pCmd,byte[] pData)
	{
		// Same layout as GetSingleCmdDataListWidthDatass except that the address bytes are 00 00.
		byte []Temp=new byte[14 + pData.length];
		Temp[0]=protocolSendlHead;
		Temp[1]=protocolVersion;
		Temp[2]=00;
		Temp[3]=0x00;
		Temp[4]=pCmd.getValue();
		Temp[5]=0x00;
		Temp[6]=0x00;
		Temp[7]=0x00;
		Temp[8]=0x00;
		
		Temp[9]=(byte) (pData.length&0xFF);
		Temp[10]=(byte) ((pData.length>>8)&0xFF);
		for(int i=0;i<pData.length;i++)
		{
			Temp[i+11]=pData[i];
		}
		Temp[Temp.length-1]=protocolEnd;
		return CRC(Temp);
	}
	
	//执行单一命令   使用面板地址
	public byte[] GetSingleCmdDataListWidthData(LedCmdType pCmd)
	{
		// A frame with no payload that carries lp's address instead of a fixed one.
		byte []Temp=new byte[14];
		Temp[0]=protocolSendlHead;
		Temp[1]=protocolVersion;
		// The address is written low byte first, then high byte.
		Temp[2]=(byte) lp.getAddress();
		Temp[3]=(byte)((lp.getAddress()&0xff00)>>>8);
		Temp[4]=pCmd.getValue();
		Temp[5]=0x00;
		Temp[6]=0x00;
		Temp[7]=0x00;
		Temp[8]=0x00;
		
		Temp[9]=0x00;
		Temp[10]=0x00;
		Temp[Temp.length-1]=protocolEnd;
		return CRC(Temp);
	}
	
	//查找设备
	public static byte[] GetFindDeviceData()
	{
		// A static 14-byte frame with address 00 00, so it needs no panel to be set.
		byte []Temp=new byte[]{protocolSendlHead,protocolVersion,0x00,0x00,LedCmdType.Ctrl_FindDevice.getValue(),0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,protocolEnd};
		return CRC(Temp);
	}

	//获取控制卡版本
	public static byte[] GetReadVerData(int Address)
	{
		// Same 14-byte layout with the caller's address split into low and high bytes and the
		// Ctrl_FindDevice command. The literal 0x31 has the same value as protocolVersion.
		byte []Temp=new byte[]{protocolSendlHead,0x31,(byte) (Address&0xFF),(byte) ((Address>>8)&0xFF),
				LedCmdType.Ctrl_FindDevice.getValue(),0x00,0x00,0x00,0x00,0x00,
				0x00,0x00,0x00,protocolEnd};
		return CRC(Temp);
	}
	
	public static byte[] GetParamData(int Address)
	{
		// Same layout with the Read_PanelParam command.
		byte []Temp=new byte[]{protocolSendlHead,0x31,(byte) (Address&0xFF),(byte) ((Address>>8)&0xFF),
				LedCmdType.Read_PanelParam.getValue(),0x00,0x00,0x00,0x00,0x00,
				0x00,0x00,0x00,protocolEnd};
		return CRC(Temp);
	}

	
	/**
	 * Parses a device reply into the given panel and returns it. Fields start at byte 11, right
	 * after the 11-byte header: model at 11–18, version at 19–23, color code at 24, width at
	 * 25–26, height at 27–28 and 93 routing bytes from 29. The reply must therefore be at least
	 * 122 bytes long.
	 */
	public static LedPanel GetPanelFromFindDeviceData(byte[] pFindDeviceData,LedPanel lp)
	{
		int numIndex=11;
		String tempModel="";
		for(int i=0;i<8;i++)
		{
			// Spaces are dropped wherever they occur in the 8 bytes, and each other byte becomes
			// one char by its value. The padded name "ZH-W0   " comes back as "ZH-W0".
			if(pFindDeviceData[numIndex+i]!=0x20)
			{
				tempModel+=(char)(pFindDeviceData[(numIndex+i)]);
			}
		}
		lp.LedModel=tempModel;
		
		if(lp.LedModel==null)
		{
			lp.LedModel="ZH-W0";
		}
		numIndex+=8;
		// Version parts are signed bytes printed in decimal. The second and third parts are the
		// sums of two bytes each, not 16-bit values. Bytes 1,2,0,3,0 give "1.2.3." with a trailing
		// dot.
		lp.LedVersion=pFindDeviceData[numIndex]+".";
		numIndex+=1;
		int tempVersion=0;
		tempVersion=pFindDeviceData[numIndex];
		tempVersion+=pFindDeviceData[21];
		lp.LedVersion+=tempVersion+".";
		numIndex+=2;
		tempVersion=0;
		tempVersion=pFindDeviceData[numIndex];
		tempVersion+=pFindDeviceData[23];
		lp.LedVersion+=tempVersion+".";
		
		numIndex+=2;
		// Codes 1, 2 and 3 give red; red and green; and red, green and blue. Any other code leaves
		// the list empty, and the index below is then set to -1.
		lp.colorList.clear();
		switch(pFindDeviceData[numIndex])
		{
			case 0x01:
				lp.colorList.add(Color.RED);
				break;
			case 0x02:
				lp.colorList.add(Color.RED); 
				lp.colorList.add(Color.GREEN); 
				break;
			case 0x03:
				lp.colorList.add(Color.RED); 
				lp.colorList.add(Color.GREEN); 
				lp.colorList.add(Color.BLUE); 
				break;
		}
		
		
		// Selects the last color in the list, so a two-color panel gets index 1.
		lp.setColorListIndex(lp.getColorList().size()-1);
		
		numIndex+=1;
		// Width is read as unsigned little-endian from bytes 25 and 26 and capped at 2048; bytes
		// 00 09 give 2304, which is capped to 2048.
		int newWidth=(0x00FF&(pFindDeviceData[numIndex]));
		newWidth+=(0x00FF&pFindDeviceData[26])<<8;
		if(newWidth>2048)
		{
			newWidth=2048;
		}
		lp.setWidth(newWidth);
		
		numIndex+=2;
		// Height uses the same unsigned little-endian read from bytes 27 and 28 but has no cap.
		newWidth=(0x00FF&(pFindDeviceData[numIndex]));
		newWidth+=(0x00FF&pFindDeviceData[28])<<8;
		lp.setHeight(newWidth);
		
		numIndex+=2;
		
		//读取分布路数
		byte [] tempRoutingData=new byte[93];
		// Copies the next 93 bytes in order and hands them to the panel's routing settings.
		for(int i=0;i<93;i++)
		{
			tempRoutingData[i]=pFindDeviceData[numIndex];
			numIndex+=1;
		}
		
		lp.getRoutingSetting().SetData(tempRoutingData);
		numIndex+=1;
		
		//跳过其余参数
        numIndex+=8;
        numIndex+=3;
        numIndex+=4;
        numIndex+=2;
        numIndex+=2;
        
        return lp;
	}
	
	/**
	 * Rebuilds dataList from lp and returns 0. The frames end up in this order: start frame,
	 * panel-parameter frame, Send_DisParam frames, Send_DisData frames, Send_Off frame.
	 */
	public  int GetAllData()
	{
		//开始获取整个播放参数
		ProcessDataClass allData= GetAllPrimaryData();
		// A new list is used so frames from an earlier upload are not sent again.
		dataList=new ArrayList<>();
		//发送基本参数
		dataList.add(GetPanelParamData_ForLoad());
		// Recorded before Packing and counts payload bytes only.
		allDataLength=allData.DataByteList.size()+allData.ParamByteList.size();
		// Appends the parameter frames and then the data frames directly to dataList.
		Packing(allData);
		dataList.add(GetSingleCmdDataList(LedCmdType.Send_Off));
		//添加播放指令
		dataList.add(0, GetStartCmdDataList(LedCmdType.Send_Start));
		return  0;
	}
	
	
	/**
	 * Reads a prepared frame file. The first 1024 bytes are a header, whose first two bytes give
	 * the frame length, little-endian (00 04 means 1024). The rest is split into frames of that
	 * length. Returns null if the file is missing; other IOExceptions reach the caller.
	 */
	public static  List<byte[]>   readSendDataFromSD(String  pPath) throws IOException {
		try {
			
			List<byte[]>	dataList_FromSD=new ArrayList<>();
			List<byte[]>	dataList_Hj=new ArrayList<>();//合计
			FileInputStream input = new FileInputStream(pPath);

			// read may fill less than the whole buffer on a short file, leaving the rest of the
			// header as zeros.
			byte []param=new byte[1024];
			input.read(param);
		   
			int frameLength=0xFF&param[0];
			frameLength+=(0xFF&param[1])*256;
			
			// A final frame shorter than frameLength is still allocated at full size, so its tail
			// stays zero.
			while(input.available()>0) {
				byte [] newframe=new byte[frameLength];
				input.read(newframe);
				dataList_Hj.add(newframe);
			}
			input.close();
		
			return dataList_Hj;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only after FileNotFoundException.
		return  null;
	}
	
	/**
	 * A 20-byte header is kept aside. The rest goes out in 1024-byte WIFI_Update frames at address
	 * 0, numbered from 0, with one shorter frame for any remainder. A 2500-byte body gives frames
	 * of 1024, 1024 and 452. A file that cannot be read gives null.
	 */
	public static  List<byte[]>   packgeZhcode(String  pPath) throws IOException {
		List<byte[]>	dataList=new ArrayList<>();
		try {
			FileInputStream input = new FileInputStream(pPath);
			int frameLength=1024;
			// Header kept aside; its bytes 1–19 are copied into the start frame below.
			byte []param=new byte[20];
			input.read(param);
			int framCount=0;
			// More than 1023 available bytes means a full 1024-byte frame remains.
			while(input.available()>1023) {
				byte [] newframe=new byte[frameLength];
				input.read(newframe);
				// Each chunk becomes a WIFI_Update frame at address 0 with sequence number
				// framCount.
				dataList.add(LedProtocol.getInstance().GetDataByCmdAndData(0, LedCmdType.WIFI_Update, framCount, newframe));
				framCount++;
			}
			// The remainder, if any, gets a frame of exactly its own length.
			if(input.available()>0)
			{
				//如果还有余下的
				byte [] newframe=new byte[input.available()];
				input.read(newframe);
				dataList.add(LedProtocol.getInstance().GetDataByCmdAndData(0, LedCmdType.WIFI_Update, framCount, newframe));
				framCount++;
			}
			// Start payload is 25 bytes: header bytes 1–13, the frame count plus one in four
			// little-endian bytes, 00 04, then header bytes 14–19. The count is taken before the
			// start frame is inserted, so it covers the update frames and the end frame; 3 update
			// frames give 04 00 00 00.
			byte []startparam=new byte[] {param[1],param[2],param[3],param[4],param[5],param[6],param[7],param[8],
				param[9],param[10],param[11],param[12],param[13],(byte)(dataList.size()+1),(byte)((dataList.size()+1)>>8),(byte)((dataList.size()+1)>>16),(byte)((dataList.size()+1)>>24),0x00,0x04,param[14],param[15],param[16],param[17],param[18],param[19]
			};
			// The start frame goes first and the end frame last. On any exception, null is
			// returned, as readSendDataFromSD does for a missing file.
			dataList.add(0,LedProtocol.getInstance().GetSingleCmdDataListWidthData(LedCmdType.WIFI_StartUpdate, startparam));
			dataList.add(LedProtocol.getInstance().GetSingleCmdDataList(LedCmdType.WIFI_EndUpdate));
			input.close();
			return  dataList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}

	
	/**
	 * Builds the root parameter stream: a 5, the item count and lockItemNum as two bytes each, an
	 * offset table, then each item's parameters in turn. Each item's data is appended to the
	 * shared data stream. With 2 items, the table fills bytes 5–12 and the first item starts at
	 * 13.
	 */
	public ProcessDataClass GetAllPrimaryData()
	{
		ProcessDataClass allData=new ProcessDataClass();
		List<Byte> address=new ArrayList<>();
		// The first byte is 5, the same as this header's own byte count.
		allData.ParamByteList.add((byte)5);
		allData.ParamByteList.add((byte)(lp.itemList.size()&0xFF));
		allData.ParamByteList.add((byte)((lp.itemList.size()>>8)&0xFF));
		allData.ParamByteList.add((byte)(lp.lockItemNum&0xFF));
		allData.ParamByteList.add((byte)((lp.lockItemNum>>8)&0xFF));
		
		//记录项offest块首地址
		int addressStart=allData.ParamByteList.size();
		// One zero-filled four-byte slot per item, filled after the items are laid out.
		for(int i=0;i<lp.itemList.size()*dataAddressLength;i++)
		{
			allData.ParamByteList.add((byte) 0x00);
		}
		
		// An empty item list leaves only the 5-byte header.
		for(int i=0;i<lp.itemList.size();i++)
		{
			//记录项首地址
			int nowItemStart=allData.ParamByteList.size();
			//地址映射 
			address.add((byte)(nowItemStart&0xFF));
			address.add((byte)((nowItemStart>>8)&0xFF));
			address.add((byte)((nowItemStart>>16)&0xFF));
			address.add((byte)((nowItemStart>>24)&0xFF));
			// Each item is built in its own ProcessDataClass. Offsets inside it, such as subarea
			// table entries and edge data indices, count from the item's own start. Only the data
			// address slot patched here gives the absolute position.
			ProcessDataClass iData=GetItemParamData(lp.itemList.get(i));
			int idai=iData.DataAddrIndex;//数据地址索引
			// The item's data starts where the shared data stream ends now; 4096 existing bytes
			// give 00 10 00 00.
			int idaaddr=allData.DataByteList.size(); 
			iData.ParamByteList.set(idai, (byte)(idaaddr));
			iData.ParamByteList.set(idai+1, (byte)((idaaddr)>>8));
			iData.ParamByteList.set(idai+2, (byte)((idaaddr)>>16));
			iData.ParamByteList.set(idai+3, (byte)((idaaddr)>>24));
			// The item's parameter and data bytes are appended in order, so the next item's start
			// moves past both.
			for(int j=0;j<iData.ParamByteList.size();j++)
			{
				allData.ParamByteList.add(iData.ParamByteList.get(j));
			}
			for(int j=0;j<iData.DataByteList.size();j++)
			{
				allData.DataByteList.add(iData.DataByteList.get(j));
			}
		}
		// Back-fills the item offset table.
		for(int i=0;i<address.size();i++)
		{
			allData.ParamByteList.set(i+addressStart, address.get(i) );
		}
		return allData;
	}
	
	
	
	
	/**
	 * The item header is 16 bytes: byte 0 holds the header length, a data address slot sits at
	 * index 11, and the subarea count is at index 15. A one-byte flag area and the edge block or a
	 * 0x01 follow, then a 0x01, the subarea offset table and the subareas, and finally the
	 * optional item edge bitmap data.
	 */
	public ProcessDataClass GetItemParamData(LedItem pItem)
	{
		ProcessDataClass itemData=new ProcessDataClass();
		itemData.ParamByteList.add((byte)0x00);
		itemData.ParamByteList.add((byte)0x00);
		itemData.ParamByteList.add((byte)0x00);
		itemData.ParamByteList.add((byte)0x00);
		itemData.ParamByteList.add((byte) 1);
		itemData.ParamByteList.add((byte) 1);
		itemData.ParamByteList.add((byte) 0);
		itemData.ParamByteList.add((byte) 0);
		itemData.ParamByteList.add((byte) 0);
		itemData.ParamByteList.add((byte) 0);
		itemData.ParamByteList.add((byte) 0);
		//数据地址索引 
		itemData.DataAddrIndex=itemData.ParamByteList.size();
		itemData.ParamByteList.add((byte) 0x00);
		itemData.ParamByteList.add((byte) 0x00);
		itemData.ParamByteList.add((byte) 0x00);
		itemData.ParamByteList.add((byte) 0x00);
		// The subarea count is stored in one byte, so a count above 255 wraps here while the
		// offset table below uses the full count.
		itemData.ParamByteList.add((byte) pItem.SubareaList().size());

		// 项长度
		itemData.ParamByteList.set(0, (byte)itemData.ParamByteList.size());
		
		// Byte 0 already holds 16, the size up to and including the count.
		itemData.ParamByteList.add((byte) 1);
		
		//是否使用edage
		int edgeParaStart;
		int edgeParaLength;
		int tempNum;
		int edgeDataIndex = 0;
		// The edge block is 12 bytes: its length, five fixed bytes, the mode and speed low bytes,
		// and a four-byte data index that is filled after the subarea data is known.
		if (edageUsed) {

			edgeParaStart = itemData.ParamByteList.size();

			itemData.ParamByteList.add((byte) 0x00);
			itemData.ParamByteList.add((byte) 0x01);

			itemData.ParamByteList.add((byte) 0x01);
			itemData.ParamByteList.add((byte) 0x20);
			itemData.ParamByteList.add((byte) 0x00);
			itemData.ParamByteList.add((byte) 0x01);
			//边框模式
			itemData.ParamByteList.add((byte) (edgeMode & 0xFF));
			//边框速度
			itemData.ParamByteList.add((byte) (edgeSpeed & 0xFF));

			// Position of the four-byte slot for the edge bitmap's data offset.
			edgeDataIndex = itemData.ParamByteList.size();
			itemData.ParamByteList.add((byte)0x0);
			itemData.ParamByteList.add((byte)0x00);
			itemData.ParamByteList.add((byte)0x00);
			itemData.ParamByteList.add((byte)0x00);

			// For the block above this is always 12, and that value is written into the block's
			// first byte.
			edgeParaLength = itemData.ParamByteList.size() - edgeParaStart;
			// 参数头长度
			itemData.ParamByteList.set(edgeParaStart, (byte) edgeParaLength);// 该项长度
		} else {

			// Without an edge, a single 0x01 takes the block's place.
			itemData.ParamByteList.add((byte) 0x01);

		}
		itemData.ParamByteList.add((byte)0x01);

		//子域地址数组
		int addressStart=itemData.ParamByteList.size();
		// Reserves four bytes per subarea for their offsets within this item's parameter list.
		for(int i=0;i<pItem.SubareaList().size()*dataAddressLength;i++)
		{
			itemData.ParamByteList.add((byte) 0x00);
		}
		//循环每个子域字段
		List<Byte> address=new ArrayList<>();
		// Each subarea's offset is its start in itemData, recorded before GetSubareaData appends
		// to the same list.
		for(int i=0;i<pItem.SubareaList().size();i++)
		{
			int nowSubareaAddress=itemData.ParamByteList.size();
			address.add((byte)(nowSubareaAddress&0xFF));
			address.add((byte)((nowSubareaAddress>>8)&0xFF));
			address.add((byte)((nowSubareaAddress>>16)&0xFF));
			address.add((byte)((nowSubareaAddress>>24)&0xFF));
			// Appends both the parameters and the data of every content in the subarea to
			// itemData.
			GetSubareaData(pItem.SubareaList().get(i), itemData);
		}
		
		// Back-fills the subarea offset table.
		for(int i=0;i<address.size();i++)
		{
			itemData.ParamByteList.set(i+addressStart, address.get(i) );
		}
		
		//添加边框bitmap
		if (edageUsed) {
			// The edge bitmap is placed after all subarea data, so its offset is the data size at
			// this point; 5000 bytes give 88 13 00 00.
			tempNum = itemData.DataByteList.size();
			
			itemData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum ));
			itemData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum >>8));
			itemData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum >>16));
			itemData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum >>24));
			
			// The edge bytes are copied as stored, with no image conversion.
			byte[] datas = EdgesDataLists.get(edgeTypeID);
			for (int i = 0; i < datas.length; i++) {
				itemData.DataByteList.add(datas[i]);
				}
		

		}
		
		return itemData;
		
	}
	/**
	 * Appends an 11-byte subarea header to pData: a length byte, x, y, width and height as two
	 * little-endian bytes each, and a content count fixed at 1. A 4-byte offset table follows,
	 * then each content's block. Returns the same pData.
	 */
	public ProcessDataClass GetSubareaData(LedSubarea pSubarea,ProcessDataClass pData)
	{
		//记录项首地址
		int paramStart=pData.ParamByteList.size();
		//子域参数 头长度 + X + Y + 宽度 + 高度 + 内容个数
		pData.ParamByteList.add((byte)0x00);
		// Each coordinate is written low byte first; x = 260 gives 04 01.
		pData.ParamByteList.add((byte) (pSubarea.x&0xFF));
		pData.ParamByteList.add((byte) (pSubarea.x>>8));
		pData.ParamByteList.add((byte) (pSubarea.y&0xFF));
		pData.ParamByteList.add((byte) (pSubarea.y>>8));
		pData.ParamByteList.add((byte) (pSubarea.width&0xFF));
		pData.ParamByteList.add((byte) (pSubarea.width>>8));
		pData.ParamByteList.add((byte) (pSubarea.height&0xFF));
		pData.ParamByteList.add((byte)(pSubarea.height>>8));
		// The reserved offset table is sized from this fixed count of 1.
		int contentNum=1;
		pData.ParamByteList.add((byte)1);
		pData.ParamByteList.add((byte)0);
		// For the header above the length is 11, which is written into its first byte.
		int paraEnd=pData.ParamByteList.size();
		int paramLength=paraEnd-paramStart;
		pData.ParamByteList.set(paramStart, (byte) (paramLength));// 该项长度
		
		//内容地址偏移数组
		List<Byte> address=new ArrayList<>();
		
		// Marks the start of the content offset table, which is filled after the contents are
		// written.
		paramStart=pData.ParamByteList.size();
		for(int i=0;i<dataAddressLength*contentNum;i++)
		{
			pData.ParamByteList.add((byte) 0x00);
		}
		
		//循环每个内容参数
		for(int i=0;i<pSubarea.ContentList.size();i++)
		{
			int tempSbareStart;
			// Each content's offset is recorded at its start in pData before its block is
			// appended.
			LedContentType nowcontentType=pSubarea.ContentList.get(i).GetType();
			// Text contents go through GetMarqueebaseParamData and need to be LedText instances.
			// Every other type goes through GetContentParamData.
			if(nowcontentType== LedContentType.Text)
			{
				//区域偏移地址
				tempSbareStart=pData.ParamByteList.size();
				address.add((byte)(tempSbareStart&0xFF));
				address.add((byte)((tempSbareStart>>8)&0xFF));
				address.add((byte)((tempSbareStart>>16)&0xFF));
				address.add((byte)((tempSbareStart>>24)&0xFF));
				//区域基本参数
				LedContent content=pSubarea.ContentList.get(i);
				LedText text=(LedText) content;
				GetMarqueebaseParamData(text, pData);
			}
			else
			{
			
				//区域偏移地址
				tempSbareStart=pData.ParamByteList.size();
				address.add((byte)(tempSbareStart&0xFF));
				address.add((byte)((tempSbareStart>>8)&0xFF));
				address.add((byte)((tempSbareStart>>16)&0xFF));
				address.add((byte)((tempSbareStart>>24)&0xFF));
				//区域基本参数
				LedContent content=pSubarea.ContentList.get(i);
				GetContentParamData(content, pData);
			}
		}
		// Back-fills the recorded content offsets into the table.
		for(int i=0;i<address.size();i++)
		{
			pData.ParamByteList.set(i+paramStart, address.get(i) );
		}
		return pData;
	}
	 
	//处理区域基本参数
	private ProcessDataClass GetMarqueebaseParamData(LedText pText,ProcessDataClass pData)
	{
		// For a text content, appends a 19-byte common block, a 0x01, either an edge block or a
		// 0x01, and another 0x01, then lets the text append its own data. The edge bitmap comes
		// last, and its offset is patched into the edge block.
		java.util.List<byte[]> edgeData = null;
		int paramStart=pData.ParamByteList.size();
     //区域基本参数 公用
     pData.ParamByteList.add((byte)0x00);
     pData.ParamByteList.add((byte)0x01);
     pData.ParamByteList.add((byte)0x00);
     pData.ParamByteList.add((byte)0x00);
     pData.ParamByteList.add((byte)0x00);
     //内容页码
     pData.ParamByteList.add((byte)pText.getPageCount());
     //内容页码
     pData.ParamByteList.add((byte)(pText.getPageCount()>>8));
     //总宽度
     pData.ParamByteList.add((byte)pText.allWidth);
     pData.ParamByteList.add((byte)(pText.allWidth>>8));
     // Entry effect and speed are written as single bytes, with a 0 and a 16 after them.
     pData.ParamByteList.add((byte)pText.setting.getEntryEffect());
     pData.ParamByteList.add((byte)0);
     pData.ParamByteList.add((byte)(pText.setting.getEntrySpeed()));
     pData.ParamByteList.add((byte)(16));
     
     //停留时间
     pData.ParamByteList.add((byte)pText.setting.getStay());
     pData.ParamByteList.add((byte)(pText.setting.getStay()>>8));
     pData.ParamByteList.add((byte)(pText.setting.getStay()>>16));
     pData.ParamByteList.add((byte)(pText.setting.getStay()>>24));
     
     pData.ParamByteList.add((byte)1);
     pData.ParamByteList.add((byte)1);

	  // The common block is 1+1+3+2+2+1+1+1+1+4+2 = 19 bytes, so the first byte becomes 19.
	  int paraEnd=pData.ParamByteList.size();
	int paramLength=paraEnd-paramStart;
    pData.ParamByteList.set(paramStart, (byte) (paramLength));// 该项长度
		
    
	int edgeParaStart;
	int edgeParaLength;
	int edgeDataIndex = 0;

	int tempNum;
	
		// A 0x01 always follows the common block.
		pData.ParamByteList.add(( byte ) 0x01 );

		// The edge block uses the same 12-byte form as the item edge block. Its speed byte is 0x25
		// for mode 3 and 0x05 for any other mode.
		if(pText.Edge.isUseEdge())
		{
			edgeParaStart = pData.ParamByteList.size();

			pData.ParamByteList.add((byte)0x00);
			pData.ParamByteList.add((byte)0x01);
			pData.ParamByteList.add((byte)0x01);
			pData.ParamByteList.add((byte)0x20);
			pData.ParamByteList.add((byte)0x00);
			pData.ParamByteList.add((byte)0x01);
			
			pData.ParamByteList.add((byte) (pText.Edge.getLedEdgeMode()&0xFF) );// 边框模式
			if(pText.Edge.getLedEdgeMode()==3) {
				pData.ParamByteList.add((byte) (0x25&0xFF) );//边框速度
				
			}else {
				pData.ParamByteList.add((byte) (0x05&0xFF) );//边框速度
				}
				
				// Slot for the edge bitmap's data offset, filled after the text data is appended.
				edgeDataIndex = pData.ParamByteList.size();// bitmap 索引
				pData.ParamByteList.add((byte)0x0);
				pData.ParamByteList.add((byte)0x00);
				pData.ParamByteList.add((byte)0x00);
				pData.ParamByteList.add((byte)0x00);
				
				edgeParaLength = pData.ParamByteList.size() -edgeParaStart;
				// 参数头长度
				pData.ParamByteList.set(edgeParaStart, (byte) edgeParaLength);// 该项长度
			
			
			
			MainActivity.getInstance();
			// The edge image is turned into bit planes now but appended only after the text data.
			edgeData=LedProtocol.GetImageBytes( MainActivity.getEdgeDataByIndex(pText.Edge.getLedEdgeIndex()) , LedProject.getInstance().getPanel().getColorList() );
			
			
		}
		else
		{
			pData.ParamByteList.add(( byte ) 0x01 );
		}
		pData.ParamByteList.add(( byte ) 0x01 );
		// The text appends its own parameters and data to pData, which moves the data end that the
		// edge offset is taken from.
		pText.GetData(pData);
		// The offset is relative to pData's data list, which for an item built by GetItemParamData
		// starts at that item's first data byte.
		if(pText.Edge.isUseEdge())
		{
			tempNum = pData.DataByteList.size();

			pData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum  & 0xFF ));
			pData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum  >> 8));
			pData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum  >> 16));
			pData.ParamByteList.set(edgeDataIndex++, (byte) (tempNum >> 24));

			// 添加边框bitmap
			for (int i = 0; i < edgeData.size(); i++) {
				for (int j = 0; j < edgeData.get(i).length; j++) {
					pData.DataByteList.add(edgeData.get(i)[j]);
				}
			}

		}
		
		return pData;
	}
	
	
	//处理内容基本参数
	public void GetContentParamData(LedContent pContent,ProcessDataClass pData)
	{
		// For a non-text content, appends a 19-byte header whose last byte is the element count.
		// Clock and Dial contents get five extra time bytes. An optional edge block, a background
		// marker and the content's own data follow, then the edge bitmap with its offset patched
		// in.
		java.util.List<byte[]> edgeData = new ArrayList<byte[]>();
		 List<Integer> colorlist = new ArrayList<Integer>();
		int edgeDataIndex = 0;
		int paramStart=pData.ParamByteList.size();
         //区域基本参数 公用
        pData.ParamByteList.add((byte)0x00);
        // The second byte is the content type's value.
        pData.ParamByteList.add((byte)pContent.GetType().getValue());
        
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
       
        pData.ParamByteList.add((byte)0x01);
        pData.ParamByteList.add((byte)0x01);// 这两个写死
        pData.ParamByteList.add((byte)0x05);
        pData.ParamByteList.add((byte)0x05);
        pData.ParamByteList.add((byte)0x88);
        pData.ParamByteList.add((byte)0x13);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x00);
        pData.ParamByteList.add((byte)0x01);
        // 元素个数，取数据后回填
        int elementNumIndex=pData.ParamByteList.size();
        pData.ParamByteList.add((byte)0x00);
        // The header is 1+1+7+9+1 = 19 bytes, and its first byte is set to that length.
        int paramLength=pData.ParamByteList.size()-paramStart;
        pData.ParamByteList.set(paramStart, (byte) (paramLength));// 该项长度

        
        // Only Clock and Dial add bytes here: 0x05 followed by four values read from the content.
        // Other types add nothing.
        switch(pContent.GetType())
		{
           case Clock:
				LedClock ck=(LedClock)pContent;
				pData.ParamByteList.add((byte)0x05);//时间个数 
				pData.ParamByteList.add((byte)ck.getTimeJetType());
				pData.ParamByteList.add((byte)ck.getTimeLagHour());
				pData.ParamByteList.add((byte)ck.getTimeLagMinute());
				pData.ParamByteList.add((byte)ck.getTimeLagSecond());
				break;
			case Dial:
				LedDial dial=(LedDial)pContent;
				pData.ParamByteList.add((byte)0x05);//时间个数 
				pData.ParamByteList.add((byte)dial.getTimeJetType());
				pData.ParamByteList.add((byte)dial.getTimeJetHour());
				pData.ParamByteList.add((byte)dial.getTimeJetMinute());
				pData.ParamByteList.add((byte)dial.getTimeJetSecond());
				break;
			}
        
      //是否使边框
		if(pContent.Edge.isUseEdge())
		{
			// Same 12-byte edge block as in GetMarqueebaseParamData, except that the sixth byte
			// holds the edge bitmap height cast to one byte.
			int edgeParaStart;
			int edgeParaLength;
			edgeParaStart = pData.ParamByteList.size();

			pData.ParamByteList.add((byte)0x00);
			pData.ParamByteList.add((byte)0x01);
			pData.ParamByteList.add((byte)0x01);
			pData.ParamByteList.add((byte)0x20);
			pData.ParamByteList.add((byte)0x00);
			// A height above 255 wraps in this byte.
			pData.ParamByteList.add((byte)pContent.Edge.getLedEdgeBmpData().getHeight());// 边框高度
			
			
			pData.ParamByteList.add((byte) (pContent.Edge.getLedEdgeMode()&0xFF) );// 边框模式
			if(pContent.Edge.getLedEdgeMode()==3) {
				pData.ParamByteList.add((byte) (0x25&0xFF) );//边框速度
				
			}else {
				pData.ParamByteList.add((byte) (0x05&0xFF) );//边框速度
				}	
			
			edgeDataIndex = pData.ParamByteList.size();// bitmap 索引
			pData.ParamByteList.add((byte)0x0);
			pData.ParamByteList.add((byte)0x00);
			pData.ParamByteList.add((byte)0x00);
			pData.ParamByteList.add((byte)0x00);
			
			edgeParaLength = pData.ParamByteList.size() -edgeParaStart;
			// 参数头长度
			pData.ParamByteList.set(edgeParaStart, (byte) edgeParaLength);// 该项长度
			
			// Bit planes are built from the edge bitmap with the project panel's colors.
			edgeData=LedProtocol.GetImageBytes(pContent.Edge.getLedEdgeBmpData(), LedProject.getInstance().getPanel().colorList);
			
		}
		else
		{
			pData.ParamByteList.add((byte)0x01);
			
		}
		// A 0x01 is added only when no background is used. With a background, the content's data
		// follows directly.
		if(!pContent.getBackground().isUseBackground())
		{
			 pData.ParamByteList.add((byte)0x01);
		}
		// Writes the content's elements and sets elementNum.
		pContent.GetData(pData);
		// Element count back-filled into its one-byte slot, so a count above 255 wraps.
		pData.ParamByteList.set(elementNumIndex, (byte)(pContent.elementNum));
		
		
		// The edge bitmap follows the content data, so its offset is taken only after GetData has
		// run.
		if(pContent.Edge.isUseEdge())
		{
			int tempNum;
			
			
			// The current data size is written little-endian into the edge index slot.
			tempNum = pData.DataByteList.size();
			
			pData.ParamByteList.set(edgeDataIndex, (byte) (tempNum  & 0xFF ));
			pData.ParamByteList.set(edgeDataIndex+1, (byte) (tempNum  >> 8));
			pData.ParamByteList.set(edgeDataIndex+2, (byte) (tempNum  >> 16));
			pData.ParamByteList.set(edgeDataIndex+3, (byte) (tempNum >> 24));

			// 添加边框bitmap
			for (int i = 0; i < edgeData.size(); i++) {
				for (int j = 0; j < edgeData.get(i).length; j++) {
					pData.DataByteList.add(edgeData.get(i)[j]);
				}
			}

		}
		
	}
	
	
	/**
	 * bit is 1-based, so bit 1 is the lowest; bit 8 of 0x80 is set.
	 */
	public static 	boolean Get_bit(byte pData,int bit)
	{
		// The byte is sign-extended before the shift, but masking with 1 keeps only the chosen
		// bit, so bit 8 of a negative byte still reads 1.
		return (byte) ((pData >> (bit-1)) & 1) == 1;
	}

	/**
	 * Packs a Bitmap row by row into bit planes, with pixel 0 of each group of 8 in the high bit.
	 * One plane is produced for one panel color and two planes for two or more. A null image gives
	 * an empty list.
	 */
	public static List<byte[]> GetImageBytes(Bitmap image, List<Integer> colorlist)
	{
		// The color count and plane order come from the project panel's colorList.
		List<Integer> colorList=LedProject.getInstance().getPanel().colorList;
		List<byte[]> lists;
		
		if(image!=null)
		{
			//计算二值化后的图片亮度阀值
			int rbl=0;
			int gbl=0; 
			for(int i=0;i<colorList.size();i++)
			{
				if(Color.red(colorList.get(i))>80)
				{
					rbl=Color.red(colorList.get(i))>>1;
				}
				if(Color.green(colorList.get(i))>80)
				{
					gbl=Color.green(colorList.get(i))>>1;

				
				}
			}
			//每一种颜色的字节长度
			int bytelength=(image.getWidth()+7)/8*image.getHeight();
			byte []tempbytes=new byte[bytelength];
			byte []tempbyte =new byte[tempbytes.length];
			int bytecnt=0;//字节计数
			int pcnt=0;//像素计数
			lists=new ArrayList<>();
			// With one color, a single plane is produced.
			if(colorList.size()==1)//单字
			{
				pcnt=0;
				bytecnt=0;
				//每一行
				for(int i=0;i<image.getHeight();i++)
				{
					//每个像素和输出的字节
					for(int j=0;j<image.getWidth();)
					{
						byte tempbyte1=0x00;
						//每个字节
						for(int k=0;k<8;k++)//每个像素
						{
							// When the width is not a multiple of 8, the remaining steps of the k
							// loop are skipped without advancing j, so the unused low bits of the
							// row's last byte stay zero.
							if(j>=image.getWidth())
								continue;
							// With one color, a pixel is lit when its red is above 60.
							if(Color.red(image.getPixel(j, i))>60)
							{
								// 0x80>>k sets the bit for pixel k, so pixel 0 lands in bit 7.
								tempbyte1=(byte) ((byte) (0x80>>k)|tempbyte1);
							}
							j++;
							pcnt++;
						}

						tempbytes[bytecnt]=tempbyte1;
						bytecnt++;
					}
				}
				// Only this one plane is returned for a single color.
				lists.add(tempbytes);
			}else {
			
			
			// bytecnt keeps counting on from 0 here, and both planes are written at the same
			// index.
			pcnt=0;
			//每一行
			for(int i=0;i<image.getHeight();i++)
			{
				//每个像素和输出的字节
				for(int j=0;j<image.getWidth();)
				{
					byte tempbyte1=0x00;
					byte tempbyte2=0x00;
					//每个字节
					for(int k=0;k<8;k++)//每个像素
					{
						if(j>=image.getWidth())
							continue;
						// With two or more colors, a red or green of 128 or more lights the
						// pixel. Red feeds tempbytes and green feeds tempbyte. Only these two
						// planes are built, whatever the color count.
						if(Color.red(image.getPixel(j, i))>127)
						{
							 tempbyte1=(byte) ((byte) (0x80>>k)|tempbyte1);
						}
						if(Color.green(image.getPixel(j, i))>127)
						{
							 tempbyte2=(byte) ((byte) (0x80>>k)|tempbyte2);
						}
						j++;
						pcnt++;
					}
					
					tempbytes[bytecnt]=tempbyte1;
					tempbyte[bytecnt]=tempbyte2;
					bytecnt++;
				}
			}
			
			//根据颜色， 第一个是红就是这个 是第二个是绿
			if(colorList.get(0)==Color.RED) {
				lists.add(tempbytes);
				lists.add(tempbyte);
			}
			else {

				lists.add(tempbyte);
				lists.add(tempbytes);
				
			}
			}
		}
		else
		{
			return new ArrayList<>();
		}
		
		return lists;
	}


	//这里写死单字
			public static 	List<byte[]> GetImageBytesByColorAndGradation(Bitmap pImage,List<Integer> pColorlist,int pGradation)
		{
			// Builds pGradation bit planes per channel, packing rows as GetImageBytes does. Each
			// channel value is divided by 256/2^pGradation, and bit m of the quotient goes to
			// plane m, so plane 0 holds the lowest bit. With pGradation 2 the divisor is 64: red
			// 200 gives 3 and sets both planes, red 100 gives 1 and sets plane 0 only.
			List<byte[]> allData;
			if(pImage!=null)
			{
				//每一种颜色的字节长度
				int bytelength=(pImage.getWidth()+7)/8*pImage.getHeight();
				// One array per gradation bit and channel, each sized (width+7)/8 times height.
				List<byte []> redByteList=new ArrayList<>();
				List<byte []> greenByteList=new ArrayList<>();
				List<byte []> blueByteList=new ArrayList<>();
				
				int gradationLength=pColorlist.size()*pGradation;		
				//色阶处理
				int gradationLevel=(int)Math.pow(2,pGradation);
				// The divisor is 256 over the number of levels; 3 bits give 8 levels and a divisor
				// of 32.
				int thresholdValue=256/gradationLevel;
				
				for(int i=0;i<pGradation;i++)
				{
					redByteList.add(new byte[bytelength]);
					greenByteList.add(new byte[bytelength]);
					blueByteList.add(new byte[bytelength]);
				}
				
				// Per-byte scratch, one entry per gradation bit, cleared before each group of 8
				// pixels.
				byte[] tempRedByteArr=new byte[pGradation];
				byte[] tempGreenByteArr=new byte[pGradation];
				byte[] tempBlueByteArr=new byte[pGradation];
				
				int bytecn=0;//字节计数
				int pointCount=0;//像素计数
				// The branch is chosen by the size of the color list argument: 1, 2, or anything
				// else.
				if(pColorlist.size()==1)
				{
					//每一行
					for(int i=0;i<pImage.getHeight();i++)
					{
						//每8个像素和输出的字节
						for(int j=0;j<pImage.getWidth();)
						{
							for(int k=0;k<pGradation;k++)
							{
								tempRedByteArr[k]=0x00;
							}
							//每个字节
							for(int k=0;k<8;k++)//每个像素
							{
								if(j>=pImage.getWidth())
									continue;
								
								//灰度阀值处理
								byte tempRedGrayValue=(byte) (Color.red(pImage.getPixel(j, i))/thresholdValue);
								
								// Get_bit counts from 1, so m+1 selects bit m of the quotient.
								for(int m=0;m<pGradation;m++)
								{
									if(Get_bit(tempRedGrayValue, m+1))
									{
										tempRedByteArr[m]|=byteSeed[k];
									}
								}
								j++;
								pointCount++;
							}	
							// After 8 pixels, or fewer at a row end, each plane receives its byte
							// at the same index.
							for(int k=0;k<pGradation;k++)
							{
								redByteList.get(k)[bytecn]=tempRedByteArr[k];
							}
							
							
							bytecn++;
						}
					}
				}
				else if(pColorlist.size()==2)
				{
					//每一行
					for(int i=0;i<pImage.getHeight();i++)
					{
						//每8个像素和输出的字节
						for(int j=0;j<pImage.getWidth();)
						{
							for(int k=0;k<pGradation;k++)
							{
								
								tempRedByteArr[k]=0x00;
								tempGreenByteArr[k]=0x00;
							}
							//每个字节
							for(int k=0;k<8;k++)//每个像素
							{
								
								if(j>=pImage.getWidth())
									continue;
								
									// Green is quantized like red and fills its own planes.
									byte tempRedGrayValue=(byte) (Color.red(pImage.getPixel(j, i))/thresholdValue);
									byte tempGreeGrayValue=(byte) (Color.green(pImage.getPixel(j, i))/thresholdValue);
									
									for(int m=0;m<pGradation;m++)
									{
										if(Get_bit(tempRedGrayValue, m+1))
										{
											tempRedByteArr[m]|=byteSeed[k];
										}
										
										if(Get_bit(tempGreeGrayValue, m+1))
										{
											tempGreenByteArr[m]|=byteSeed[k];
										}
									}
										
								j++;
								pointCount++;
							}
								
							for(int k=0;k<pGradation;k++)
							{
								
								redByteList.get(k)[bytecn]=tempRedByteArr[k];
								greenByteList.get(k)[bytecn]=tempGreenByteArr[k];
							}
							
							
							bytecn++;
						}
					}
					
				}
				else 
				{
					//每一行
					for(int i=0;i<pImage.getHeight();i++)
					{
						//每8个像素和输出的字节
						for(int j=0;j<pImage.getWidth();)
						{
							for(int k=0;k<pGradation;k++)
							{
								
								tempRedByteArr[k]=0x00;
								tempGreenByteArr[k]=0x00;
								tempBlueByteArr[k]=0x00;
							}
							//每个字节
							for(int k=0;k<8;k++)//每个像素
							{
								
								if(j>=pImage.getWidth())
									continue;
								
									byte tempRedGrayValue=(byte) (Color.red(pImage.getPixel(j, i))/thresholdValue);
									byte tempGreeGrayValue=(byte) (Color.green(pImage.getPixel(j, i))/thresholdValue);
									byte tempBlueGrayValue=(byte) (Color.blue(pImage.getPixel(j, i))/thresholdValue);
									
									for(int m=0;m<pGradation;m++)
									{
										if(Get_bit(tempRedGrayValue, m+1))
										{
											tempRedByteArr[m]|=byteSeed[k];
										}
										
										if(Get_bit(tempGreeGrayValue, m+1))
										{
											tempGreenByteArr[m]|=byteSeed[k];
										}
										
										if(Get_bit(tempBlueGrayValue, m+1))
										{
											tempBlueByteArr[m]|=byteSeed[k];
										}
									}
										
								j++;
								pointCount++;
							}
								
							for(int k=0;k<pGradation;k++)
							{
								
								redByteList.get(k)[bytecn]=tempRedByteArr[k];
								greenByteList.get(k)[bytecn]=tempGreenByteArr[k];
								blueByteList.get(k)[bytecn]=tempBlueByteArr[k];
							}
							
							
							bytecn++;
						}
					}
					
				}
				// Only the red planes are returned, one per gradation bit in ascending order, for
				// every color count.
				allData=new ArrayList<>();
				for(int i=0;i<redByteList.size();i++){
					allData.add(redByteList.get(i));
				}
			}
			else 
			{
				// A null image gives an empty list.
				allData=new ArrayList<>();
			}
			return allData;
		}
				
			//按列处理图片
			public static 	List<byte[]> GetImageBytesByColorAndGradation_ByCol(Bitmap pImage, List<Integer> pColorlist,int pGradation)
			{
				// Packs by column: each column becomes (height+7)/8 bytes, with the top pixel of
				// each group of 8 in the lowest bit. A 3-wide, 10-high image gives 2 bytes per
				// column and 6 per plane. Each pixel is read with getPixel(column, row). One color
				// returns the red planes. Two colors return red and green per gradation bit,
				// swapped when the first color is not red. Three or more return red, green and
				// blue per bit.
				List<byte[]> allData;
				// The element count of the result depends on pColorlist.size() and pGradation,
				// with planes grouped per gradation bit, so callers must read it in that order.
				if(pImage!=null)
				{
					
					//每一种颜色的字节长度
					int bytelength=(pImage.getHeight()+7)/8*pImage.getWidth();
					List<byte []> redByteList=new ArrayList<>();
					List<byte []> greenByteList=new ArrayList<>();
					List<byte []> blueByteList=new ArrayList<>();
					
					int gradationLength=pColorlist.size()*pGradation;		
					//色阶处理
					int gradationLevel=(int)Math.pow(2,pGradation);
					// Same divisor as the row version; pGradation 1 gives 128, so a channel value
					// of 128 or more sets the bit.
					int thresholdValue=256/gradationLevel;
					
					for(int i=0;i<pGradation;i++)
					{
						redByteList.add(new byte[bytelength]);
						greenByteList.add(new byte[bytelength]);
						blueByteList.add(new byte[bytelength]);
					}
					
					byte[] tempRedByteArr=new byte[pGradation];
					byte[] tempGreenByteArr=new byte[pGradation];
					byte[] tempBlueByteArr=new byte[pGradation];
					
					
					int bytecn=0;//字节计数
					int pointCount=0;//像素计数
					// Column i is the outer loop and row j the inner one, so bytecn advances
					// through each column's bytes before moving to the next column.
					if(pColorlist.size()==1) {
					//每一列
					for(int i=0;i<pImage.getWidth();i++)
					{
						//每8个像素和输出的字节
						for(int j=0;j<pImage.getHeight();)
						{
							for(int k=0;k<pGradation;k++)
							{
								tempRedByteArr[k]=0x00;
							}
							//每个字节
							for(int k=0;k<8;k++)//每个像素
							{
								if(j>=pImage.getHeight())
									continue;
								
								//灰度阀值处理
								byte tempRedGrayValue=(byte) (Color.red(pImage.getPixel(i, j))/thresholdValue);
								// byteSeed_ByCol puts the top pixel of each group of 8 in bit 0.
								for(int m=0;m<pGradation;m++)
								{
									if(Get_bit(tempRedGrayValue, m+1))
									{
										tempRedByteArr[m]|=byteSeed_ByCol[k];
									}
								}
								j++;
								pointCount++;
							}	
							// Each plane gets this column group's byte at the same bytecn.
							for(int k=0;k<pGradation;k++)
							{
								redByteList.get(k)[bytecn]=tempRedByteArr[k];
							}
							
							
							bytecn++;
						}
					}
					}
					else if(pColorlist.size()==2)
					{
						//每一列
						for(int i=0;i<pImage.getWidth();i++)
						{
							//每8个像素和输出的字节
							for(int j=0;j<pImage.getHeight();)
							{
								
								
								for(int k=0;k<pGradation;k++)
								{
									tempRedByteArr[k]=0x00;
									tempGreenByteArr[k]=0x00;
								}
								
								//每个字节
								for(int k=0;k<8;k++)//每个像素
								{
									
									if(j>=pImage.getHeight())
										continue;
									
										// The green quotient is computed the same way, from
										// getPixel(i, j).
										byte tempRedGrayValue=(byte) (Color.red(pImage.getPixel(i, j))/thresholdValue);
										byte tempGreeGrayValue=(byte) (Color.green(pImage.getPixel(i, j))/thresholdValue);
										
										for(int m=0;m<pGradation;m++)
										{
											if(Get_bit(tempRedGrayValue, m+1))
											{
												tempRedByteArr[m]|=byteSeed_ByCol[k];
											}
											
											if(Get_bit(tempGreeGrayValue, m+1))
											{
												tempGreenByteArr[m]|=byteSeed_ByCol[k];
											}
										}
											
									j++;
									pointCount++;
									
									
								}
									
								for(int k=0;k<pGradation;k++)
								{
									
									redByteList.get(k)[bytecn]=tempRedByteArr[k];
									greenByteList.get(k)[bytecn]=tempGreenByteArr[k];
									
								
								}
								
								bytecn++;
							}
						}
					}
					else {
						//每一列
						for(int i=0;i<pImage.getWidth();i++)
						{
							//每8个像素和输出的字节
							for(int j=0;j<pImage.getHeight();)
							{
								
								for(int k=0;k<pGradation;k++)
								{
									
									tempRedByteArr[k]=0x00;
									tempGreenByteArr[k]=0x00;
									tempBlueByteArr[k]=0x00;
								}
								//每个字节
								for(int k=0;k<8;k++)//每个像素
								{
									
									if(j>=pImage.getHeight())
										continue;
									
										byte tempRedGrayValue=(byte) (Color.red(pImage.getPixel(i, j))/thresholdValue);
										byte tempGreeGrayValue=(byte) (Color.green(pImage.getPixel(i, j))/thresholdValue);
										byte tempBlueGrayValue=(byte) (Color.blue(pImage.getPixel(i, j))/thresholdValue);
										
										for(int m=0;m<pGradation;m++)
										{
											if(Get_bit(tempRedGrayValue, m+1))
											{
												tempRedByteArr[m]|=byteSeed_ByCol[k];
											}
											
											if(Get_bit(tempGreeGrayValue, m+1))
											{
												tempGreenByteArr[m]|=byteSeed_ByCol[k];
											}
											
											if(Get_bit(tempBlueGrayValue, m+1))
											{
												tempBlueByteArr[m]|=byteSeed_ByCol[k];
											}
										}
											
									j++;
									pointCount++;
									
									
								}
									
								for(int k=0;k<pGradation;k++)
								{
									
									redByteList.get(k)[bytecn]=tempRedByteArr[k];
									greenByteList.get(k)[bytecn]=tempGreenByteArr[k];
									blueByteList.get(k)[bytecn]=tempBlueByteArr[k];
								
								}
								
								bytecn++;
							}
						}
					}
					

					// For each gradation bit, the planes of that bit are added together before the
					// next bit's.
					allData=new ArrayList<>();
					if(pColorlist.size()==1)
					{
						for(int i=0;i<redByteList.size();i++){
							allData.add(redByteList.get(i));
						}
					}
					else if(pColorlist.size()==2)
					{
						for(int i=0;i<redByteList.size();i++){
							if(pColorlist.get(0)==Color.RED) {
								allData.add(redByteList.get(i));
								allData.add(greenByteList.get(i));
							}else {
								allData.add(greenByteList.get(i));
								allData.add(redByteList.get(i));
							
							}
						}
					}
					else {
						for(int i=0;i<redByteList.size();i++){
							allData.add(redByteList.get(i));
							allData.add(greenByteList.get(i));
							allData.add(blueByteList.get(i));
						}
					}
				
				}
				else 
				{
					allData=new ArrayList<>();
				}
				return allData;
			}
		
		
		/**
		 * The reflected form of the CRC-16 polynomial, applied after each right shift.
		 */
		private static final  int Polynomial = 0xa001;
		
		//CRC-16/MODBUS，写入倒数第3、第2字节
		public static byte[] CRC(byte[] message)
		{ 
				 // Fills the two bytes before the last with a CRC over every byte before them, low
				 // byte first, and returns the same array changed in place. For a 14-byte frame,
				 // bytes 0–10 are covered, the CRC goes into bytes 11 and 12, and byte 13 is left
				 // alone. An array shorter than 3 bytes throws.
				 short CRCFull = (short)0xFFFF;
				 
				 char CRCLSB;
				 // Only bytes before the CRC slots are covered, so running CRC twice on a frame
				 // writes the same two bytes again.
				 for (int i = 0; i < message.length-3; i++)
				 {
					 CRCFull = (short) (CRCFull ^ (message[i] & 0xFF));
					 for (int j = 0; j < 8; j++)
					 {
						 CRCLSB = (char) (CRCFull & 0x0001);
						 // A short keeps its sign on >>, so & 0x7FFF clears the copied top bit and
						 // makes this a 16-bit logical shift.
						 CRCFull = (short) ((CRCFull >> 1) & 0x7FFF);

						 if (CRCLSB == 1)
							 CRCFull = (short) (CRCFull ^ Polynomial);
					 }
				 }
				 // Low byte goes first, then high byte.
				 message[message.length-3] = (byte) (CRCFull & 0xFF);
				 message[message.length-2] = (byte) ((CRCFull>>8)&0xFF);
				 return message;
		}
		

		
		
		private void Packing(ProcessDataClass pData)
		{
			
			// Splits the parameter stream into Send_DisParam frames and then the data stream into
			// Send_DisData frames, appending them to dataList. Each frame holds up to packLength
			// bytes at address 0, and frame numbers restart at 0 for each stream.
			byte []dataBytes=new byte[pData.DataByteList.size()];
			for(int i=0;i<dataBytes.length;i++)
			{
				dataBytes[i]=pData.DataByteList.get(i);
			}
			byte [] crcData=dataBytes.length<3?dataBytes:CRC(dataBytes); 
			crcData=crcData.length<3?crcData:CRC(crcData);
			byte[] alldata=new byte[pData.ParamByteList.size()];
			for(int i=0;i<alldata.length;i++)
			{
				alldata[i]=pData.ParamByteList.get(i);
			}
			// rest counts down by packLength per frame; a 2500-byte stream gives chunks of 1024,
			// 1024 and 452 before it turns negative and the loop ends.
			int rest=pData.ParamByteList.size();
			
			int nowIndex=0;
			
			//如果数据太大，分包
			byte []temp_cmd;
			byte []temp_data;
			// Numbering starts at 0 for the parameter frames.
			nowFrame=0;
			// An empty stream produces no frames.
			while(rest>0)
			{
				// A chunk is full-size unless fewer than packLength bytes remain.
				if(rest<packLength)
				{
					temp_data=new byte[rest];
				}
				else
				{
					temp_data=new byte[packLength];
				}
					
				// nowIndex is the chunk's start in the stream.
				for(int i=0;i<temp_data.length;i++)
				{
					temp_data[i]=alldata[i+nowIndex];
				}
				
				
				// The frame already has its CRC, and applying CRC again below writes the same two
				// bytes.
				temp_cmd=GetDataByCmdAndData(0, LedCmdType.Send_DisParam, nowFrame, temp_data);
				nowFrame++;
				// nowIndex and rest both move by a full packLength, which only matters when the
				// last, shorter chunk has been sent.
				nowIndex+=packLength;
				rest-=packLength;
				dataList.add(CRC(temp_cmd));
			}
			// Counts one packed stream.
			doneContent++;
			
			alldata=new byte[pData.DataByteList.size()];
			for(int i=0;i<alldata.length;i++)
			{
				alldata[i]=pData.DataByteList.get(i);
			}
			 // The data stream is packed in the same way and its frames follow all the parameter
			 // frames.
			 rest=pData.DataByteList.size();
			
			 nowIndex=0;
			
			//如果数据太大，分包
			 nowFrame=0;
			while(rest>0)
			{
				if(rest<packLength)
				{
					temp_data=new byte[rest];
				}
				else
				{
					temp_data=new byte[packLength];
				}
					
				for(int i=0;i<temp_data.length;i++)
				{
					temp_data[i]=alldata[i+nowIndex];
				}
				
				
				// Data frames are numbered from 0 again, separately from the parameter frames.
				temp_cmd=GetDataByCmdAndData(0, LedCmdType.Send_DisData, nowFrame, temp_data);
				nowFrame++;
				nowIndex+=packLength;
				rest-=packLength;
				dataList.add(CRC(temp_cmd));
			}
			doneContent++;
			
			
		}
		
		//帧头(1) Version(1) Address(2) Cmd(1) 帧号(4) 数据长度(2) Data CRC16(2) 帧尾(1)
		public static byte[] GetDataByCmdAndData(int pAddress,LedCmdType pCmd,int pFrame,byte[] pData)
		{
			// The frame length is 14 plus the payload length, so a 452-byte chunk gives a 466-byte
			// frame.
			List<Byte> byteList=new ArrayList<>();
			int dataLength=0;
			// A null payload is sent as length 0, giving a 14-byte frame.
			if(pData!=null)
			{
				dataLength=pData.length;
			}
			byteList.add(protocolSendlHead);
			byteList.add(protocolVersion);	
			// The address is written low byte first; only its low 16 bits are sent.
			byteList.add((byte) pAddress);    
			byteList.add((byte)(pAddress>>8));	
			byteList.add(pCmd.getValue());	
			byteList.add((byte)(pFrame&0xFF));	
			byteList.add((byte)((pFrame>>8)&0xFF));	
			byteList.add((byte)((pFrame>>16)&0xFF));	
			byteList.add((byte)((pFrame>>24)&0xFF));	
			// The length takes two bytes, so only the low 16 bits of a longer payload's length are
			// sent.
			byteList.add((byte)(dataLength&0xFF));	
			byteList.add((byte)((dataLength>>8)&0xFF));
			for(int i=0;i<dataLength;i++)
			{
				byteList.add(pData[i]);
			}
			
			// The CRC slots start as zero and are filled by CRC below.
			byteList.add((byte) 0x0);
			byteList.add((byte) 0x0);
			byteList.add(protocolEnd);
			byte []tempData=new byte[byteList.size()];
			for(int i=0;i<tempData.length;i++)
			{
				tempData[i]=byteList.get(i);
			}
			return CRC(tempData);
		}
		
		
	   /**
	    * VerityCRC-16/MODBUS
		*/
		
		public static boolean VerityCRC(byte[] message,byte[] oldmessage)
		{
			// Recomputes the checksum exactly as CRC does, over every byte before the last three,
			// and returns true only when both stored CRC bytes match. The array itself is not
			// changed.
			short CRCFull = (short)0xFFFF;
			char CRCLSB;
			// The stored CRC is read from the two bytes before the end byte, low byte first. An
			// array shorter than 3 bytes throws here.
			byte source1=message[message.length-3];
			byte source2=message[message.length-2];
			 
				 for (int i = 0; i < message.length-3; i++)
				 {
					 CRCFull = (short) (CRCFull ^ (message[i] & 0xFF));
					 for (int j = 0; j < 8; j++)
					 {
						 CRCLSB = (char) (CRCFull & 0x0001);
						 CRCFull = (short) ((CRCFull >> 1) & 0x7FFF);

						 if (CRCLSB == 1)
							 CRCFull = (short) (CRCFull ^ Polynomial);
					 }
				 }
				 byte CRC1 = (byte) (CRCFull & 0xFF);
				 byte CRC2 = (byte) ((CRCFull>>8)&0xFF);
				 
				 // Both bytes must match; a frame whose CRC bytes are swapped fails.
				 if(source1==CRC1&&source2==CRC2)
						 		 return true;
				 else 
			 return false;

				 
		}
}
