/*
 * Holds the device's configuration in static fields, so any code can read it through static
 * getters without a bean reference. The fields stay null or zero until init() copies them from the
 * injected ConfigService and the active resource profile. init must therefore run before the
 * getters are used. It also expands the left and right grid ranges into lists of grid numbers.
 */
package com.sf.tdop.bulktransit.aio.config;

import com.sf.tdop.bulktransit.aio.service.ConfigService;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;
import com.sf.tdop.bulktransit.aio.util.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 配置参数
 */
@org.springframework.context.annotation.Configuration
public class Configuration {
	private static String version;
	private static int versionCode;
	private static String deviceNo;
	private static String transitDepotNo;
	private static int deleteBeforeDays;
	private static int dropOffsetTime;
	private static SorterInfo sorterInfo;
	private static String appEnvironment;
	private static List<Integer> leftGrids;
	private static List<Integer> rightGrids;
	
	/** 配置服务对象 */
	private final ConfigService configService;

	@Autowired
	public Configuration(ConfigService configService) {
		super();
		this.configService = configService;
	}

	public void init() throws IOException {
		deviceNo = configService.getDeviceNo();
		version = configService.getVersion();
		versionCode = configService.getVersionCode();
		transitDepotNo = configService.getTransitDepotNo();
		deleteBeforeDays = configService.getDeleteBeforeDays();
		dropOffsetTime = configService.getDropOffsetTime();
		sorterInfo = configService.getSorterInfo();
		appEnvironment = ResourceUtils.getResourceProfilesActive();
		leftGrids = generateGrids(configService.getLeftGridsRange());
		rightGrids = generateGrids(configService.getRightGridsRange());
	}

	/**
	 * Expands an inclusive range into consecutive numbers: (1, 4) gives [1, 2, 3, 4], (5, 5) gives
	 * [5], and a left bound above the right gives an empty list.
	 */
	private static List<Integer> generateGrids(Pair<Integer, Integer> range) {
		List<Integer> grids = new ArrayList<>();
		for (int i = range.getLeft(); i <= range.getRight(); i++) {
			grids.add(i);
		}
		return grids;
	}

	public static String getDeviceNo() {
		return deviceNo;
	}

	public static String getVersion() {
		return version;
	}

	public static int getVersionCode() {
		return versionCode;
	}

	/**
	 * This is the only setter, so the depot number can be replaced at runtime after init, while
	 * every other value keeps what init loaded.
	 */
	public static void setTransitDepotNo(String transitDepotNo) {
		Configuration.transitDepotNo = transitDepotNo;
	}

	public static String getTransitDepotNo() {
		return transitDepotNo;
	}

	public static int getDeleteBeforeDays() {
		return deleteBeforeDays;
	}

	public static int getDropOffsetTime() {
		return dropOffsetTime;
	}

	public static SorterInfo getSorterInfo() {
		return sorterInfo;
	}

	public static String getAppEnvironment() {
		return appEnvironment;
	}

	/**
	 * Counts both sides together, so ranges (1, 10) and (11, 20) give 20. It throws
	 * NullPointerException if init has not run, because both lists are still null.
	 */
	public static int getTotalGrids() {
		return getLeftGrids().size() + getRightGrids().size();
	}
	
	public static List<Integer> getLeftGrids() {
		return leftGrids;
	}

	private static List<Integer> getRightGrids() {
		return rightGrids;
	}

}
