/*
 * Base for every reply: setReceivepack stores the received XML, then unPack reads the head and
 * return fields, recomputes the key and, only when it matches and the return code is 0, lets the
 * subclass parse the body. On a mismatch, [MD5 Error] is appended to message and the body is left
 * unparsed, so subclass fields keep their defaults.
 */
package com.dalranix.phonectrlir.http;

import com.dalranix.phonectrlir.xmlparse.CustomXmlParse;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class UnPackBase 
{
	//接收到的串
    private String receivepack = "";
	
    private String kongid;
    private String messageid = "0";
    private Date timestamp;
    private String key;

    private String userKey = "USER_KEY_PLACEHOLDER";


    /**
     * Read from the return element, not the head, and 0 is the only value that lets the body be
     * parsed.
     */
    private int code;           //返回码
    
    private String message = "";     //返回信息
        
    
    public String getReceivepack() {
		return receivepack;
	}
	public void setReceivepack(String receivepack) {
		this.receivepack = receivepack;
	}
	
	public Date stringToDate(String strDate) throws Exception 
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // 解析
        Date date;
	
        	date = sdf.parse(strDate);
	
        
        return date;
    }

    public String dateToString(Date date) 
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // 格式化
        String str = sdf.format(date);
        return str;
    }

    public String getKongId() 
    {
        return kongid;
    }

    public void setKongId(String kongid)
    {
        this.kongid = kongid;
    }

    public String getMessageid() 
    {
        return messageid;
    }

    public void setMessageid(String value) 
    {
        messageid = value;
    }

    public Date getTimestamp() 
    {
        return timestamp;
    }

    public void setTimestamp(Date value) 
    {
        timestamp = value;
    }

    public String getKey() 
    {
        return key;
    }

    public void setKey(String value)
    {
        key = value;
    }
    
    


    public String getUserKey(){ return userKey; }

	public void setUserKey(String userKey){ this.userKey = userKey; }

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	protected void unPackHead()
	{
            CustomXmlParse xmlReader = new CustomXmlParse();
            kongid = xmlReader.getValue(receivepack, "head", "kongid");
            messageid = xmlReader.getValue(receivepack, "head", "messageid");
            
            // A bad timestamp is only printed, so parsing goes on and timestamp keeps its earlier
            // value.
            try {
            	timestamp = stringToDate(xmlReader.getValue(receivepack, "head", "timestamp"));
			} catch (Exception e) {
				e.printStackTrace();
			}
            key = xmlReader.getValue(receivepack, "head", "key");
            // Integer.valueOf throws NumberFormatException if the code text is not a number.
            code = Integer.valueOf(xmlReader.getValue(receivepack, "return", "code"));
                       
            message = xmlReader.getValue(receivepack, "return", "message");
                
    }
    
    public void unPack()
    {
        // The head must be read first because the key check below needs kongid, messageid,
        // timestamp and key.
        unPackHead();
        
        int bodystartpos = receivepack.indexOf("<body>");
        int bodyendpos = receivepack.indexOf("</body>");

        // The +7 is the length of </body>, so the slice runs from <body> through </body>
        // inclusive, the same text pack() digests; if <body> is absent, indexOf returns -1 and
        // substring throws.
        String strbody = receivepack.substring(bodystartpos,bodyendpos+7);

        StringBuffer sbf = new StringBuffer();
        String strkey = MD5.encrypt(sbf.append(getCommand()).append(kongid)
            .append(messageid).append(dateToString(timestamp)).append(userKey)
            .append(strbody).toString(), "utf-8");
        
        // A different digest means the head or body does not match what the sender signed with the
        // same user key.
        if (strkey.compareTo(key) != 0) 
        {
            // 不相同，报文被修改
            message += "[MD5 Error]";
        } 
        else 
        {
            if (code == 0){
                unPackBody(receivepack);
            }
		}
    }
	
	protected abstract void unPackBody(String recPack);
    public abstract int getCommand();
}
