/*
 * Reads and writes small XML files in the font folder. One is the font index, made of FontItem
 * elements with FontName and FontPath; the other is a downloaded config whose VersionInfo and
 * FontItem elements give app and font download addresses. The readers parse a whole file with DOM
 * and copy attributes into FontInfo, AppDownUrl or FontDownUrl objects. writeToXml seeds a missing
 * index with writeXml's skeleton through Write, then parses it, adds a FontItem and writes the
 * file back through a Transformer. Parse and I/O errors are printed and swallowed, so callers only
 * ever see a null or partial result.
 */
package com.example.zh_android.shere;

import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class FontXmlFileReadOrWite {
	/**
	 * Returns null when the index file does not exist, so callers must tell "no index" (null)
	 * apart from "index with no usable fonts" (empty list). After a parse error, whatever was
	 * collected before the failure is returned.
	 */
	public static ArrayList<FontInfo> getFontListFromXml(String xmlPath){
		ArrayList<FontInfo> fontInfoList = new ArrayList<FontInfo>();

		File xmlFile = new File(xmlPath);
		if(!xmlFile.exists()){
			fontInfoList = null;
		}
		else{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(xmlFile);
				Element Root = doc.getDocumentElement();
				
				NodeList FontInfoItemList = Root.getElementsByTagName("FontItem");
				int count = FontInfoItemList.getLength();
				for (int i = 0; i < count; ++i){
					FontInfo singlefontinfo = new FontInfo();
					Element nodeFontInfo = (Element)FontInfoItemList.item(i);
					singlefontinfo.setFontName(nodeFontInfo.getAttribute("FontName"));
					// FontPath in the index holds only a file name, so the font folder is put in
					// front of it; "a.ttf" becomes strFontPath + "a.ttf".
					String strFontPath = ShereDefine.strFontPath + nodeFontInfo.getAttribute("FontPath");
					singlefontinfo.setFontPath(strFontPath);
					// Entries whose font file is no longer on disk are left out instead of being
					// kept as dead paths.
					if(new File(strFontPath).exists()){
						//初始字体添加完成
						fontInfoList.add(singlefontinfo);
					}
				}
			
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return fontInfoList;
	}


	/**
	 * Only the first VersionInfo element is used, because the loop returns on its first pass. A
	 * missing file, a file with no VersionInfo, or any parse error all give null.
	 */
	public static AppDownUrl getAppUrlFromXml(String xmlPath){
		AppDownUrl AppUrl = new AppDownUrl();

		File xmlFile = new File(xmlPath);
		if(!xmlFile.exists()){
			AppUrl = null;
		}
		else{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(xmlFile);
				Element Root = doc.getDocumentElement();

				NodeList VersionInfoItemList = Root.getElementsByTagName("VersionInfo");
				int count = VersionInfoItemList.getLength();
				for (int i = 0; i < count; ++i){
					Element nodeVersionInfo = (Element)VersionInfoItemList.item(i);
					// getAttribute returns an empty string, not null, for an absent attribute, so
					// an incomplete element leaves empty fields rather than nulls.
					AppUrl.setVesion(nodeVersionInfo.getAttribute("LastVersion"));
					AppUrl.setTime(nodeVersionInfo.getAttribute("RealseDate"));
					AppUrl.setLog(nodeVersionInfo.getAttribute("VersionDescription"));
					AppUrl.setUrl(nodeVersionInfo.getAttribute("DownloadUrl"));
					return AppUrl;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Follows the same null-on-missing-file rule as getFontListFromXml. Unlike it, every FontItem
	 * is kept with no check on disk, since these entries describe downloads rather than local
	 * files.
	 */
	public static List<FontDownUrl> getFontUrlsFromXml(String xmlPath){
		List<FontDownUrl> fontUrlList = new ArrayList<FontDownUrl>();
		File xmlFile = new File(xmlPath);
		if(!xmlFile.exists()){
			fontUrlList = null;
		}
		else{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(xmlFile);
				Element Root = doc.getDocumentElement();
				
				NodeList FontInfoItemList = Root.getElementsByTagName("FontItem");
				int count = FontInfoItemList.getLength();
				for (int i = 0; i < count; ++i){
					FontDownUrl singlefonturl = new FontDownUrl();
					Element nodeFontInfo = (Element)FontInfoItemList.item(i);
					singlefonturl.setName(nodeFontInfo.getAttribute("FontName"));
					singlefonturl.setUrl1(nodeFontInfo.getAttribute("FontDownloadUrl1"));
					singlefonturl.setUrl2(nodeFontInfo.getAttribute("FontDownloadUrl2"));
					fontUrlList.add(singlefonturl);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return fontUrlList;
	}
	
	/**
	 * Builds the empty index skeleton as a string: a Root element holding an empty Fonts element.
	 * Any serializer failure is rethrown as an unchecked exception.
	 */
	private static String writeXml() {
	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    try {
	        serializer.setOutput(writer);
	        // <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
	        serializer.startDocument("UTF-8", true);
	        serializer.startTag("", "Root");
	        serializer.startTag("", "Fonts");
	        serializer.endTag("", "Fonts");
	        serializer.endTag("", "Root");
	        serializer.endDocument();
	        return writer.toString();
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}

	/**
	 * Writes txt to path using the platform default charset and replaces any existing file. It
	 * returns false instead of throwing when the file cannot be opened or written.
	 */
	public static boolean Write(String path, String txt) {
	    boolean ret = false;
	    try {
	        FileOutputStream fos = new FileOutputStream(path);
	        OutputStreamWriter osw = new OutputStreamWriter(fos);
	        osw.write(txt);
	        osw.close();
	        fos.close();
	        ret = true;
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }

	    return ret;
	}

	/**
	 * Appends one FontItem to the index named strFontIndexName in the font folder. strFontPath is
	 * stored exactly as given, and getFontListFromXml later puts the folder in front of it, so the
	 * stored value has to be a bare file name.
	 */
	public static void writeToXml(String strFontIndexName,String strFontName,String strFontPath)
	{
		String folder = ShereDefine.strFontPath;
        File fileFolder = new File(folder);
        // The folder has to exist before Write can create the index file inside it.
        if(!fileFolder.exists())
        {
        	fileFolder.mkdirs();
        }
        String filePath = folder + strFontIndexName;
		File file = new File(filePath);
		// Seeding a missing index with the skeleton lets the parse below succeed on first use.
		// Write's result is not checked, so a failed write only shows up later as a parse error.
		if(!file.exists()){
			Write(filePath,writeXml());    
			 
		}
	        //先拿到DocumentBuilderFactory  
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
	        //2.得到building对象  
	        try {  
	            DocumentBuilder builder = factory.newDocumentBuilder();  
	              
	            //3.得到document对象  
	            Document doc = builder.parse(file);  
	              
	            //4.得到根节点  
	            Element Root = doc.getDocumentElement();  
	              
	            //5.得到第一个孩子  
	            Element e = (Element) Root.getFirstChild();  
	            // In a file made by writeXml, the root's first child is the Fonts element, because
	            // the serializer writes no whitespace between tags. A root with no children gets a
	            // newly created Fonts element.
	            if(e == null)//没有孩子  
	            {  
	            	e = doc.createElement("Fonts");  
	            }    
	            Element linkFontItem = doc.createElement("FontItem");
	            linkFontItem.setAttribute("FontName", strFontName);
	            linkFontItem.setAttribute("FontPath", strFontPath);
	            e.appendChild(linkFontItem);
	              
	            //将document对象的内容回写到字体索引文件中  
	            TransformerFactory tf = TransformerFactory.newInstance();  
	            try {  
	                Transformer tran = tf.newTransformer();  
	                Source s = new DOMSource(doc); 
	                // The whole changed document overwrites the file; this transform is the only
	                // step that saves the new FontItem.
	                StreamResult r = new StreamResult(file); 
	                try {      
	                    tran.transform(s, r);  
	                      
	                } catch (TransformerException ex) {  
	                    ex.printStackTrace();  
	                }  
	            } catch (TransformerConfigurationException ex) {  
	                ex.printStackTrace();  
	            }           
	        } catch (IOException e1) {  
	            e1.printStackTrace();  
	        } catch (SAXException e1) {  
	            e1.printStackTrace();  
	        } catch (ParserConfigurationException e1) {  
	            e1.printStackTrace();  
	        }  	  
	}
}
