package com.eltenix.analytics.internal.storage

import query.QueryValue

/**
 * One `name = ?` condition of a where clause.
 */
internal class EventParam(val name: String, val value: QueryValue)
