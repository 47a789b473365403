/*
 * Stand-in for the maker's framework interface of the same name (not served anywhere), written
 * from the project's calls.
 */
package com.sf.tdop.ascs.framework.support;

/**
 * 程序关闭前需要关闭的服务
 */
public interface Shutdownable {

	void shutdown();
}
