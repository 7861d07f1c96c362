/*
 * Creates the commons-logging log of a class.
 */
package com.torvatec.prodias.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LoggerFactory
{
    private LoggerFactory()
    {
    }

    /**
     * @return the log named after the class that calls this method
     */
    public static Log create()
    {
        return LogFactory.getLog(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .getCallerClass());
    }
}
