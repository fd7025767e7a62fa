package com.zennolio.logreport;

import com.zennolio.logreport.impl.AbstractReportSDK;
import com.zennolio.logreport.impl.XXReporter;

/**
 * AbstractReportSDK adapter that registers the built-in XXReporter
 */
class LogReportAdapter extends AbstractReportSDK {
    /**
     * XXReporter is always registered first; reporters found by reflection are added after it by
     * LogReportUtils.
     */
    LogReportAdapter() {
        addReport(new XXReporter());
    }
}
