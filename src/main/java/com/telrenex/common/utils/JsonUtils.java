package com.telrenex.common.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson wrapper. Three shared instances differ in which properties they write:
 * {@link #alwayslMapper()} all of them, {@link #nonNullMapper()} no nulls,
 * {@link #nonEmptyMapper()} no nulls or empty values.
 * <p>
 * All of them ignore unknown properties, write dates as "yyyy-MM-dd HH:mm:ss" (default time zone;
 * fields with @JsonFormat keep their own pattern) and read dates in that form, in the other common
 * forms of {@link DateUtils#parseDate(Object)} and as epoch milliseconds.
 * Conversion failures are logged and give null.
 */
public class JsonUtils {

    private static final Logger log = LoggerFactory.getLogger(JsonUtils.class);

    private static final JsonUtils ALWAYS = new JsonUtils(JsonInclude.Include.ALWAYS);

    private static final JsonUtils NON_NULL = new JsonUtils(JsonInclude.Include.NON_NULL);

    private static final JsonUtils NON_EMPTY = new JsonUtils(JsonInclude.Include.NON_EMPTY);

    private final ObjectMapper mapper;

    private JsonUtils(JsonInclude.Include include) {
        mapper = new ObjectMapper();
        mapper.setSerializationInclusion(include);
        mapper.registerModule(new JavaTimeModule());
        mapper.setTimeZone(TimeZone.getDefault());
        mapper.setDateFormat(new TolerantDateFormat());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    }

    public static JsonUtils alwayslMapper() {
        return ALWAYS;
    }

    public static JsonUtils nonNullMapper() {
        return NON_NULL;
    }

    public static JsonUtils nonEmptyMapper() {
        return NON_EMPTY;
    }

    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * JSON text of the object; "null" for null, null when it cannot be written.
     */
    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            log.warn("write to json string error: {}", object, e);
            return null;
        }
    }

    /**
     * The object read from the JSON text; null for blank text or text that cannot be read.
     */
    public <T> T fromJson(String jsonString, Class<T> clazz) {
        if (StringUtils.isBlank(jsonString)) {
            return null;
        }
        try {
            return mapper.readValue(jsonString, clazz);
        } catch (Exception e) {
            log.warn("parse json string error: {}", jsonString, e);
            return null;
        }
    }

    /**
     * The list read from a JSON array; null for blank text or text that cannot be read.
     */
    public <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            JavaType type = mapper.getTypeFactory().constructCollectionType(List.class, clazz);
            return mapper.readValue(json, type);
        } catch (Exception e) {
            log.warn("parse json string to list error: {}", json, e);
            return null;
        }
    }

    /**
     * Writes "yyyy-MM-dd HH:mm:ss"; reads that form first and then the other common date forms.
     */
    private static class TolerantDateFormat extends SimpleDateFormat {

        private static final long serialVersionUID = 1L;

        TolerantDateFormat() {
            super(DateUtils.YYYY_MM_DD_HH_MM_SS);
        }

        @Override
        public Date parse(String source, ParsePosition pos) {
            int start = pos.getIndex();
            String text = source.substring(start).trim();
            Date date = DateUtils.parseDate(text);
            if (date == null && !text.isEmpty() && text.chars().allMatch(Character::isDigit) && text.length() > 8) {
                date = new Date(Long.parseLong(text));
            }
            if (date == null) {
                pos.setErrorIndex(start);
                return null;
            }
            pos.setIndex(source.length());
            return date;
        }
    }
}
