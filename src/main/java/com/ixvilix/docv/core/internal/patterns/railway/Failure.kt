package com.ixvilix.docv.core.internal.patterns.railway

/**
 * A sub-element of [RailwayResult] which is used to indicate the current state of the
 * operator pipeline is in a failed state.
 *
 * @property value          The failure value carried through the pipeline.
 *
 * @see RailwayResult
 *
 */
internal data class Failure<Data, Fail>(val value: Fail) : RailwayResult<Data, Fail>() {
    /**
     * Builds a new Failure because the data type parameter changes; the mapper never runs.
     */
    override infix fun <NewData> then(map: (Data) -> NewData): RailwayResult<NewData, Fail> =
        Failure(value)

    override infix fun <NewData> flatten(map: (Data) -> RailwayResult<NewData, Fail>): RailwayResult<NewData, Fail> =
        Failure(value)

    /**
     * Returns this unchanged; the effect is never run on the failure track.
     */
    override fun sideEffect(effect: (Data) -> Unit): RailwayResult<Data, Fail> = this

    override infix fun <NewFail> onFail(map: (Fail) -> NewFail): RailwayResult<Data, NewFail> =
        Failure(map(value))

    /**
     * The mapper may return a Success, moving the pipeline back to the success track.
     */
    override infix fun <NewFail> failFlat(map: (Fail) -> RailwayResult<Data, NewFail>): RailwayResult<Data, NewFail> =
        map(value)

    override suspend fun <NewData> async(map: suspend (Data) -> NewData): RailwayResult<NewData, Fail> =
        Failure(value)

    override suspend fun <NewData> asyncFlatten(map: suspend (Data) -> RailwayResult<NewData, Fail>): RailwayResult<NewData, Fail> =
        Failure(value)

    override suspend fun <NewFail> asyncFail(map: suspend (Fail) -> NewFail): RailwayResult<Data, NewFail> =
        Failure(map(value))

    override suspend fun <NewFail> asyncFailFlat(map: suspend (Fail) -> RailwayResult<Data, NewFail>): RailwayResult<Data, NewFail> =
        map(value)

    /**
     * Only here is the fallback evaluated; the carried failure value is ignored.
     */
    override infix fun getOrElse(orElse: () -> Data): Data = orElse()
}
