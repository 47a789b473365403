/*
 * Declares reads and writes for device settings: sorter host and port, transit depot number, a
 * delete-before day count, a drop offset time and left and right grid ranges. Every save returns
 * an int, and four of them declare SQLException.
 */
package com.sf.tdop.bulktransit.aio.service;

import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;

import java.sql.SQLException;

import org.apache.commons.lang3.tuple.Pair;

public interface ConfigService {

    String getDeviceNo();

    String getVersion();

    int getVersionCode();

    SorterInfo getSorterInfo();

    int saveSorterInfo(String host, int port) throws SQLException;

    String getTransitDepotNo();

    int saveTransitDepotNo(String transitDepotNo) throws SQLException;

    int getDeleteBeforeDays();

    int saveDeleteBeforeDays(int deleteBeforeDays) throws SQLException;

    int getDropOffsetTime();

    int saveDropOffsetTime(int dropOffsetTime) throws SQLException;

    /**
     * The range is a Pair of boxed Integers, so unlike the int getters either element can be null.
     */
    Pair<Integer, Integer> getLeftGridsRange();

    int saveLeftGrids(Pair<Integer, Integer> leftGridsRange);

    Pair<Integer, Integer> getRightGridsRange();

    int saveRightGrids(Pair<Integer, Integer> rightGridsRange);
}
