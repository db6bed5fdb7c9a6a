package com.telrenex;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;

/**
 * Start of the department-side element service.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@MapperScan("com.telrenex.**.mapper")
public class ElementApplication {

    public static void main(String[] args) {
        SpringApplication.run(ElementApplication.class, args);
    }
}
