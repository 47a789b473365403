/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * The sorter reports that it is online ("ONLINE").
 */
public class OnlineEvent extends Event {
}
