package com.sf.tdop.bulktransit.aio.config;

import com.sf.tdop.bulktransit.aio.constants.SortTypeEnum;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.service.domain.PostInfo;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;
import com.sf.tdop.bulktransit.aio.service.domain.User;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalCache {
	/**
	 * volatile is what makes the double-checked locking in getInstance sound: without it another
	 * thread could see a partly built instance.
	 */
	private volatile static GlobalCache instance = null;

	/**
	 * Static, so it survives setInstance replacing the singleton; concurrent so several threads
	 * may update it.
	 */
	private static final Map<String, List<GridPackageEntity>> sortedMap = new ConcurrentHashMap<>();

	private GlobalCache() {
	}

	public static GlobalCache getInstance() {
		if (instance == null) {
			synchronized (GlobalCache.class) {
				if (instance == null) {
					instance = new GlobalCache();
				}
			}
		}

		return instance;
	}

	/**
	 * @param instance
	 *            the instance to set
	 */
	public static void setInstance(GlobalCache instance) {
		// Replaces the shared instance without locking; per-instance state such as the logged-in
		// user stays with the old object.
		GlobalCache.instance = instance;
	}

	/**
	 * @return the loginedUser
	 */
	public User getLoginedUser() {
		return loginedUser;
	}

	/**
	 * @param loginedUser
	 *            the loginedUser to set
	 */
	public void setLoginedUser(User loginedUser) {
		this.loginedUser = loginedUser;
	}

	/**
	 * @return the postInfo
	 */
	public PostInfo getPostInfo() {
		return postInfo;
	}

	/**
	 * @param postInfo
	 *            the postInfo to set
	 */
	public void setPostInfo(PostInfo postInfo) {
		this.postInfo = postInfo;
	}

	/**
	 * @return the sortType
	 */
	public SortTypeEnum getSortType() {
		return sortType;
	}

	/**
	 * @param sortType
	 *            the sortType to set
	 */
	public void setSortType(SortTypeEnum sortType) {
		this.sortType = sortType;
	}

	/**
	 * @return the needPackageGridIdList
	 */
	public List<Integer> getNeedPackageGridIdList() {
		return needPackageGridIdList;
	}

	/**
	 * @param needPackageGridIdList
	 *            the needPackageGridIdList to set
	 */
	public void setNeedPackageGridIdList(List<Integer> needPackageGridIdList) {
		this.needPackageGridIdList = needPackageGridIdList;
	}

	/**
	 * @return the sorterInfo
	 */
	public SorterInfo getSorterInfo() {
		// Never returns null: an empty SorterInfo is created on first access and kept.
		if(sorterInfo==null) {
			sorterInfo = new SorterInfo();
		}
		return sorterInfo;
	}

	/**
	 * @param sorterInfo
	 *            the sorterInfo to set
	 */
	public void setSorterInfo(SorterInfo sorterInfo) {
		this.sorterInfo = sorterInfo;
	}

	/**
	 * @return the shutdownImmediately
	 */
	public boolean isShutdownImmediately() {
		return shutdownImmediately;
	}

	/**
	 * @param shutdownImmediately
	 *            the shutdownImmediately to set
	 */
	public void setShutdownImmediately(boolean shutdownImmediately) {
		this.shutdownImmediately = shutdownImmediately;
	}
	
	/**
	 * @return the ledPort
	 */
	public String getLedPort() {
		return ledPort;
	}

	/**
	 * @param ledPort the ledPort to set
	 */
	public void setLedPort(String ledPort) {
		this.ledPort = ledPort;
	}


	private User loginedUser;

	private PostInfo postInfo;

	private List<Integer> needPackageGridIdList;

	private boolean shutdownImmediately = false;
	
	private String ledPort;

	private SortTypeEnum sortType;

	private SorterInfo sorterInfo;

	/**
	 * Returns the live map, so changes made by any caller are seen by all.
	 */
	public static Map<String, List<GridPackageEntity>> getSortedMap() {
		return sortedMap;
	}

}
