/*
 * Severity levels for the logger; the ordinal (Error 1 up to Debug 4) is the level number that
 * message handlers receive.
 */
package com.eltenix.analytics.external

/**
 * Log levels in order of severity: Logger passes a message whose level is declared no later than
 * the configured one. Unknown keeps the level in force.
 */
enum class DTDLogLevel {
    Unknown,
    Error,
    Warning,
    Info,
    Debug
}
