/*
 * Keeps a sequence string in sequence_tbl, creating the table at startup when the catalog lacks
 * it. find returns the value from the row with the latest modify_time, and insert and update both
 * stamp modify_time with the database's CURRENT_TIMESTAMP. insert adds a new row on each call,
 * while update has no where clause and so rewrites every row at once.
 */
package com.sf.tdop.bulktransit.aio.repository.impl;

import com.sf.tdop.bulktransit.aio.repository.SequenceRepository;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class SequenceRepositoryImpl implements SequenceRepository {

    private final static Logger logger = LoggerFactory.getLogger(SequenceRepositoryImpl.class);

    private final static String TABLE_NAME = "sequence_tbl";

    private final JdbcTemplate jdbcTemplate;

    @Autowired
    public SequenceRepositoryImpl(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Creates the table only when the metadata lookup by upper-cased name finds no base table.
     */
    @PostConstruct
    private void initialize() throws SQLException {
        try (Connection connection = jdbcTemplate.getDataSource().getConnection();
             ResultSet rs = connection.getMetaData().getTables(null, null, TABLE_NAME.toUpperCase(), new String[] { "TABLE" })) {
            if (!rs.next()) {
                createTable();
            }
        }
    }

    /**
     * Only a DataIntegrityViolationException is logged and ignored; other failures propagate out
     * of initialize.
     */
    private synchronized void createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        sql.append("id int generated always as IDENTITY,");
        sql.append("sequence varchar(64) not null,");
        sql.append("modify_time TIMESTAMP)");

        try {
            jdbcTemplate.execute(sql.toString());
        } catch (DataIntegrityViolationException e) {
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * Orders by modify_time descending and keeps one row, returning null on an empty table; rows
     * with equal times have no fixed order among them.
     */
    @Override
    public String find() {
        List<String> sequenceEntities = jdbcTemplate.query(
                String.format("select id, sequence, modify_time from %s order by modify_time desc offset 0 rows fetch next 1 rows only", TABLE_NAME),
                (rs, rowNum) -> rs.getString("sequence"));

        return sequenceEntities.size() >= 1 ? sequenceEntities.get(0) : null;
    }

    @Override
    public int insert(String sequence) {
        return jdbcTemplate.update(
                String.format("insert into %s (sequence, modify_time) values (?, CURRENT_TIMESTAMP)", TABLE_NAME),
                sequence);
    }

    @Override
    public int update(String sequence) {
        return jdbcTemplate.update(String.format("update %s set sequence = ?, modify_time = CURRENT_TIMESTAMP", TABLE_NAME),
                sequence);
    }

    /**
     * Removes all rows, so the next find returns null.
     */
    @Override
    public void truncate(){
        jdbcTemplate.execute(String.format("TRUNCATE TABLE %s", TABLE_NAME));
    }
}
