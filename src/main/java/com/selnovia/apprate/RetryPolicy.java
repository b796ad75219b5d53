/*
 * Three retry strategies: incremental, exponential, or none at all.
 */
package com.selnovia.apprate;

public enum RetryPolicy {
    INCREMENTAL,
    EXPONENTIAL,
    NONE;
}
