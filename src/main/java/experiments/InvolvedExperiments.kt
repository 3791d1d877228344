package experiments

/**
 * The experiment and group the user takes part in; marks each event sent while it is set.
 */
class InvolvedExperiments(val id: Long, val group: String)
