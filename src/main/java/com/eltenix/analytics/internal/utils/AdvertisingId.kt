package com.eltenix.analytics.internal.utils

/**
 * True for a blank id or one made only of zeros and dashes, the id Android gives when ad
 * tracking is limited.
 */
internal fun String.isInvalidAdvertisingId(): Boolean = isBlank() || all { it == '0' || it == '-' }
