// Stand-in for the Webtrends mobile analytics SDK (com.webtrends.mobile.analytics), which no registry serves: the error for a rejected event parameter.
package com.webtrends.mobile.analytics;

/**
 * Thrown for an event parameter the collector refuses. The stand-in accepts every value.
 */
public class IllegalWebtrendsParameterValueException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
