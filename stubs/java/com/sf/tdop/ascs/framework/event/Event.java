/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * Something that happened on the link to the sorter, or a message sent to it.
 */
public abstract class Event {
}
