package com.htc.trimslow.utils;

/**
 * Log of the codec engine; it logs as {@link Log} does.
 */
public final class DLog extends Log {
}
