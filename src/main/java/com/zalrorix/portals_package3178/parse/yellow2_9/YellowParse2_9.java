/*
 * Builds a request for a portal's nearby enterprise list and turns the XML reply into a
 * YellowPageListEntity. getSendXML wraps the five constructor values, unescaped, in a fixed
 * envelope with mode portal2.9. myParser walks the reply with a pull parser, keeping the current
 * list and current Enterprise in locals across events. Order matters: an enterprise start tag must
 * come before its child tags, because they write into the current object, and the list tag must
 * open before any enterprise closes.
 */
package com.zalrorix.portals_package3178.parse.yellow2_9;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3178.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3178.parse.yellow1_2.YellowPageListEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客户端向商周提供附近企业信息列表 ,公用类提供2.0解析方式
 */
public class YellowParse2_9 extends AbstractBaseParser {

    /**
     * Stored as given and concatenated into the request text; a null value becomes the literal
     * text "null".
     */
    private String portalId;// 门户ID
    private String lng;// 经度
    private String lat;// 纬度
    private String distance;// 距离
    private String enter_type;// 企业类型
    /**
     * Tag names matched by myParser; the enterprise's lng and lat children are matched by literal
     * strings further down instead.
     */
    private final String enterprisePage_list = "enterprisePage_list";// 企业列表
    private final String enterprise = "enterprise";// 企业实体
    private final String name = "name";// 商家
    private final String id = "id";// ID
    private final String img_url = "img_url";// 图片链接
    private final String intro = "intro";// 简介
    private final String IsVip = "IsVip";// 是否VIP商家

    public YellowParse2_9(String portalId, String lng, String lat,
                          String distance, String enter_type) {
        super();
        this.portalId = portalId;
        this.lng = lng;
        this.lat = lat;
        this.distance = distance;
        this.enter_type = enter_type;
    }

    @Override
    public String getBackTestXML() {
        return null;
    }

    @Override
    public String getSendXML() {
        // Each value gets its own element, e.g. lng "116.3" gives <lng>116.3</lng>.
        String portId = "<portal_id>" + portalId + "</portal_id>";
        String lngs = "<lng>" + lng + "</lng>";
        String lats = "<lat>" + lat + "</lat>";
        String dis = "<distance>" + distance + "</distance>";
        String type = "<enter_type>" + enter_type + "</enter_type>";

        // The fields go out in the order portal_id, lng, lat, distance, enter_type, followed by a
        // fixed from element.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns version=\"2.0\"><mode>portal2.9</mode>"
                + portId + lngs + lats + dis + type + "<from>android</from></dns>";
    }

    @Override
    public BaseEntity myParser(XmlPullParser parserXML)
            throws XmlPullParserException, IOException {
        // Created up front; if no enterprisePage_list end tag arrives, the entity is still
        // returned but this method never sets its list.
        YellowPageListEntity itemsListEntity = new YellowPageListEntity();
        List<Enterprise> mEnterList = null;
        Enterprise mEnterprise = null;
        try {
            int event = parserXML.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag_name;
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // nextTag moves onto the root start tag, and the next() at the bottom of
                        // the loop then steps past it, so the root element's name is never
                        // compared with the tags below.
                        parserXML.nextTag();
                        break;
                    case XmlPullParser.START_TAG:
                        tag_name = parserXML.getName();
                        if (enterprisePage_list.equals(tag_name)) {
                            mEnterList = new ArrayList<Enterprise>();
                        } else if (enterprise.equals(tag_name)) {
                            mEnterprise = new Enterprise();
                        } else if (name.equals(tag_name)) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the following next() continues after the whole element.
                            mEnterprise.setName(parserXML.nextText());
                        } else if (id.equals(tag_name)) {
                            mEnterprise.setId(parserXML.nextText());
                        } else if (img_url.equals(tag_name)) {
                            mEnterprise.setImgUrl(parserXML.nextText());
                        } else if (intro.equals(tag_name)) {
                            mEnterprise.setIntro(parserXML.nextText());
                        } else if (IsVip.equals(tag_name)) {
                            mEnterprise.setIsVip(parserXML.nextText());
                        } else if ("lng".equals(tag_name)) {
                            mEnterprise.setLng(parserXML.nextText());
                        } else if ("lat".equals(tag_name)) {
                            mEnterprise.setLat(parserXML.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // End tags commit the data: each closing enterprise appends the current
                        // object to the list, and the closing list tag attaches that list to the
                        // result.
                        tag_name = parserXML.getName();
                        if (enterprise.equals(tag_name)) {
                            mEnterList.add(mEnterprise);
                        } else if (enterprisePage_list.equals(tag_name)) {
                            itemsListEntity.setEnterpriseList(mEnterList);
                        }
                        break;
                }
                event = parserXML.next();
            }
        } catch (Exception e) {
            // Any exception, malformed XML included, discards the partial entity, so the caller
            // gets null instead.
            itemsListEntity = null;
            e.printStackTrace();
        }
        return itemsListEntity;
    }

}
