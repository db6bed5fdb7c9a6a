package com.telrenex.framework.config.mybatis;

import com.baomidou.mybatisplus.core.incrementer.DefaultIdentifierGenerator;
import com.baomidou.mybatisplus.core.incrementer.IdentifierGenerator;
import org.springframework.stereotype.Component;

import java.util.UUID;

/**
 * Id generator of MyBatis-Plus (picked up as the IdentifierGenerator bean) and of the code that
 * needs an id before inserting: 32-character UUIDs without dashes, and snowflake numbers.
 */
@Component
public class MybatisIdGenerator implements IdentifierGenerator {

    private final DefaultIdentifierGenerator snowflake = new DefaultIdentifierGenerator();

    @Override
    public Number nextId(Object entity) {
        return snowflake.nextId(entity);
    }

    @Override
    public String nextUUID(Object entity) {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
