/*
 * Declares the contract for one request and reply exchange: a subclass builds the request XML,
 * supplies a canned reply for testing, and turns a pull parser positioned over the reply into a
 * BaseEntity.
 */
package com.zalrorix.framework.parser;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析类的基类: 提供请求报文并解析返回报文
 */
public abstract class AbstractBaseParser {

    public AbstractBaseParser() {
    }

    /**
     * 测试用的返回报文
     */
    public abstract String getBackTestXML();

    /**
     * 发送给服务器的请求报文
     */
    public abstract String getSendXML();

    /**
     * 解析服务器返回的报文
     */
    public abstract BaseEntity myParser(XmlPullParser parserXML)
            throws XmlPullParserException, IOException;
}
