/*
 * Reads a key layout from an XML stream. Inside the first element whose name matches keyMapName
 * (ignoring case), each ITEM becomes a KeyLayoutEntity filled from its ID, POSITION, KEY and DESC
 * children. The entity joins the list when its ITEM closes. Parsing stops at the close of that
 * element, so other sections and ITEMs outside it are skipped. Progress is tracked in the instance
 * fields, so calls on one instance must not overlap.
 */
package com.dalranix.phonectrlir.xmlparse;

import android.util.Xml;

import com.dalranix.phonectrlir.entity.KeyLayoutEntity;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class KeyLayoutXmlParse
{

    /**
     * These fields live on the instance; parse resets them at its start, so nothing carries over
     * from a previous call on the same instance.
     */
    ArrayList<KeyLayoutEntity> keyMapList = null;
    KeyLayoutEntity keyLayoutItem = null;
    boolean isCategory = false;
    boolean startParse = false;

    public KeyLayoutXmlParse()
    {
    }

    public ArrayList<KeyLayoutEntity> parse(InputStream inStream, String keyMapName)
    {
        keyMapList = new ArrayList<KeyLayoutEntity>();
        isCategory = false;
        startParse = false;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // The stream is decoded as UTF-8. Any failure is caught below, and the list built so
            // far is returned, which is empty rather than null if nothing matched.
            xmlPullParser.setInput(inStream, "UTF-8");
            boolean isFinish = false;
            int eventType = xmlPullParser.getEventType();


            do
            {
                // 1 = END_DOCUMENT
                if(eventType == 1 || isFinish)
                    break;
                switch(eventType)
                {
                    case 0: // START_DOCUMENT
                        // Replaces the list made at the start of parse with another empty one;
                        // either way, the result starts empty.
                        keyMapList = new ArrayList<KeyLayoutEntity>();

                        break;

                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase(keyMapName))
                            isCategory = true;
                        else
                        if(isCategory)
                            if(localName.equalsIgnoreCase("ITEM"))
                            {
                                keyLayoutItem = new KeyLayoutEntity();
                                // startParse gates the field tags, so an ID, POSITION, KEY or DESC
                                // that is inside the section but not inside an ITEM is ignored.
                                startParse = true;
                            } else
                            if(!startParse)
                                ; else
                            if(localName.equalsIgnoreCase("ID"))
                            {
                                String currentData = xmlPullParser.nextText();
                                // A non-numeric ID throws NumberFormatException, ending the parse
                                // with only the items already added.
                                int keyId = Integer.valueOf(currentData).intValue();
                                keyLayoutItem.setId(Integer.valueOf(keyId));
                            } else
                            if(localName.equalsIgnoreCase("POSITION"))
                            {
                                String currentData = xmlPullParser.nextText();
                                keyLayoutItem.setPosition(currentData);
                            } else
                            if(localName.equalsIgnoreCase("KEY"))
                            {
                                String currentData = xmlPullParser.nextText();
                                keyLayoutItem.setKey(currentData);
                            } else
                            if(localName.equalsIgnoreCase("DESC"))
                            {
                                String currentData = xmlPullParser.nextText();
                                keyLayoutItem.setDesc(currentData);
                            }
                        break;

                    case 3: // END_TAG
                        String endLocalName = xmlPullParser.getName();
                        // Closing the keyMapName element ends the loop, so a later section with
                        // the same name is never read.
                        if(endLocalName.equalsIgnoreCase(keyMapName))
                        {
                            isCategory = false;
                            isFinish = true;
                        } else
                        if(endLocalName.equalsIgnoreCase("ITEM") && isCategory)
                        {
                            // The item joins the list only at its closing tag, and any field tag
                            // it lacked is simply never set on it.
                            keyMapList.add(keyLayoutItem);
                            startParse = false;
                        }
                        break;

                }
                eventType = xmlPullParser.next();
            } while(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return keyMapList;
    }


}
