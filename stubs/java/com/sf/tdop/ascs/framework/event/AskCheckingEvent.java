/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * Self-check request ("ASKCHECK"): sent to the sorter, and reported back by the sorter when its
 * self-check starts.
 */
public class AskCheckingEvent extends Event {
}
