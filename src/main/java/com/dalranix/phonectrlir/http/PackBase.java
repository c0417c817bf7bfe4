/*
 * Base for every request: a subclass supplies the command number and body XML, and pack() wraps
 * that body in a message whose head holds command, kongid, messageid, timestamp and key. The key
 * is MD5.encrypt over the head values, the user key and the body, and UnPackBase.unPack rebuilds
 * it the same way for replies, so both sides must keep the same field order.
 */
package com.dalranix.phonectrlir.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class PackBase 
{
	
	private String kongid ;
    private String messageid = "0";
    private Date timestamp;
    private String key;
    
    private int code = 0;
    
    private String userKey = "USER_KEY_PLACEHOLDER";

    /**
     * Both date helpers use the 14-digit yyyyMMddHHmmss layout in the default time zone, which the
     * key in pack() depends on.
     */
    public Date stringToDate(String strDate) throws ParseException
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = sdf.parse(strDate);
        return date;
    }

    public String dateToString(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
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

    public int getCode() {
		return code;
	}

	public void setCode(int value) {
		this.code = value;
	}

	public String getUserKey(){ return userKey; }

	public void setUserKey(String userKey){ this.userKey = userKey; }

	protected abstract StringBuffer packBody();
    public abstract int getCommand();

    public String pack()
    {
        // A new timestamp on each call gives each pack() a different key, and getKey and
        // getTimestamp then report the latest call.
        timestamp = new Date();

        StringBuffer strbody = new StringBuffer();
        strbody.append("<body>").append(packBody()).append("</body>");

        // The digest input is command, kongid, messageid, timestamp text, user key, then the full
        // <body>...</body> text; the user key goes into the digest only and never appears in the
        // message.
        setKey(MD5.encrypt(new StringBuffer().append(getCommand()).append(kongid)
                .append(messageid).append(dateToString(timestamp)).append(userKey)
                .append(strbody).toString(), "utf-8"));
        return new StringBuffer()
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?><message><head><command>")
                .append(getCommand()).append("</command><kongid>").append(kongid)
                .append("</kongid><messageid>").append(messageid)
                .append("</messageid><timestamp>").append(dateToString(timestamp))
                .append("</timestamp><key>").append(key).append("</key></head>")
                .append(strbody).append("</message>").toString();
    }
}
