package com.ixvilix.docv.core.internal.patterns.railway

/**
 * Sealed class that provides the basics of building out a result which may either be
 * a success ([Success])... or a failure ([Failure]).
 *
 * Railway oriented programming is generally a pattern that is meant to enable general
 * runthrough of these operations, while not needing to worry about checking whether all
 * previous operations fucked up or not.
 *
 * */
internal sealed class RailwayResult<Data, Fail> {
    /**
     * Helps describe the pipeline operation when the operation is a success. When a
     * [RailwayResult] is currently in the fail state of operation, this [then] method will
     * no-op.
     *
     * @param map                   Operator to run when in success state.
     *
     * @return                      A new [RailwayResult].
     *
     * */
    abstract infix fun <NewData> then(map: (Data) -> NewData): RailwayResult<NewData, Fail>

    /**
     * Similar to [then]... [flatten] will simply flip the mapped result to the out value. This
     * is useful if the result of the operator is another [RailwayResult].
     *
     * @param map                   Operator to run when in success state.
     *
     * @return                      A flattened [RailwayResult].
     *
     * */
    abstract infix fun <NewData> flatten(map: (Data) -> RailwayResult<NewData, Fail>): RailwayResult<NewData, Fail>

    /**
     * Getter for any side-effects that may be applied at this point in the pipeline. Leaves the
     * data wrapped up, and will not spell disaster to failed conditions.
     *
     * @param effect                A method which eats the data state and runs.
     *
     * @return                      A [RailwayResult], without any alteration, in case other stages
     *                              need to be prepared. This is basically `it`.
     *
     * */
    abstract fun sideEffect(effect: (Data) -> Unit): RailwayResult<Data, Fail>

    /**
     * Basically the sad path. If the previous operation failed, the railway will
     * switch tracks to handle the [Failure].
     *
     * Similar to [then], if this current operation is the success state, this method will no-op.
     *
     * @param map                   Operator to run when in failed state.
     *
     * @return                      A new [RailwayResult].
     *
     * */
    abstract infix fun <NewFail> onFail(map: (Fail) -> NewFail): RailwayResult<Data, NewFail>

    /**
     * Similar to [flatten]. If the previous step failed, [failFlat] maps the failure to a
     * new [RailwayResult].
     *
     * @param map                   Operator to run when in failed state.
     *
     * @return                      A mutated [RailwayResult].
     *
     * */
    abstract infix fun <NewFail> failFlat(map: (Fail) -> RailwayResult<Data, NewFail>): RailwayResult<Data, NewFail>

    /**
     * @see [then] - The same stuff, but now we can allow work to execute within an asynchronous
     * transform environment.
     *
     * @param map                   Operator to run when in success state (Asynchronously).
     *
     * @return                      A mapped [RailwayResult].
     */
    abstract suspend fun <NewData> async(map: suspend (Data) -> NewData): RailwayResult<NewData, Fail>

    /**
     * @see [flatten] - The same stuff, but again now in an asynchronous state.
     *
     * @param map                   Operator to run when in success state (Asynchronously).
     *
     * @return                      A mapped [RailwayResult].
     */
    abstract suspend fun <NewData> asyncFlatten(map: suspend (Data) -> RailwayResult<NewData, Fail>): RailwayResult<NewData, Fail>

    /**
     * @see [onFail] - Again, but now within an asynchronous approach.
     *
     * @param map                   Operator to run when in failed state (Asynchronously).
     *
     * @return                      A mapped [RailwayResult].
     */
    abstract suspend fun <NewFail> asyncFail(map: suspend (Fail) -> NewFail): RailwayResult<Data, NewFail>

    /**
     * @see [failFlat] - Again, but now within an asynchronous approach.
     *
     * @param map                   Operator to run when in failed state (Asynchronously).
     *
     * @return                      A mapped [RailwayResult].
     */
    abstract suspend fun <NewFail> asyncFailFlat(map: suspend (Fail) -> RailwayResult<Data, NewFail>): RailwayResult<Data, NewFail>

    /**
     * Infix getter for the current data state which may be available in a [Success] state of the
     * pipeline. If the pipeline is in the [Failure] state, [orElse] will be invoked, supplying
     * a value to the call in the form of the generic [Data] type.
     *
     * @param orElse                Function ran when the data is in the [Failure] state.
     *
     * @return                      The data contained within a [RailwayResult] - or a fallback
     *                              value of [Data] as specified by [orElse].
     *
     * */
    abstract infix fun getOrElse(orElse: () -> Data): Data
}
