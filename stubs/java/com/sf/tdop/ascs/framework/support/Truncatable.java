/*
 * Stand-in for the maker's framework interface of the same name (not served anywhere), written
 * from the project's calls.
 */
package com.sf.tdop.ascs.framework.support;

/**
 * 可清空数据的存储
 */
public interface Truncatable {

	void truncate();
}
