/*
 * Builds two Hikari pools from separate property prefixes and puts them behind one routing data
 * source. That routing source is the one injected by default. Each pool also gets its own script
 * initializer, and those initializers run against the raw pool rather than through the routing
 * source.
 */
package com.telrenex.framework.config;

import com.telrenex.common.enums.DataSourceType;
import com.telrenex.framework.datasource.DynamicDataSource;
import com.zaxxer.hikari.HikariDataSource;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.boot.jdbc.init.DataSourceScriptDatabaseInitializer;
import org.springframework.boot.sql.init.DatabaseInitializationMode;
import org.springframework.boot.sql.init.DatabaseInitializationSettings;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

import javax.sql.DataSource;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The MASTER database (documents and everything else) and the SLAVE database (the real-name
 * registry), behind one DynamicDataSource. Each gets its schema and seed scripts at start.
 */
@Configuration
public class DataSourceConfig {

    @Bean
    @ConfigurationProperties("spring.datasource.master")
    public DataSource masterDataSource() {
        // The fields under spring.datasource.master are bound onto the Hikari pool itself, so
        // Hikari's own names apply, such as jdbc-url rather than url.
        return DataSourceBuilder.create().type(HikariDataSource.class).build();
    }

    @Bean
    @ConfigurationProperties("spring.datasource.slave")
    public DataSource slaveDataSource() {
        return DataSourceBuilder.create().type(HikariDataSource.class).build();
    }

    @Bean
    @Primary
    public DynamicDataSource dataSource(@Qualifier("masterDataSource") DataSource masterDataSource,
                                        @Qualifier("slaveDataSource") DataSource slaveDataSource) {
        // The targets are keyed by the enum constant's name string, not by the constant itself.
        Map<Object, Object> targetDataSources = new HashMap<>();
        targetDataSources.put(DataSourceType.MASTER.name(), masterDataSource);
        targetDataSources.put(DataSourceType.SLAVE.name(), slaveDataSource);
        return new DynamicDataSource(masterDataSource, targetDataSources);
    }

    @Bean
    public DataSourceScriptDatabaseInitializer masterDatabaseInitializer(@Qualifier("masterDataSource") DataSource dataSource) {
        // The master gets both schema and seed data; the slave gets its schema only.
        return initializer(dataSource, "classpath:schema.sql", "classpath:data.sql");
    }

    @Bean
    public DataSourceScriptDatabaseInitializer slaveDatabaseInitializer(@Qualifier("slaveDataSource") DataSource dataSource) {
        return initializer(dataSource, "classpath:schema-slave.sql", null);
    }

    private DataSourceScriptDatabaseInitializer initializer(DataSource dataSource, String schema, String data) {
        DatabaseInitializationSettings settings = new DatabaseInitializationSettings();
        settings.setSchemaLocations(Collections.singletonList(schema));
        // A null data location means no data scripts are run.
        if (data != null) {
            settings.setDataLocations(Collections.singletonList(data));
        }
        // ALWAYS runs the scripts on every start, on any database and not only on embedded ones.
        // The scripts must therefore tolerate being run again over existing tables and rows.
        settings.setMode(DatabaseInitializationMode.ALWAYS);
        settings.setEncoding(java.nio.charset.StandardCharsets.UTF_8);
        return new DataSourceScriptDatabaseInitializer(dataSource, settings);
    }
}
