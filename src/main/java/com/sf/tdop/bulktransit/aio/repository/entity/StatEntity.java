/*
 * Holds one statistics row: sort type, schedule and mode, the total count, the noread, nodrop and
 * nodes counts, and the row's date. It is a plain mutable bean, read and written through
 * StatRepository.
 */
package com.sf.tdop.bulktransit.aio.repository.entity;

import java.sql.Date;

public class StatEntity {
	private Integer id;
	private String sortType;
	private String schedule;
	private String sortMode;
	private Integer total;
	private Integer noread;
	private Integer nodrop;
	private Integer nodes;
	/**
	 * A java.sql.Date, matching the type StatRepository.selectByDate takes.
	 */
	private Date date;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getSortMode() {
		return sortMode;
	}

	public void setSortMode(String sortMode) {
		this.sortMode = sortMode;
	}

	/**
	 * The field is an Integer unboxed to int, so total must be set before this is called.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * The int argument is boxed into the Integer field, so this setter never stores null.
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	public Integer getNoread() {
		return noread;
	}

	public void setNoread(Integer noread) {
		this.noread = noread;
	}

	public Integer getNodrop() {
		return nodrop;
	}

	public void setNodrop(Integer nodrop) {
		this.nodrop = nodrop;
	}

	public Integer getNodes() {
		return nodes;
	}

	public void setNodes(Integer nodes) {
		this.nodes = nodes;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
