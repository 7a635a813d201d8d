/*
 * Renders a text item into page bitmaps and turns them into protocol data for the LED panel.
 * ReDraw, which DisplayDraw calls, works out the drawing area by taking the edge border off both
 * sides. It then has RtfToBmpTool render the setting's content, picking a routine by rotation flag
 * and entry effect, and records the page count and total width. GetData packs one data element
 * with the item ID and that page count, so PageCount stays 0 in GetData until ReDraw has run. Most
 * other overrides return fixed defaults.
 */
package com.dalraro.control;

import android.graphics.Bitmap;

import com.dalraro.control.define.LedContentType;
import com.dalraro.control.define.LedDataElement;
import com.dalraro.control.define.LedEdge;
import com.dalraro.control.define.LedEffectSetting;
import com.dalraro.control.define.ProcessDataClass;
import com.dalraro.control.define.RtfToBmpTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LedText extends LedContent {
	/**
	 * Written only by ReDraw and read by getPageCount and GetData; stays 0 until a redraw
	 * succeeds.
	 */
	int PageCount = 0;
	 /**
	  * Total rendered width, taken from RtfToBmpTool.AllWidth or computed as width times pages
	  * minus one.
	  */
	 public int allWidth = 0;
	@Override
	public LedContentType GetType() {
		return LedContentType.Text;
	}

	@Override
	public int getPageCount() {
		return PageCount;
	}

	@Override
	public void Read() {
		

	}

	@Override
	public void Write() {
		

	}

	@Override
	public String GetPreset() {
		return null;
	}

	@Override
	public void Preset(int pCode) {
		

	}

	@Override
	public LedEffectSetting getEffectSetting() {
		return null;
	}

	@Override
	public byte GetTypeByte() {
		return 0;
	}

	@Override
	public int ContentNum() {
		return 0;
	}

	@Override
	public ProcessDataClass GetData(ProcessDataClass pData) {
		List<LedDataElement> list = new ArrayList<LedDataElement>();

		// Example: a 64x32 panel with an edge height of 2 gives a 60x28 area, because the border
		// is removed on both sides.
		int w = parent.width;
		int h = parent.height;
		if (Edge.isUseEdge()) {
			w = parent.width - Edge.getHeight() * 2;
			h = parent.height - Edge.getHeight() * 2;
		}

		String savePath = setting.getItemID();
		if (Edge.isUseEdge()) {
			// With an edge in use, the edge height goes where the non-edge branch passes 0.
			list.add(new LedDataElement(0, 0, 0, savePath, 1, Edge.getHeight(),
					false, w, h, PageCount));
		} else {
			list.add(new LedDataElement(0, 0, 0, savePath, 1, 0, false, w, h,
					PageCount));
		}

		// Always 1 here, since exactly one element is added.
		elementNum = list.size();
		// The protocol writes the encoded list into pData using the panel's color list, and the
		// same object is returned.
		LedProtocol.GetDataFromElementList(list, pData, LedProject.getInstance()
				.getPanel().getColorList());
		return pData;
	}

	@Override
	public boolean CheckEdge(int pSubareaHeight, int pSubareaWidth) {
		return false;
	}

	@Override
	public LedEdge getEdge() {
		return null;
	}

	@Override
	public LedEdge setEdge() {
		return null;
	}

	@Override
	public byte[] GetParam() {
		return null;
	}

	@Override
	public Bitmap DrawNow() {
		return null;
	}

	@Override
	public void DisplayDraw() {
		// An IOException from ReDraw is only printed, so the caller sees no failure.
		try {
			ReDraw();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Bitmap> GetBitmapList() {
		return null;
	}

	@Override
	public String GetValueXML() {
		return null;
	}

	@Override
	public boolean SetValueXML(String pNode) {
		return false;
	}

	@Override
	public int MaxWidth() {
		return 0;
	}

	@Override
	public int getContentNum() {
		return 0;
	}
	@Override
	public int getAvailableWidth() {
		return 0;
	}
	@Override
	 public void ReDraw() throws IOException{
	   
		int w = parent.width;
		int h = parent.height;
		if (Edge.isUseEdge()) {
			w = parent.width - Edge.getHeight() * 2;
			h = parent.height - Edge.getHeight() * 2;
		}
		RtfToBmpTool rtt=new RtfToBmpTool();
		
	
		// The parent item's ID is also the save path that ReadImage and GetData use later.
		setting.setItemID(parent.getParentItem().getId());
		setting.setWidth(w);
		setting.setHeight(h);
        // Recycles the existing bitmaps before rendering; the list itself is not emptied.
        clearBitmapList();
	      // The content is kept here and put back at the end, so anything the render routines do
	      // to it does not stay.
	      String backStr =setting.getContent();
		if (setting.isTrans90()) {
			// Entry effects 3 and 4 take the _56 routines; 5 and 6 have their own routine only
			// when not rotated; any other value takes the default routine.
			if (setting.getEntryEffect()==3||setting.getEntryEffect()==4) {
				PageCount=rtt.getLedScreenBmpListTurn90_56(setting);
				allWidth=RtfToBmpTool.AllWidth;
			}
			else {
			PageCount = rtt.getLedScreenBmpListTurn90(setting);
			allWidth=RtfToBmpTool.AllWidth;
			}
		}
		else{
     if(setting.getEntryEffect()==3||setting.getEntryEffect()==4){
			PageCount =rtt.getLedScreenBmpList_WidthSpace56(setting);
			allWidth=RtfToBmpTool.AllWidth;
		}else if (setting.getEntryEffect()==5||setting.getEntryEffect()==6) {
		    	PageCount = rtt.getLedScreenBmpList_WidthSpace78(setting);
		    	allWidth=RtfToBmpTool.AllWidth;
			}
		else{
			PageCount = rtt.getLedScreenBmpList_WidthSpace(setting);
			// This parses as (width * PageCount) - 1, e.g. width 16 and 5 pages give 79.
			allWidth=setting.getWidth()*PageCount-1;
			
		}
		}
		// Page 0 is read back at the inner width and height as the latest drawing.
		SetLastdrawing(RtfToBmpTool.ReadImage(setting.getItemID(), 0, w, h));
		setting.setContent(backStr);
}
	private void clearBitmapList(){
		// A null or empty list is skipped, and so is any null entry.
		if(bitmapList!=null&&bitmapList.size()>0){
			 for(Bitmap  bitmapItem : bitmapList){
				 if(bitmapItem!=null){
				 bitmapItem.recycle();	
				 }
			 }
		}
	}


}
