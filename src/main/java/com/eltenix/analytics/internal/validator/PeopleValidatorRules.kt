/*
 * Filters the keys of a People unset before they are used.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.logger.Logger

internal object PeopleValidatorRules {
    /**
     * Drops blank keys and repeated ones, keeping the first of each; a warning names the action.
     */
    fun validateUnset(action: String, keys: List<String>): List<String> {
        // Example: ["a", " ", "a", "b"] gives ["a", "b"]; keys are not trimmed, so " a" and "a"
        // both stay.
        val validKeys = keys.filter { it.isNotBlank() }.distinct()
        // Comparing sizes gives one warning per call, however many keys are dropped.
        if (validKeys.size != keys.size) {
            Logger.warning("[People] $action: blank or repeated keys are dropped")
        }
        return validKeys
    }
}
