/*
 * Declares a check that takes grid ids and returns, for each grid id, GridInfo values keyed by
 * string.
 */
package com.sf.tdop.bulktransit.aio.service;

import com.sf.tdop.bulktransit.aio.service.domain.GridInfo;

import java.util.List;
import java.util.Map;

public interface SortVerifyService {

    Map<Integer, Map<String, GridInfo>> checkUnpackedWaybill(List<Integer> gridIdList) throws Exception;
}
