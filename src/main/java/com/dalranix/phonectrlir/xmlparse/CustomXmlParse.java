/*
 * Turns XML strings into a single value or into entity lists using Android's pull parser. getValue
 * returns the text of one tag found after a named element opens. Every other method looks for a
 * datalist element, builds one entity per dataitem start tag from its attributes, and stops at the
 * closing datalist. Each method catches its own exceptions, prints the stack trace, and returns
 * whatever it had gathered. A null or short result can therefore mean absent data or a failure
 * part-way. No state is kept between calls, and each call makes its own parser.
 */
package com.dalranix.phonectrlir.xmlparse;

import android.util.Xml;

import com.dalranix.phonectrlir.entity.BrandEntity;
import com.dalranix.phonectrlir.entity.DevicesEntity;
import com.dalranix.phonectrlir.entity.FavourModelEntity;
import com.dalranix.phonectrlir.entity.KeyMapEntity;
import com.dalranix.phonectrlir.entity.KeyPulseEntity;
import com.dalranix.phonectrlir.entity.ModelEntity;
import com.dalranix.phonectrlir.entity.ProvinceEntity;
import com.dalranix.phonectrlir.entity.TestKeyPulseEntity;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class CustomXmlParse
{


    public CustomXmlParse()
    {
    }

    /**
     * Returns the text of tagStr once the element named path has opened, matching both names
     * without regard to case. The result is null if path never appears, tagStr never follows it,
     * or parsing fails first.
     */
    public String getValue(String text, String path, String tagStr)
    {

        String value = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(text));
            // isPath turns on at the first path start tag and is never reset, so tagStr is matched
            // at any depth after that point.
            boolean isPath = false;
            int eventType = xmlPullParser.getEventType();
            boolean isExit = false;
            do
            {
                // 1 = END_DOCUMENT
                if(eventType == 1 || isExit)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase(path))
                            isPath = true;
                        if(isPath && localName.equalsIgnoreCase(tagStr))
                            value = xmlPullParser.nextText();
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        // Reading ends at the close of path, so tags after that element are never
                        // looked at.
                        if(name.equalsIgnoreCase(path))
                            isExit = true;
                        if(isPath && name.equalsIgnoreCase(tagStr))
                            isExit = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            // This also covers a null text, which fails when the StringReader is built; the value
            // found before the exception is still returned.
            e.printStackTrace();
        }
        return value;

    }

    /**
     * Reads key pulse records, one KeyPulseEntity per dataitem taken from its kpid, kpcode and
     * kppulse attributes. Example: <datalist><dataitem kpid="3" kpcode="A"
     * kppulse="B"/></datalist> gives one entry with id 3, code A and pulse B.
     */
    public ArrayList<KeyPulseEntity> getKeyPulseValue(String xmlStr)
    {
        ArrayList<KeyPulseEntity> kpValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                // isDone is set by the closing datalist, so the loop stops there and any dataitems
                // after it are ignored.
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            // The list exists only once datalist opens, so the result stays null
                            // when no datalist appears. A dataitem before datalist is skipped
                            // because isPath is still false. A second datalist start nested inside
                            // would replace this list and drop the entries already gathered.
                            kpValue = new ArrayList<KeyPulseEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            KeyPulseEntity kpItem = new KeyPulseEntity();
                            // Integer.valueOf throws NumberFormatException when kpid is missing or
                            // not a number, and the catch then returns only the entries added
                            // before this one. The string attributes come back null when absent.
                            kpItem.setKpId(Integer.valueOf(xmlPullParser.getAttributeValue("", "kpid")));
                            kpItem.setKpCode(xmlPullParser.getAttributeValue("", "kpcode"));
                            kpItem.setKpPulse(xmlPullParser.getAttributeValue("", "kppulse"));
                            // The item is added only after every setter has run, so an item whose
                            // number fails to parse never enters the list.
                            kpValue.add(kpItem);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return kpValue;
    }

    /**
     * Follows the same walk as getKeyPulseValue but fills TestKeyPulseEntity. Its id comes from
     * the mid attribute, while code and pulse come from the same kpcode and kppulse attributes.
     */
    public ArrayList<TestKeyPulseEntity> getTestKeyPulseValue(String xmlStr)
    {
        ArrayList<TestKeyPulseEntity> kpValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            kpValue = new ArrayList<TestKeyPulseEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            TestKeyPulseEntity kpItem = new TestKeyPulseEntity();
                            // A missing or non-numeric mid ends parsing here and returns the
                            // entries before it.
                            kpItem.setmId(Integer.valueOf(xmlPullParser.getAttributeValue("", "mid")));
                            kpItem.setKeyCode(xmlPullParser.getAttributeValue("", "kpcode"));
                            kpItem.setKeyPulse(xmlPullParser.getAttributeValue("", "kppulse"));
                            kpValue.add(kpItem);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return kpValue;
    }

    /**
     * Builds KeyMapEntity records with three integer attributes (k_id, m_id, k_public) and four
     * string attributes (k_name, k_ename, k_cname, k_memo) per dataitem.
     */
    public ArrayList<KeyMapEntity> getKeyMapValue(String xmlStr)
    {
        ArrayList<KeyMapEntity> kmapValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            kmapValue = new ArrayList<KeyMapEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            KeyMapEntity Item = new KeyMapEntity();
                            // The integers are parsed in order, so a bad k_public drops the whole
                            // item even though k_id and m_id parsed, and the list stops growing at
                            // that point.
                            Item.setKeyMapId(Integer.valueOf(xmlPullParser.getAttributeValue("", "k_id")));
                            Item.setModelId(Integer.valueOf(xmlPullParser.getAttributeValue("", "m_id")));
                            Item.setKeyPublic(Integer.valueOf(xmlPullParser.getAttributeValue("", "k_public")));
                            Item.setKeyName(xmlPullParser.getAttributeValue("", "k_name"));
                            Item.setKeyEName(xmlPullParser.getAttributeValue("", "k_ename"));
                            Item.setKeyCName(xmlPullParser.getAttributeValue("", "k_cname"));
                            Item.setKeyMemo(xmlPullParser.getAttributeValue("", "k_memo"));
                            kmapValue.add(Item);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return kmapValue;
    }
    /**
     * Reads device records: d_id and d_isarea must be integers, while d_name, d_ename, d_cname and
     * d_memo are strings.
     */
    public ArrayList<DevicesEntity> getDeviceValue(String xmlStr)
    {
        ArrayList<DevicesEntity> devValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            devValue = new ArrayList<DevicesEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            DevicesEntity Item = new DevicesEntity();
                            Item.setId(Integer.valueOf(xmlPullParser.getAttributeValue("", "d_id")));
                            Item.setIsArea(Integer.valueOf(xmlPullParser.getAttributeValue("", "d_isarea")));
                            Item.setName(xmlPullParser.getAttributeValue("", "d_name"));
                            Item.setEName(xmlPullParser.getAttributeValue("", "d_ename"));
                            Item.setCName(xmlPullParser.getAttributeValue("", "d_cname"));
                            // The d_memo attribute is stored through setDesc.
                            Item.setDesc(xmlPullParser.getAttributeValue("", "d_memo"));
                            devValue.add(Item);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }

                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return devValue;
    }
    /**
     * Reads brand records: mf_id sets the id, d_mf_id sets DmfIndex, mf_area sets IsArea and
     * mf_memo sets the description, with the three name attributes kept as strings.
     */
    public ArrayList<BrandEntity> getBrandValue(String xmlStr)
    {
        ArrayList<BrandEntity> brandValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();

            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            brandValue = new ArrayList<BrandEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            BrandEntity Item = new BrandEntity();
                            // Example: <dataitem mf_id="5" d_mf_id="2" mf_area="0" mf_name="X"/>
                            // gives an entry with id 5, DmfIndex 2, IsArea 0 and name X, and with
                            // null ename, cname and desc.
                            Item.setId(Integer.valueOf(xmlPullParser.getAttributeValue("", "mf_id")));
                            Item.setDmfIndex(Integer.valueOf(xmlPullParser.getAttributeValue("", "d_mf_id")));
                            Item.setIsArea(Integer.valueOf(xmlPullParser.getAttributeValue("", "mf_area")));
                            Item.setName(xmlPullParser.getAttributeValue("", "mf_name"));
                            Item.setEName(xmlPullParser.getAttributeValue("", "mf_ename"));
                            Item.setCName(xmlPullParser.getAttributeValue("", "mf_cname"));
                            Item.setDesc(xmlPullParser.getAttributeValue("", "mf_memo"));
                            brandValue.add(Item);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return brandValue;
    }
    /**
     * Reads province records with one integer attribute, prv_id; prv_name, prv_ename, prv_cname
     * and prv_memo fill setName, setEName, setCName and setDesc.
     */
    public ArrayList<ProvinceEntity> getProvinceValue(String xmlStr)
    {
        ArrayList<ProvinceEntity> provinceValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            provinceValue = new ArrayList<ProvinceEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            ProvinceEntity Item = new ProvinceEntity();
                            // A province item without a numeric prv_id ends the parse, and the
                            // provinces read so far are returned.
                            Item.setPrvId(Integer.valueOf(xmlPullParser.getAttributeValue("", "prv_id")));
                            Item.setName(xmlPullParser.getAttributeValue("", "prv_name"));
                            Item.setEName(xmlPullParser.getAttributeValue("", "prv_ename"));
                            Item.setCName(xmlPullParser.getAttributeValue("", "prv_cname"));
                            Item.setDesc(xmlPullParser.getAttributeValue("", "prv_memo"));
                            provinceValue.add(Item);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return provinceValue;
    }

    /**
     * Reads model records with four integer attributes per item (m_id, d_mf_id, m_code, m_isdim)
     * and the strings m_name, m_ename, m_cname and m_memo.
     */
    public ArrayList<ModelEntity> getModelValue(String xmlStr)
    {
        ArrayList<ModelEntity> modelValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            modelValue = new ArrayList<ModelEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            ModelEntity Item = new ModelEntity();
                            Item.setId(Integer.valueOf(xmlPullParser.getAttributeValue("", "m_id")));
                            Item.setDmfIndex(Integer.valueOf(xmlPullParser.getAttributeValue("", "d_mf_id")));
                            // m_code goes through Integer.valueOf, so a code with letters in it
                            // throws and stops the list at the previous model.
                            Item.setCode(Integer.valueOf(xmlPullParser.getAttributeValue("", "m_code")));
                            Item.setIsDim(Integer.valueOf(xmlPullParser.getAttributeValue("", "m_isdim")));
                            Item.setName(xmlPullParser.getAttributeValue("", "m_name"));
                            Item.setEName(xmlPullParser.getAttributeValue("", "m_ename"));
                            Item.setCName(xmlPullParser.getAttributeValue("", "m_cname"));
                            Item.setDesc(xmlPullParser.getAttributeValue("", "m_memo"));
                            modelValue.add(Item);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return modelValue;
    }
    
    /**
     * Reads favourite records, each combining names and ids of a device, brand and model. d_id,
     * m_id and m_code are integers, and f_name, d_name, mf_name and m_name are strings.
     */
    public ArrayList<FavourModelEntity> getFavourValue(String xmlStr)
    {
        ArrayList<FavourModelEntity> favourValue = null;
        try
        {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlStr));
            boolean isPath = false;
            boolean isDone = false;
            int eventType = xmlPullParser.getEventType();
            do
            {
                if(eventType == 1)
                    break;
                if(isDone)
                    break;
                switch(eventType)
                {
                    case 2: // START_TAG
                        String localName = xmlPullParser.getName();
                        if(localName.equalsIgnoreCase("datalist"))
                        {
                            isPath = true;
                            favourValue = new ArrayList<FavourModelEntity>();
                        }
                        if(isPath && localName.equalsIgnoreCase("dataitem"))
                        {
                            FavourModelEntity Item = new FavourModelEntity();
                            Item.setFavourName(xmlPullParser.getAttributeValue("", "f_name"));
                            Item.setDevId(Integer.valueOf(xmlPullParser.getAttributeValue("", "d_id")));
                            Item.setDevName(xmlPullParser.getAttributeValue("", "d_name"));
                            Item.setBrandName(xmlPullParser.getAttributeValue("", "mf_name"));
                            Item.setModelId(Integer.valueOf(xmlPullParser.getAttributeValue("", "m_id")));
                            Item.setModelName(xmlPullParser.getAttributeValue("", "m_name"));
                            // m_code is stored through setModeCode.
                            Item.setModeCode(Integer.valueOf(xmlPullParser.getAttributeValue("", "m_code")));
                            favourValue.add(Item);
                        }
                        break;
                    case 3: // END_TAG
                        String name = xmlPullParser.getName();
                        if(name.equalsIgnoreCase("datalist"))
                            isDone = true;
                        break;
                }
                eventType = xmlPullParser.next();
            } while(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return favourValue;
    }
}
