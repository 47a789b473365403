/*
 * Stores one row per waybill in grid_package_tbl through Spring's JdbcTemplate, creating the table
 * and its three indexes at startup when the database catalog lacks it. Inserts write the entity's
 * first cell as grid_id, and every read that returns full entities goes through the shared
 * rowMapper, which turns grid_id back into a one-element cell set. Several queries split rows by
 * whether package_no holds the literal text 'null' (not SQL NULL): those rows are counted,
 * retagged and selected as the buffer area, while the others are selected or deleted as packaged.
 * Only insert and createTable are synchronized on this instance.
 */
package com.sf.tdop.bulktransit.aio.repository.impl;

import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridInfoEntity;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class GridPackageRepositoryImpl implements GridPackageRepository {

    private final static Logger logger = LoggerFactory.getLogger(GridPackageRepositoryImpl.class);

    /**
     * Used by every statement; initialize upper-cases it for the catalog lookup.
     */
    private final static String TABLE_NAME = "grid_package_tbl";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Runs once after injection: asks the JDBC metadata for a base table with this name,
     * upper-cased to match how unquoted identifiers are stored, and creates it only when that
     * lookup returns no row. The connection and result set close when the try block ends.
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
     * Builds the table, then adds indexes on waybill_no, (grid_id, sorting_tag) and dropped_time
     * for the lookups below. Only a DataIntegrityViolationException is logged and swallowed; any
     * other failure propagates out of initialize and fails bean creation.
     */
    private synchronized void createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // The database always fills id, so insert must leave it out of its column list.
        sql.append("id int generated always as IDENTITY,");
        sql.append("waybill_no varchar(32),");
        sql.append("grid_id int,");
        sql.append("position int,");
        sql.append("transit_depot_no varchar(32),");
        sql.append("production_code varchar(32),");
        sql.append("package_name varchar(64),");
        sql.append("package_code varchar(32),");
        sql.append("package_no varchar(32),");
        sql.append("sorting_tag varchar(16),");
        sql.append("push_flag int,");
        sql.append("schedule_type varchar(8),");
        sql.append("status int,");
        sql.append("operate_tm timestamp,");
        sql.append("dropped_time timestamp)");

        try {
            jdbcTemplate.execute(sql.toString());
            jdbcTemplate.execute("create index grid_id_waybill_no_idx on " + TABLE_NAME + "(waybill_no)");
            jdbcTemplate.execute("create index grid_id_sorting_tag_idx on " + TABLE_NAME + "(grid_id,sorting_tag)");
            jdbcTemplate.execute("create index grid_id_dropped_time_idx on " + TABLE_NAME + "(dropped_time)");
        } catch (DataIntegrityViolationException e) {
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * Twelve placeholders match the twelve listed columns in order; position and status are not
     * set here, so they stay NULL. grid_id comes from getFirstCell, the value rowMapper later
     * restores as a one-element set. Returns the update count.
     */
    @Override
    public synchronized int insert(GridPackageEntity gridPackageEntity) {
        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(TABLE_NAME).append(" (");
        sql.append("waybill_no,grid_id,transit_depot_no,production_code,");
        sql.append("package_name,package_code,package_no,sorting_tag,push_flag,schedule_type,operate_tm,dropped_time)");
        sql.append(" values (?,?,?,?,?,?,?,?,?,?,?,?)");

        return jdbcTemplate.update(sql.toString(),
                gridPackageEntity.getWaybillNo(),
                gridPackageEntity.getFirstCell(),
                gridPackageEntity.getTransitDepotNo(),
                gridPackageEntity.getProductionCode(),
                gridPackageEntity.getPackageName(),
                gridPackageEntity.getPackageCode(),
                gridPackageEntity.getPackageNo(),
                gridPackageEntity.getSortingTag(),
                gridPackageEntity.getPushFlag(),
                gridPackageEntity.getScheduleType(),
                gridPackageEntity.getOperateTm(),
                gridPackageEntity.getDroppedTime());
    }

    /**
     * Matches grid, sorting tag and package number together, all from the same entity; a null in
     * any of them compares as unknown in SQL and matches no row.
     */
    @Override
    public List<GridPackageEntity> select(GridPackageEntity gridPackageEntity) {
        StringBuilder sql = new StringBuilder();
        sql.append("select id, waybill_no, grid_id, transit_depot_no, production_code,");
        sql.append(" package_name, package_code, package_no, sorting_tag, push_flag,schedule_type,operate_tm,dropped_time");
        sql.append(" from ").append(TABLE_NAME);
        sql.append(" where grid_id=? and sorting_tag=? and package_no=?");

        return jdbcTemplate.query(
                sql.toString(),
                rowMapper,
                gridPackageEntity.getFirstCell(),
                gridPackageEntity.getSortingTag(),
                gridPackageEntity.getPackageNo());
    }

    /**
     * Offset/fetch keeps at most one row; with no order by, which matching row comes back is up to
     * the database. Returns null when nothing matches.
     */
    @Override
    public GridPackageEntity findByWaybillNo(String waybillNo) {
        StringBuilder sql = new StringBuilder();
        sql.append("select id, waybill_no, grid_id, transit_depot_no, production_code,");
        sql.append(" package_name, package_code, package_no, sorting_tag, push_flag,schedule_type,operate_tm,dropped_time");
        sql.append(" from ").append(TABLE_NAME);
        sql.append(" where waybill_no=? offset 0 rows fetch next 1 rows only");

        List<GridPackageEntity> gridPackageEntities = jdbcTemplate.query(
                sql.toString(),
                rowMapper,
                waybillNo);

        return gridPackageEntities.size() >= 1 ? gridPackageEntities.get(0) : null;
    }

    /**
     * Removes every row with this waybill number and returns how many were deleted.
     */
    @Override
    public int deleteByWaybillNo(String waybillNo) {
        return jdbcTemplate.update("delete from " + TABLE_NAME + " where waybill_no=?", waybillNo);
    }

    /**
     * Builds one placeholder per id, so three ids give "in(?,?,?)"; the parameters are the package
     * number followed by the ids in the set's iteration order, matching the placeholders left to
     * right.
     */
    @Override
    public int updatePackageNo(String packageNo, Set<Integer> expressIds) {
        StringBuilder sqlBuilder = new StringBuilder("update ")
                .append(TABLE_NAME)
                .append(" set package_no=?")
                .append(" where id in(")
                .append(StringUtils.repeat("?", ",", expressIds.size()))
                .append(")");

        List<Object> params = new ArrayList<>();
        params.add(packageNo);
        params.addAll(expressIds);

        return jdbcTemplate.update(sqlBuilder.toString(), params.toArray(new Object[0]));
    }

    /**
     * Retags only rows of the grid whose package_no is the text 'null'; arguments are passed as
     * new tag, grid, old tag to match the placeholder order.
     */
    @Override
    public int updateSortingTag(int newSortingTag, int oldSortingTag, int gridId) {
        return jdbcTemplate.update("update " + TABLE_NAME +" set sorting_tag=? where grid_id=? and sorting_tag= ? and package_no='null'",
                newSortingTag, gridId, oldSortingTag);
    }

    /**
     * Counts rows whose package_no is the text 'null' per grid and sorting tag among the given
     * grids; for gridIds [3, 5] the clause becomes "in (?,?)" and each result row holds one
     * grid/tag pair with its count.
     */
    @Override
    public List<GridInfoEntity> selectByGridId(List<Integer> gridIds) {
        StringBuilder sqlBuilder = new StringBuilder("select grid_id,sorting_tag,count(*) as quantity from ")
                .append(TABLE_NAME).append(" where package_no= 'null' and grid_id in (")
                .append(StringUtils.repeat("?", ",", gridIds.size())).append(") group by grid_id,sorting_tag");

        return jdbcTemplate.query(sqlBuilder.toString(),
                gridIds.toArray(new Integer[0]),
                (rs, rowNum) -> {
                    GridInfoEntity item = new GridInfoEntity();
                    item.setGridId(rs.getInt("grid_id"));
                    item.setSortingTag(rs.getString("sorting_tag"));
                    item.setQuantity(rs.getInt("quantity"));
                    return item;
                });

    }

    /**
     * Empties the table in one statement and leaves its columns and indexes in place.
     */
    @Override
    public void truncateTable() {
        jdbcTemplate.execute(new StringBuilder("TRUNCATE TABLE ").append(TABLE_NAME).toString());
    }

    /**
     * Deletes the grid's rows whose package_no is anything but the text 'null'; rows where
     * package_no is SQL NULL also stay, since <> against NULL is never true.
     */
    @Override
    public int deletePackagedData(int grid) {
        String sql = new StringBuilder("delete from ")
                .append(TABLE_NAME).append(" where grid_id=? ").append(" and package_no<> 'null' ").toString();

        return jdbcTemplate.update(sql, new Object[] { grid });
    }

    /**
     * Returns every row in the table, with no filter and no order.
     */
    @Override
    public List<GridPackageEntity> selectSortedData() {
        StringBuilder sql = new StringBuilder();
        sql.append("select id, waybill_no, grid_id, transit_depot_no, production_code,");
        sql.append(" package_name, package_code, package_no, sorting_tag, push_flag,schedule_type,operate_tm,dropped_time");
        sql.append(" from ").append(TABLE_NAME);

        return jdbcTemplate.query(sql.toString(), rowMapper);
    }

    /**
     * bufferTime is epoch milliseconds turned into a Timestamp, so only rows dropped at or after
     * that moment are retagged, and only if they are unpackaged and carry a non-empty tag.
     */
    @Override
    public int updateTag(int newTag, int oldTag, int gridId, long bufferTime) {
        String sql = new StringBuilder("update ").append(TABLE_NAME)
                .append(" set sorting_tag=? where sorting_tag=? and grid_id=?" +
                        " and dropped_time>=? and package_no='null' and sorting_tag<>''").toString();

        return jdbcTemplate.update(sql, new Object[] { newTag, oldTag, gridId, new Timestamp(bufferTime) });
    }

    /**
     * Same window as updateTag: rows of this grid and tag dropped at or after bufferTime whose
     * package_no is the text 'null'.
     */
    @Override
    public List<GridPackageEntity> selectExpressListInBufferArea(int grid, int sortTag, long bufferTime) {
        StringBuilder sql = new StringBuilder();
        sql.append("select id, waybill_no, grid_id, transit_depot_no, production_code,");
        sql.append(" package_name, package_code, package_no, sorting_tag, push_flag,schedule_type,operate_tm,dropped_time");
        sql.append(" from ").append(TABLE_NAME);
        sql.append(" where sorting_tag=? and grid_id=? and dropped_time>=? and package_no ='null'");

        return jdbcTemplate.query(
                sql.toString(),
                rowMapper,
                sortTag,
                grid,
                new Timestamp(bufferTime));
    }

    /**
     * Counterpart of the buffer query: every row of the grid whose package_no differs from the
     * text 'null'.
     */
    @Override
    public List<GridPackageEntity> selectPackagedExpress(int gridId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select id, waybill_no, grid_id, transit_depot_no, production_code,");
        sql.append(" package_name, package_code, package_no, sorting_tag, push_flag,schedule_type,operate_tm,dropped_time");
        sql.append(" from ").append(TABLE_NAME);
        sql.append(" where grid_id=? and package_no<>'null'");

        return jdbcTemplate.query(
                sql.toString(),
                rowMapper,
                gridId);
    }

    /**
     * Shared by all full-row queries, which must select each column it reads; position and status
     * are not read. JDBC getInt returns 0 for SQL NULL, so a missing grid_id becomes cell 0 and a
     * missing push_flag becomes 0.
     */
    private RowMapper<GridPackageEntity> rowMapper = (rs, rowNum) -> {
        GridPackageEntity gridPackageEntity = new GridPackageEntity();
        gridPackageEntity.setId(rs.getInt("id"));
        gridPackageEntity.setWaybillNo(rs.getString("waybill_no"));
        Set<Integer> cells = new HashSet<>();
        cells.add(rs.getInt("grid_id"));
        gridPackageEntity.setCells(cells);
        gridPackageEntity.setTransitDepotNo(rs.getString("transit_depot_no"));
        gridPackageEntity.setProductionCode(rs.getString("production_code"));
        gridPackageEntity.setPackageName(rs.getString("package_name"));
        gridPackageEntity.setPackageCode(rs.getString("package_code"));
        gridPackageEntity.setPackageNo(rs.getString("package_no"));
        gridPackageEntity.setSortingTag(rs.getString("sorting_tag"));
        gridPackageEntity.setPushFlag(rs.getInt("push_flag"));
        gridPackageEntity.setScheduleType(rs.getString("schedule_type"));
        gridPackageEntity.setOperateTm(rs.getTimestamp("operate_tm"));
        gridPackageEntity.setDroppedTime(rs.getTimestamp("dropped_time"));

        return gridPackageEntity;
    };
}
