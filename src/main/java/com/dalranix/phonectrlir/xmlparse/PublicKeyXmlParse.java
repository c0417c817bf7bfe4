/*
 * Reads an XML stream with a pull parser and collects key entries from the first element whose tag
 * matches the requested category, ignoring case. Inside it, each ITEM element creates an entity,
 * its KEYNAME, KEYENAME and KEYCNAME child texts fill it, and the closing ITEM adds it to the
 * list. Parsing stops at the category's end tag; parse state lives in fields reset at document
 * start.
 */
package com.dalranix.phonectrlir.xmlparse;

import android.util.Xml;

import com.dalranix.phonectrlir.entity.PublicKeyEntity;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PublicKeyXmlParse {
	
	 ArrayList<PublicKeyEntity> publicKeyList = null;//保存按键类列表信息的集合
	 PublicKeyEntity keyLayoutItem = null;//每次解析到一个item型节点都生成一个新的对象
	 boolean isCategory = false;//表示该节点项是我们需要的键盘布局类型
     boolean startParse = false;//判断是否是item项里面的子项
	
	public PublicKeyXmlParse(){
		
	}
	
	//传递进来的是XMl数据流，传出一个List对象集合
	public ArrayList<PublicKeyEntity> parse(InputStream xml, String keyCategory){
		try{
			XmlPullParser parser = Xml.newPullParser();//创建XMLPUll解析器
			parser.setInput(xml,"UTF-8");//初始化XmlPullParser，指定了解析的文档和文档的编码方式
			int eventType = parser.getEventType();//获得事件的类型
			boolean done = false;
			// done ends the loop when the category closes, so later elements with that name are
			// never read.
			while(eventType != XmlPullParser.END_DOCUMENT && done == false){
				String name = null;
				switch(eventType){
				case XmlPullParser.START_DOCUMENT://文档开始标签事件
					publicKeyList = new ArrayList<PublicKeyEntity>();	
					isCategory = false;
					startParse = false;
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if(name.equalsIgnoreCase(keyCategory)){//进入所需的分类节点
						isCategory = true;
					}else if(isCategory == true){
						if(name.equalsIgnoreCase("ITEM")){
							keyLayoutItem = new PublicKeyEntity();
							startParse = true;							
						}else if(startParse == true){
							if(name.equalsIgnoreCase("KEYNAME")){
								// nextText consumes the child's end tag, so END_TAG never sees
								// KEYNAME here.
								String keyname = parser.nextText();
								keyLayoutItem.setKeyName(keyname);
							}else if(name.equalsIgnoreCase("KEYENAME")){
								String keyenamename = parser.nextText();
								keyLayoutItem.setKeyEName(keyenamename);
							}else if(name.equalsIgnoreCase("KEYCNAME")){
								String keyCNamename = parser.nextText();
								keyLayoutItem.setKeyCName(keyCNamename);
							}
						}						
					}					
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if(name.equalsIgnoreCase(keyCategory)){
						isCategory = false;
						done = true;
					}else if(name.equalsIgnoreCase("ITEM") && isCategory == true){
						publicKeyList.add(keyLayoutItem);
						startParse = false;
					}
					break;
				}
				eventType = parser.next();
			}						
		}catch(Exception e){
			// The exception is only printed, and whatever list the field holds, possibly partial,
			// is returned.
			e.printStackTrace();			
		}

		return publicKeyList;	
	}
}
