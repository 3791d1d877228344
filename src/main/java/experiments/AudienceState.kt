package experiments

/**
 * Named by the A/B-test interfaces only; no line reads a member of it.
 */
class AudienceState
