/*
 * Parses an XML file at a given path into a list of maps, one map per direct child of the root.
 * Each map is keyed by the names of that child's own child elements, with their full text content
 * as values. dom4j's SAXReader reads the file with external entities and external DTD loading
 * turned off. The result is null when the path is empty or parsing fails; otherwise it is a list,
 * possibly empty.
 */
package com.telrenex.element.dept.utils;

import com.telrenex.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class DealXmlFileUtils {

    private static final Logger log = LoggerFactory.getLogger(DealXmlFileUtils.class);

    /**
     *  针对oa附件中存在xml文件，处理xml
     */
    public static List<Map<String,String>> changeXML2List(String xmlFilePath){
        // Stays null on an empty path or a parse failure, so callers must tell null apart from an
        // empty list.
        List<Map<String,String>> xmlMapList = null;
        if (StringUtils.isNotEmpty(xmlFilePath)) {
            try {
                //1.创建Reader对象
                File file = new File(xmlFilePath);
                SAXReader reader = new SAXReader();
                //禁止加载外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                //2.加载xml
                Document document = reader.read(file);
                //3.获取根节点
                Element root = document.getRootElement();

                log.info("----------------oa附件中存在xml的root根节点："+root);
                //4.遍历根节点下的所有子节点
                xmlMapList = new ArrayList<>();

                Iterator<Element> rootIter = root.elementIterator();

                while (rootIter.hasNext()) {//遍历fileElement
                    Element fileElement = rootIter.next();

                    log.info("----------------oa附件中存在xml的fileElement节点："+fileElement);

                    Map<String,String> xmlMap = new HashMap<String,String>();
                    Iterator<Element> innerIter = fileElement.elementIterator();

                    while (innerIter.hasNext()) {//遍历element
                        //5.遍历fileElement节点下的所有节点
                        Element element = innerIter.next();

                        log.info("----------------oa附件中存在xml的element节点："+element);

                        //6.拿到节点的内容
                        xmlMap.put(element.getName(),element.getStringValue());
                        log.info("----------------oa附件中存在xml的element的name和value："+element.getName()+element.getStringValue());

                    }
                    // A child with no sub-elements still adds an empty map, so list size equals
                    // the number of the root's child elements.
                    xmlMapList.add(xmlMap);

                }

            } catch (DocumentException | SAXException e) {
                log.error("!!!!!!!!!!!!!!!!!!xml文件解析失败，xml文件路径："+xmlFilePath);

                // The error is logged, not rethrown; the method then returns null.
                e.printStackTrace();
            }
        }else {
            log.info("!!!!!!!!!!要解析的xml文件路径为空");
        }

        return xmlMapList;
    }
}
