package com.eltenix.analytics.internal.storage

/**
 * The rows of one table, read and written as models.
 */
internal interface IRepository {
    /**
     * Every row, read through the given columns.
     */
    fun getAll(columnsTypes: Map<String, String>): List<DbModel>

    /**
     * The first row whose column equals the value, or null.
     */
    fun get(param: EventParam): DbModel?

    /**
     * Inserts the model and sets the new row's id as its idKey.
     */
    fun insert(model: DbModel)

    /**
     * Writes the model into the rows that meet every condition.
     */
    fun update(where: List<EventParam>, model: DbModel)
}
