package com.eltenix.analytics.internal.domain

/**
 * A stored event: its row id and its JSON, which EventController may rewrite.
 */
internal class EventObject(val idKey: Long, var eventJson: String)
