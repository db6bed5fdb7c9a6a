package com.telrenex;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

import java.util.TimeZone;

/**
 * Start of the department-side element service.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@MapperScan("com.telrenex.**.mapper")
public class ElementApplication {

    static {
        // the program reads and writes dates in GMT+8 (spring.jackson.time-zone, @JsonFormat): it runs in that zone
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
    }

    public static void main(String[] args) {
        SpringApplication.run(ElementApplication.class, args);
    }
}
