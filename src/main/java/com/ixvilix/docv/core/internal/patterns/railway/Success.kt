package com.ixvilix.docv.core.internal.patterns.railway

/**
 * A sub-element of [RailwayResult] which is used to indicate the current state of the
 * operator pipeline is in a success state.
 *
 * @property value          The data represented by this class should be the final successful
 *                          desired result of the pipeline.
 *
 * @see RailwayResult
 *
 */
internal data class Success<Data, Fail>(val value: Data) : RailwayResult<Data, Fail>() {
    /**
     * Runs the mapper eagerly; an exception from it escapes rather than becoming a Failure.
     */
    override fun <NewData> then(map: (Data) -> NewData): RailwayResult<NewData, Fail> =
        Success(map(value))

    override fun <NewData> flatten(map: (Data) -> RailwayResult<NewData, Fail>): RailwayResult<NewData, Fail> =
        map(value)

    /**
     * Runs the effect for its side effects only and returns the same instance, so the value is
     * unchanged.
     */
    override fun sideEffect(effect: (Data) -> Unit): RailwayResult<Data, Fail> {
        effect(value)
        return this
    }

    /**
     * Rewrapped rather than returning this, because the failure type parameter changes; the mapper
     * never runs.
     */
    override infix fun <NewFail> onFail(map: (Fail) -> NewFail): RailwayResult<Data, NewFail> =
        Success(value)

    override infix fun <NewFail> failFlat(map: (Fail) -> RailwayResult<Data, NewFail>): RailwayResult<Data, NewFail> =
        Success(value)

    override suspend fun <NewData> async(map: suspend (Data) -> NewData): RailwayResult<NewData, Fail> =
        Success(map(value))

    /**
     * The returned result replaces this one, so a Failure here switches to the failure track.
     */
    override suspend fun <NewData> asyncFlatten(map: suspend (Data) -> RailwayResult<NewData, Fail>): RailwayResult<NewData, Fail> =
        map(value)

    override suspend fun <NewFail> asyncFail(map: suspend (Fail) -> NewFail): RailwayResult<Data, NewFail> =
        Success(value)

    override suspend fun <NewFail> asyncFailFlat(map: suspend (Fail) -> RailwayResult<Data, NewFail>): RailwayResult<Data, NewFail> =
        Success(value)

    /**
     * Returns the value without calling orElse.
     */
    override infix fun getOrElse(orElse: () -> Data): Data = value
}
