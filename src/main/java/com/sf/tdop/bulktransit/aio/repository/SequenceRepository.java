/*
 * Declares reading, inserting and updating a single stored sequence string.
 */
package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.ascs.framework.support.Truncatable;

public interface SequenceRepository extends Truncatable {
	String find();
	int insert(String sequence);
	int update(String sequence);
}
