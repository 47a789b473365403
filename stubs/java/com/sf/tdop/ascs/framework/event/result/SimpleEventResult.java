/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.result;

/**
 * The event was handled; the channel acknowledges it to the sorter with "ACK <received line>".
 */
public class SimpleEventResult implements EventResult {
}
