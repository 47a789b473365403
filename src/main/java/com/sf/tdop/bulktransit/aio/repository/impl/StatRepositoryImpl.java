/*
 * Records sorting statistics in stat_tbl: sort type, schedule and sort mode with total, no_read,
 * no_drop and no_des counts for a date. The table and its date index are created at startup when
 * the catalog lookup finds no table. insert adds one row per call, selectByDate reads the rows for
 * one exact date, and deleteByDays removes rows older than a cutoff.
 */
package com.sf.tdop.bulktransit.aio.repository.impl;

import com.sf.tdop.bulktransit.aio.repository.StatRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.StatEntity;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.PostConstruct;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class StatRepositoryImpl implements StatRepository {

    private final static Logger logger = LoggerFactory.getLogger(StatRepositoryImpl.class);

    private final static String TABLE_NAME = "stat_tbl";

    private final JdbcTemplate jdbcTemplate;

    @Autowired
    public StatRepositoryImpl(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * Looks the table up by its upper-cased name and creates it only if absent.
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
     * Every column except id is not null, so a null value for any of them fails the insert. The
     * date index serves both selectByDate and deleteByDays; only a DataIntegrityViolationException
     * from either statement is logged and swallowed.
     */
    private synchronized void createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        sql.append("id INT generated always as IDENTITY,");
        sql.append("sort_type VARCHAR(64) not null,");
        sql.append("schedule VARCHAR(64) not null,");
        sql.append("sort_mode VARCHAR(64) not null,");
        sql.append("total INT not null,");
        sql.append("no_read INT not null,");
        sql.append("no_drop INT not null,");
        sql.append("no_des INT not null,");
        sql.append("date DATE not null)");

        String createIndex = String.format("create index date_idx on %s(date)", TABLE_NAME);
        try {
            jdbcTemplate.execute(sql.toString());
            jdbcTemplate.execute(createIndex);
        } catch (DataIntegrityViolationException e) {
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * Binds eight values in column order, with getNoread, getNodrop and getNodes feeding no_read,
     * no_drop and no_des.
     */
    @Override
    public int insert(final StatEntity statEntity) {
        final String sql = String.format("insert into %s (sort_type,schedule,sort_mode,total,no_read,no_drop,no_des,date) values (?,?,?,?,?,?,?,?)",
                TABLE_NAME);

        return jdbcTemplate.update(
                sql, statEntity.getSortType(), statEntity.getSchedule(), statEntity.getSortMode(),
                statEntity.getTotal(), statEntity.getNoread(), statEntity.getNodrop(), statEntity.getNodes(),
                statEntity.getDate());
    }

    /**
     * Matches the date column exactly and maps each row back onto a new StatEntity.
     */
    @Override
    public List<StatEntity> selectByDate(final Date date) {
        final String sql = String.format("select * from %s where date = ?", TABLE_NAME);

        return jdbcTemplate.query(sql, (rs, rowNum) -> {
            StatEntity statEntity = new StatEntity();
            statEntity.setId(rs.getInt("id"));
            statEntity.setSortType(rs.getString("sort_type"));
            statEntity.setSchedule(rs.getString("schedule"));
            statEntity.setSortMode(rs.getString("sort_mode"));
            statEntity.setTotal(rs.getInt("total"));
            statEntity.setNoread(rs.getInt("no_read"));
            statEntity.setNodrop(rs.getInt("no_drop"));
            statEntity.setNodes(rs.getInt("no_des"));
            statEntity.setDate(rs.getDate("date"));
            return statEntity;
        }, date);
    }

    /**
     * The cutoff is the current time minus the given days, so days = 7 deletes rows dated before
     * the day seven days ago and keeps rows on that day. The delete count is discarded.
     */
    @Override
    public void deleteByDays(int days){
        final Date date = new Date(DateTime.now().minusDays(days).getMillis());
        final String sql = String.format("delete from %s where date < ?", TABLE_NAME);

        jdbcTemplate.update(sql, date);
    }
}
