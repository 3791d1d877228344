package com.eltenix.analytics.internal.backend

/**
 * Named by IStateManager only; no line reads a member of it.
 */
internal class Identifiers
