/*
 * Two theme choices, dark and light, for the rating prompt.
 */
package com.selnovia.apprate;

public enum AppRateTheme {
    DARK,
    LIGHT;
}
