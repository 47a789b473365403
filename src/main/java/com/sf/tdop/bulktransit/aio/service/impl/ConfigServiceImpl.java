/*
 * Reads and writes named settings through ConfigRepository, each stored as one string value. Every
 * getter looks its row up by a Constants name and inserts a default row when none exists. Defaults
 * come from a generated device number, the sorter host and port, an empty depot number, one day,
 * the configured drop offset, or a split of the total grid count. The getters then parse the
 * stored text. Each saver builds an entity in the same text shape and returns the int from
 * updateByName. The getters are the only methods here that insert rows.
 */
package com.sf.tdop.bulktransit.aio.service.impl;

import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.repository.ConfigRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.ConfigEntity;
import com.sf.tdop.bulktransit.aio.service.ConfigService;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;
import com.sf.tdop.bulktransit.aio.util.DeviceUtils;

import java.util.Arrays;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ConfigServiceImpl implements ConfigService {

    private final ConfigRepository configRepository;

    @Value("${spring.application.version}")
    private String version;

    @Value("${spring.application.version-code}")
    private int versionCode;

    @Value("${sorter.host.name}")
    private String sorterHostName;

    @Value("${sorter.host.port}")
    private String sorterHostPort;

    @Value("${sorter.drop.offset.time}")
    private String dropOffsetTime;

    @Value("${sorter.grids.total}")
    private int totalGrids;

    /**
     * Default for the clean-before-days setting, stored as text and parsed back to the int 1 on
     * read.
     */
    private static final String N_DAYS_AGO = "1";

    @Autowired
    public ConfigServiceImpl(ConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    @Override
    public String getDeviceNo() {
        // The number from DeviceUtils.generateNo is saved on the first call, so later calls return
        // that stored value instead of generating a new one.
        ConfigEntity configEntity = configRepository.findByName(Constants.DEVICE_NO);
        if (configEntity == null) {
            configEntity = new ConfigEntity();
            configEntity.setName(Constants.DEVICE_NO);
            configEntity.setValue(DeviceUtils.generateNo());
            configRepository.insert(configEntity);
        }
        return configEntity.getValue();
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public SorterInfo getSorterInfo() {
        // Default value built from two properties; for example host "sorter" and port "9000" give
        // "sorter:9000".
        String ip = String.format("%s:%s", sorterHostName, sorterHostPort);
        ConfigEntity entity = configRepository.findByName(Constants.SORTER_INFO);
        // The properties are only used when no row exists; once stored, the row wins even if the
        // properties change later.
        if (entity == null) {
            entity = new ConfigEntity(Constants.SORTER_INFO, ip);
            configRepository.insert(entity);
        }
        // The value is split on ':' and the second part is parsed as the port; a value without a
        // colon throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
        // NumberFormatException.
        String[] values = entity.getValue().split(":");
        return new SorterInfo(values[0], Integer.parseInt(values[1]));
    }

    @Override
    public int saveSorterInfo(String host, int port) {
        // Written in the same host:port shape that getSorterInfo splits apart.
        String value = String.format("%s:%d", host, port);
        ConfigEntity entity = new ConfigEntity(Constants.SORTER_INFO, value);
        return configRepository.updateByName(entity);
    }

    @Override
    public String getTransitDepotNo() {
        ConfigEntity entity = configRepository.findByName(Constants.TRANSIT_DEPOT_NO);
        if (entity == null) {
            entity = new ConfigEntity(Constants.TRANSIT_DEPOT_NO, "");
            configRepository.insert(entity);
        }
        return entity.getValue();
    }

    @Override
    public int saveTransitDepotNo(String transitDepotNo) {
        // This constructor also stamps the current time. Configuration is updated before the
        // database write, so the in-memory value changes even if updateByName matches no row.
        ConfigEntity entity = new ConfigEntity(Constants.TRANSIT_DEPOT_NO, transitDepotNo, System.currentTimeMillis());
        Configuration.setTransitDepotNo(transitDepotNo);
        return configRepository.updateByName(entity);
    }

    @Override
    public int getDeleteBeforeDays() {
        ConfigEntity entity = configRepository.findByName(Constants.CLEAN_DATA_BEFORE_DAYS);
        if (entity == null) {
            entity = new ConfigEntity(Constants.CLEAN_DATA_BEFORE_DAYS, N_DAYS_AGO);
            configRepository.insert(entity);
        }
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(entity.getValue());
    }

    @Override
    public int saveDeleteBeforeDays(int days) {
        ConfigEntity entity = new ConfigEntity(Constants.CLEAN_DATA_BEFORE_DAYS, String.valueOf(days));
        return configRepository.updateByName(entity);
    }

    @Override
    public int getDropOffsetTime() {
        ConfigEntity entity = configRepository.findByName(Constants.DROP_OFFSET);
        if (entity == null) {
            // The property is injected as a String and stored unchanged, so a non-integer offset
            // only fails when parsed below.
            entity = new ConfigEntity(Constants.DROP_OFFSET, dropOffsetTime);
            configRepository.insert(entity);
        }
        return Integer.parseInt(entity.getValue());
    }

    @Override
    public int saveDropOffsetTime(int offset) {
        ConfigEntity entity = new ConfigEntity(Constants.DROP_OFFSET, String.valueOf(offset));
        return configRepository.updateByName(entity);
    }

    @Override
    public Pair<Integer, Integer> getLeftGridsRange() {
        ConfigEntity entity = configRepository.findByName(Constants.LEFT_GRIDS_COUNT);
        if (entity == null) {
            // Default left range is 1 to totalGrids/2 with integer division: 60 grids give "1,30",
            // and 61 give "1,30" as well.
            entity = new ConfigEntity(Constants.LEFT_GRIDS_COUNT,
                    String.format("%d,%d", 1, totalGrids / 2));
            configRepository.insert(entity);
        }
        // The value is split on commas and each part parsed; only the first two numbers form the
        // pair, and fewer than two throws.
        Integer[] range = Arrays.stream(entity.getValue().split(","))
                .map(Integer::parseInt)
                .toArray(Integer[]::new);
        return Pair.of(range[0], range[1]);
    }

    @Override
    public int saveLeftGrids(Pair<Integer, Integer> grids) {
        ConfigEntity entity = new ConfigEntity(Constants.LEFT_GRIDS_COUNT,
                String.format("%d,%d", grids.getLeft(), grids.getRight()));
        return configRepository.updateByName(entity);
    }

    @Override
    public Pair<Integer, Integer> getRightGridsRange() {
        ConfigEntity entity = configRepository.findByName(Constants.RIGHT_GRIDS_COUNT);
        if (entity == null) {
            entity = new ConfigEntity(Constants.RIGHT_GRIDS_COUNT,
                    String.format("%d,%d", totalGrids / 2 + 1, totalGrids));
            configRepository.insert(entity);
        }
        Integer[] range = Arrays.stream(entity.getValue().split(","))
                .map(Integer::parseInt)
                .toArray(Integer[]::new);
        return Pair.of(range[0], range[1]);
    }

    @Override
    public int saveRightGrids(Pair<Integer, Integer> grids) {
        ConfigEntity entity = new ConfigEntity(Constants.RIGHT_GRIDS_COUNT,
                String.format("%d,%d", grids.getLeft(), grids.getRight()));
        return configRepository.updateByName(entity);
    }
}
