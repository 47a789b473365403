/*
 * Holds one named configuration value with its id and last modification time. The constructors set
 * the name and value with or without that time, and always leave id null.
 */
package com.sf.tdop.bulktransit.aio.repository.entity;

/**
 * 配置项(config_tbl)，modifyTime 为毫秒时间戳
 */
public class ConfigEntity {
	private Integer id;
	private String name;
	private String value;
	private long modifyTime;

	public ConfigEntity() {
	}

	/**
	 * modifyTime stays 0 with this constructor.
	 */
	public ConfigEntity(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * modifyTime is taken as given, with no check that it is a real timestamp.
	 */
	public ConfigEntity(String name, String value, long modifyTime) {
		this.name = name;
		this.value = value;
		this.modifyTime = modifyTime;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
}
