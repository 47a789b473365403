/*
 * Declares two no-argument cleanup operations, one general and one for sorting data.
 */
package com.sf.tdop.bulktransit.aio.service;

public interface CleanDataService {

    void clean();

    void cleanSortingData();
}
