package com.telrenex.common.utils;

import com.telrenex.common.exception.CustomException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * XML to bean with XStream. The target class's annotations (@XStreamAlias etc.) are processed,
 * unknown elements are skipped, and only the target class and the types of its own package tree
 * (besides XStream's default safe types) may be created.
 */
public class XstreamUtil {

    private static final Map<Class<?>, XStream> CACHE = new ConcurrentHashMap<>();

    private XstreamUtil() {
    }

    /**
     * The bean read from the XML text; null for blank text.
     *
     * @throws CustomException when the XML cannot be read into the class
     */
    public static <T> T toBean(String xml, Class<T> clazz) {
        if (StringUtils.isBlank(xml)) {
            return null;
        }
        XStream xStream = CACHE.computeIfAbsent(clazz, XstreamUtil::create);
        try {
            return clazz.cast(xStream.fromXML(xml.trim()));
        } catch (Exception e) {
            throw new CustomException("XML解析失败：" + ExceptionUtil.getRootErrorMessage(e), e);
        }
    }

    private static XStream create(Class<?> clazz) {
        XStream xStream = new XStream(new DomDriver("UTF-8"));
        xStream.processAnnotations(clazz);
        xStream.ignoreUnknownElements();
        xStream.allowTypeHierarchy(clazz);
        if (clazz.getPackage() != null) {
            xStream.allowTypesByWildcard(new String[]{clazz.getPackage().getName() + ".**"});
        }
        xStream.setClassLoader(clazz.getClassLoader());
        return xStream;
    }
}
