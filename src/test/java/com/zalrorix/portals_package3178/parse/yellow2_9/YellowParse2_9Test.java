/*
 * Checks YellowParse2_9 under Robolectric, which supplies the Android Xml pull parser. The tests
 * cover the request built from the five constructor values and how a list reply becomes Enterprise
 * objects, including absent tags and a misplaced field.
 */
package com.zalrorix.portals_package3178.parse.yellow2_9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.zalrorix.portals_package3178.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3178.parse.yellow1_2.YellowPageListEntity;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class YellowParse2_9Test {

    /**
     * The send test maps these values in order to portal_id, lng, lat, distance and enter_type.
     */
    private final YellowParse2_9 parse = new YellowParse2_9("p7", "116.4", "39.9", "500", "3");

    /**
     * Feeds the string to a fresh pull parser and casts the result, since myParser is declared to
     * return only BaseEntity; a null result passes through the cast unchanged.
     */
    private YellowPageListEntity parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return (YellowPageListEntity) parse.myParser(parser);
    }

    @Test
    public void sendXmlCarriesTheFiveValues() {
        String xml = parse.getSendXML();
        // Matches one contiguous run, so tag order and the mode value are pinned, not just the
        // presence of each tag.
        assertTrue(xml.contains("<mode>portal2.9</mode><portal_id>p7</portal_id><lng>116.4</lng>"
                + "<lat>39.9</lat><distance>500</distance><enter_type>3</enter_type>"));
    }

    @Test
    public void parsesEachEnterpriseOfTheList() throws Exception {
        // The second enterprise omits img_url, intro and lng. The VIP tag is spelled IsVip,
        // capitalised unlike the other tags.
        YellowPageListEntity entity = parse("<dns><enterprisePage_list>"
                + "<enterprise><name>Tea</name><id>1</id><img_url>http://h/1.png</img_url>"
                + "<intro>leaf</intro><IsVip>1</IsVip><lng>116.1</lng><lat>39.1</lat></enterprise>"
                + "<enterprise><name>Rice</name><id>2</id><IsVip>0</IsVip><lat>39.2</lat></enterprise>"
                + "</enterprisePage_list></dns>");
        List<Enterprise> list = entity.getEnterpriseList();
        assertEquals(2, list.size());
        Enterprise first = list.get(0);
        assertEquals("Tea", first.getName());
        assertEquals("1", first.getId());
        assertEquals("http://h/1.png", first.getImgUrl());
        assertEquals("leaf", first.getIntro());
        assertEquals("1", first.getIsVip());
        assertEquals("116.1", first.getLng());
        assertEquals("39.1", first.getLat());
        assertEquals("Rice", list.get(1).getName());
        assertEquals("39.2", list.get(1).getLat());
        // An absent tag leaves its field null rather than an empty string.
        assertNull(list.get(1).getLng());
    }

    @Test
    public void fieldBeforeAnyEnterpriseGivesNull() throws Exception {
        // A field tag with no enclosing enterprise yields a null entity rather than an empty list,
        // so callers must check for null.
        assertNull(parse("<dns><enterprisePage_list><name>Tea</name></enterprisePage_list></dns>"));
    }
}
