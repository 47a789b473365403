/*
 * Adds a connect step that takes a protocol option to the Shutdownable contract.
 */
package com.sf.tdop.bulktransit.aio.service;

import com.sf.tdop.ascs.framework.protocol.ProtocolOption;
import com.sf.tdop.ascs.framework.support.Shutdownable;

public interface SortingService extends Shutdownable {

    void connect(ProtocolOption protocolOption);
}
