/*
 * Tracks progress through a batch of parsed root nodes, logging every step at debug level and at
 * most one info line per ten-second window. Callers reset it with one of the init overloads before
 * each batch and then call next once per node. Because the counter, total and next deadline are
 * instance state, one tracker can be reused across several batches in sequence.
 */
package com.ralnobex.sonar.salesforce.core;

import com.ralnobex.pmd.lang.VisitorProgress;
import com.ralnobex.pmd.lang.ast.RootNode;

import java.util.Collection;

import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;

/**
 * Reports progress to the current log. The intent is
 * to provide status without flooding the
 * log files with unneeded info.
 *
 */
public class LoggingVisitorProgress
        implements VisitorProgress {
    protected static final Logger LOG = Loggers.get(LoggingVisitorProgress.class);

    /**
     * Milliseconds between info-level lines.
     */
    private static final int LOG_PERIOD = 10000;

    int count, total;
    long nextLog;
    String prefix = "Parsing ";

    @Override()
    public void init(String prefix, int total) {
        this.prefix = prefix;
        count = 0;
        this.total = total;
        // The first info line can only appear once ten seconds have passed since init.
        nextLog = System.currentTimeMillis() + LOG_PERIOD;
    }

    @Override()
    public void init(String prefix, Collection<? extends RootNode> nodes) {
        init(prefix, nodes.size());
    }

    @Override()
    public void next(RootNode node) {
        // The count is printed before it is incremented, so the first node shows as "0/total".
        String msg = prefix + count + "/" + total + ": " + node.getFilename();
        if (System.currentTimeMillis() >= nextLog) {
            LOG.info(msg);
            // The window restarts from the moment of this log call, not from the previous
            // deadline.
            nextLog = System.currentTimeMillis() + LOG_PERIOD;
        } else {
            LOG.debug(msg);
        }
        count++;
    }

}
