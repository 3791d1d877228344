package com.eltenix.analytics.internal.domain

/**
 * With userCounting on, each user id gets a user of its own; off, the project keeps one user.
 * It is kept in the project's row.
 */
internal class Configuration(var userCounting: Boolean = false)
