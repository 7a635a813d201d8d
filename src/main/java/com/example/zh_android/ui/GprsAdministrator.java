/*
 * Talks to a remote GPRS web service over HTTP POST: logging in, listing the user's devices,
 * sending a single command and uploading framed data. API_UserLogin has to succeed first, because
 * it fills the static Entity_* fields that the later requests send back as user.id, user.userType,
 * user.username and user.sign. For uploads, the caller supplies the data already cut into packets.
 * Each packet is wrapped into a frame by PageGPRSdata, the frames are joined by
 * getBytesByBytesList, and the result is sent as one Base64 string. All state is static and shared
 * by every caller, and each request builds a fresh DefaultHttpClient.
 */
package com.example.zh_android.ui;

import android.util.Base64;

import com.dalraro.control.LedProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GprsAdministrator {
    
    public static boolean LoginSuccess = false;//用户是否登陆成功
    /**
     * Written only when the login reply's success field is not "true"; it then holds the last such
     * server message.
     */
    public static String Message = "";//来自服务器返回结果
    public static String lastUsername;
    public static String lastPassword;
    public static String laseDeviceID;
    public static String lastuserid;
    
    /**
     * Session fields copied from the login reply's entity object and echoed in later requests;
     * they start empty, so calls made before a successful login send empty strings.
     */
    public static String Entity_UserType = "";
    public static String Entity_Sign = "";
    public static String Entity_ID = "";
    public static String Entity_Username = "";
    public static boolean Entity_IsSupper = false;
    public static String Entity_PhoneNnumber = "";
    public static String Entity_Email = "";
    public static String Entity_Address = "";
    public static String Entity_CreateAt = "";
    public static String Entity_UpdateAt = "";
    public static String Entity_Password = "";
    
    /**
     * Base address; each API call appends its own path to it.
     */
    public static String GprsServer = "https://server1.ledcloud.example/gprsService/";
    
    /**
     * Data bytes per packet: PageGPRSdata adds 13 framing bytes, so 1039 gives the 1052-byte frame
     * that getBytesByBytesList and API_UPLoadFile2 assume.
     */
    public static int PackgeLength = 1000+39;
    
    //用户登陆
    public static boolean API_UserLogin(String pUserName,String pPassword) throws JSONException
    {
          // Stays false unless the reply is HTTP 200 with a non-empty body whose success field
          // reads "true". Network errors are printed and also give false, while malformed or
          // incomplete JSON throws JSONException to the caller.
          boolean State = false;
          
          String API_URL = GprsServer+"user/login.json";
          HttpPost httpPost = new HttpPost(API_URL);
        
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          params.add(new BasicNameValuePair("entity.username", pUserName));
          params.add(new BasicNameValuePair("entity.password", pPassword));
          
          try {
        	  HttpEntity httpentity = new UrlEncodedFormEntity(params,HTTP.UTF_8); 
        	  httpPost.setEntity(httpentity);
			  HttpClient httpClient = new DefaultHttpClient();
			  HttpResponse httpResponse = httpClient.execute(httpPost);
              if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
              {
            	  String strResult = EntityUtils.toString(httpResponse.getEntity());
            	  if(strResult!=null && !strResult.equals(""))
            	  {
	            	  JSONObject json = new JSONObject(strResult);
	                  if("true".equals(json.getString("success")))
	                  {
	                	  // A missing entity or a missing field throws JSONException; fields
	                	  // assigned before the failing one keep their new values.
	                	  JSONObject jentity = new JSONObject(json.getString("entity"));
	                	  
	                	  Entity_UserType       = jentity.getString("userType");
	                	  Entity_Sign           = jentity.getString("sign");
	                	  Entity_ID             = jentity.getString("id");
	                	  Entity_Username       = jentity.getString("username");
	                	  Entity_Password       = jentity.getString("password");
	                	  // Login always resets the super-user flag; nothing in this class sets it
	                	  // to true.
	                	  Entity_IsSupper = false;
	                	  
	                      State = true;
	                  }
	                  else
	                  {
	                      // A refused login empties the session fields, so later calls send empty
	                      // identity values. Phone, email, address and the two date fields are
	                      // cleared here too, although a successful login does not fill them.
	                      Entity_UserType = "";
				          Entity_Sign = "";
				          Entity_ID = "";
				          Entity_Username = "";
				          Entity_IsSupper = false;
				          Entity_PhoneNnumber = "";
				          Entity_Email = "";
				          Entity_Address = "";
				          Entity_CreateAt = "";
				          Entity_UpdateAt = "";
				          
	                      // A reply without a message key throws JSONException after the fields
	                      // above are already cleared.
	                      Message = json.getString("message");
	                  }
            	  }
	          }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
            
          return(State);
    }
    
    //用户下面的设备列表
    public static JSONObject API_GetUserDeviceList() throws JSONException
    {
    	  // Stays null unless the success path returns early, so null covers every failure:
    	  // non-200 status, empty body, success not "true", or a network error.
    	  JSONObject jsonresult = null;
    	
          String API_URL = GprsServer+"terminal/listByUser.json?";
          HttpPost httpPost = new HttpPost(API_URL);
        
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          
          // Identity values come from the last successful API_UserLogin.
          params.add(new BasicNameValuePair("user.id", Entity_ID));
          params.add(new BasicNameValuePair("user.userType", Entity_UserType));
          params.add(new BasicNameValuePair("user.username", Entity_Username));
          params.add(new BasicNameValuePair("user.sign", Entity_Sign));
          params.add(new BasicNameValuePair("Rows", "99999"));
          
          try {
        	  HttpEntity httpentity = new UrlEncodedFormEntity(params,HTTP.UTF_8); 
        	  httpPost.setEntity(httpentity);
			  HttpClient httpClient = new DefaultHttpClient();
			  HttpResponse httpResponse = httpClient.execute(httpPost);
              if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
              {
            	  String strResult = EntityUtils.toString(httpResponse.getEntity());
            	  if(strResult==null){return(null);}
            	  if(strResult.equals("")){return(null);}
            	  
	            	  JSONObject json = new JSONObject(strResult);
	                  if("true".equals(json.getString("success")))
	                  {
	                	  // Reading the array makes a missing or non-array entities field throw
	                	  // JSONException instead of returning; callers get the whole reply
	                	  // object, not just the array.
	                	  JSONArray array = json.getJSONArray("entities");
	                	  
	                	  return(json);
	                  }
	                  else
	                  {
	                	  return(null);
	                  }
            	  
	          }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
            
          return(jsonresult);
    }
    
    //向单个设备发送命令
    public static boolean  API_SingleCommand(String pEntityID,byte[] pCmdData)
    {
    	  boolean State = false;
    	  
          String API_URL = GprsServer+"terminal/terminal/sendSingleCommandByUser.json";
          HttpPost httpPost = new HttpPost(API_URL);
          // Base64.DEFAULT output contains line breaks, which UrlEncodedFormEntity encodes along
          // with the rest of the form.
          String base64 = android.util.Base64.encodeToString(pCmdData, android.util.Base64.DEFAULT);
          
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          
          //user.id,user.userType,user.username,user.sign,entity.id,base64
          params.add(new BasicNameValuePair("user.id", Entity_ID));
          params.add(new BasicNameValuePair("user.userType", Entity_UserType));
          params.add(new BasicNameValuePair("user.username", Entity_Username));
          params.add(new BasicNameValuePair("user.sign", Entity_Sign));
          
          params.add(new BasicNameValuePair("entity.id", pEntityID));
          params.add(new BasicNameValuePair("base64", base64));
          
          try {
        	  HttpEntity httpentity = new UrlEncodedFormEntity(params,HTTP.UTF_8); 
        	  httpPost.setEntity(httpentity);
			  HttpClient httpClient = new DefaultHttpClient();
			  HttpResponse httpResponse = httpClient.execute(httpPost);
              if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
              {
            	  String strResult = EntityUtils.toString(httpResponse.getEntity());
            	  if(strResult!=null && !strResult.equals(""))
            	  {
	            	  // JSON errors are swallowed here, unlike in the login and list calls, so a
	            	  // malformed reply just yields false.
	            	  try {
		            	  JSONObject json = new JSONObject(strResult);
		                  if("true".equals(json.getString("success")))
		                  {
		                      State = true;
		                  }
	            	  } catch (JSONException e) {
				      }
	                 
            	  }
	          }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
            
          return(State);
    }
    
    
    public static boolean API_UPLoadFile2(String pDeviceID,List<byte[]> pData,int pPackgeLength)
    {
    	  boolean result = false;
    	
          String API_URL = GprsServer+"terminal/uploadBase64TransDataByUser.json";
          
          HttpPost httpPost = new HttpPost(API_URL);
          
          // Frames are laid out at a fixed 1052-byte stride, the same size sent below as
          // entity.frameLength.
          byte[] allbytes = getBytesByBytesList(pData,pPackgeLength);
          String base64 = android.util.Base64.encodeToString(allbytes, android.util.Base64.DEFAULT);
        
          List<NameValuePair> params = new ArrayList<NameValuePair>();
          //user.userType,user.username,user.sign,entity.id,entity.frameLength,base64
          params.add(new BasicNameValuePair("user.id", Entity_ID));
          
          params.add(new BasicNameValuePair("user.userType", Entity_UserType));
          params.add(new BasicNameValuePair("user.username", Entity_Username));
          params.add(new BasicNameValuePair("user.sign", Entity_Sign));
          
          
          params.add(new BasicNameValuePair("entity.id", pDeviceID));
          
          // Equals 1039 data bytes plus the 13 framing bytes, so pPackgeLength has to be 1039 for
          // the frames to have this size.
          params.add(new BasicNameValuePair("entity.frameLength", "1052"));
          
          params.add(new BasicNameValuePair("base64", base64));
          
          try {
        	  HttpEntity httpentity = new UrlEncodedFormEntity(params,HTTP.UTF_8); 
        	  httpPost.setEntity(httpentity);
			  HttpClient httpClient = new DefaultHttpClient();
			  HttpResponse httpResponse = httpClient.execute(httpPost);
              if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
              {
            	  String strResult = EntityUtils.toString(httpResponse.getEntity());
            	  // An empty body, bad JSON or a success field other than "true" all yield false;
            	  // network errors also end in false.
            	  if(strResult==null){return(false);}
            	  if(strResult.equals("")){return(false);}
            	  
	            	  try {
		            	  JSONObject json = new JSONObject(strResult);
		                  if("true".equals(json.getString("success")))
		                  {
		                	  result = true;
		                  }
		                  else
		                  {
		                	  result = false;
		                  }
	            	  } catch (JSONException e) {
	            		  return(false);
				      }
	           }
			} catch (ClientProtocolException e) {
				e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
            
          return(result);
    }
    
    //将每包数据封装成GPRS帧后依次拼接
    public static byte[] getBytesByBytesList(List<byte[]> pData,int length)
    {
    	// The output holds pData.size() slots of 1052 bytes. Packet i (counting from 0) gets frame
    	// number i+1 and is copied to offset i*1052, so the third packet starts at byte 2104. An
    	// empty list gives an empty array.
    	byte[] tempBytes = new byte[pData.size()*1052];
    	
    	for(int i=0;i<pData.size();i++)
    	{
    		// Every upload frame carries command byte 0x06.
    		byte[] iBytes = PageGPRSdata(pData.get(i), (byte)0x06, length, i+1);
    		
    		for(int j=0;j<iBytes.length;j++)
    		{
    			int nowIndex = i*1052+j;
    			tempBytes[nowIndex] = iBytes[j];
    		}
    	}
    	
    	return(tempBytes);
    }
    
    
    
    //帧格式: 0x7E, 命令, 长度(2字节), 帧序号(4字节), 数据(补零至lenth), 4字节0, 0x5B, 再做CRC处理
    public static byte[] PageGPRSdata(byte[] pData, byte pCMD, int lenth, int FramCount)
    {
  	  byte[] resultBytes = null;
  	  List<Byte> tempList = new ArrayList<Byte>();
  	  
        byte[] tempData;
        int i = 0;
        
        tempList.add((byte)0x7E);
        tempList.add(pCMD);
        // The length field is lenth+4, low byte first. For 1039 the value 1043 is 0x0413, written
        // as 0x13 then 0x04; values above 65535 lose their high bits.
        tempList.add((byte) (lenth+4));
        tempList.add((byte) ((lenth+4) >> 8));
        // The frame number is also written low byte first, over four bytes, so frame 1 becomes 01
        // 00 00 00.
        tempList.add((byte) FramCount);
        tempList.add((byte) (FramCount >> 8));
        tempList.add((byte) (FramCount >> 16));
        tempList.add((byte) (FramCount >> 24));
        
        for (i = 0; i < pData.length; i++)
        {
            tempList.add(pData[i]);
        }
        // Short packets are zero-padded up to lenth. A packet longer than lenth is copied whole,
        // so its frame runs past lenth+13 bytes.
        if (pData.length < lenth)
        {
            for (i = 0; i < (lenth - pData.length); i++)
            {
                tempList.add((byte)0x00);
            }
        }
        tempList.add((byte)0);
        tempList.add((byte)0);
        tempList.add((byte)0);
        tempList.add((byte)0);
        tempList.add((byte)0x5b);
        
        // Copied into a plain byte array for LedProtocol.CRC; with lenth 1039 this array is
        // 8+1039+4+1 = 1052 bytes.
        tempData = new byte[tempList.size()];
        for (i = 0; i < tempData.length; i++)
        {
            tempData[i] = tempList.get(i);
        }
        // getBytesByBytesList copies whatever this returns, so its length decides how much of each
        // 1052-byte slot is filled.
        resultBytes = LedProtocol.CRC(tempData);
  	  
  		return (resultBytes);
    }
}
