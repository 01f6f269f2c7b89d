package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

/**
 * Session lifecycle: start first, then submit, then decision.
 */
internal interface ISessionAPI {
    @Suppress("KDocUnresolvedReference")
    /**
     * Tag: Step Start
     *
     * Must be called at the beginning of an identity verification flow to create a [Step] and
     * associate a [StepConfig] containing the required [StepConfig.steps] workflow to be completed.
     *
     * @param request Starting the identity verification flow.
     * @return [Result.Success] Unit, [Result.Failure] [Error] .
     */
    suspend fun start(request: APIContract.Transaction.Request): RailwayResult<Unit, Error>

    /**
     * Takes no arguments, so the session it submits must already be established by start.
     */
    @Suppress("KDocUnresolvedReference")
    /**
     * Tag: Step Submit
     *
     * Indicates that the required steps have been completed and the [Step] should be initiated.
     *
     * @return [Result.Success] [Decision] object, [Result.Failure] [Error] .
     */
    suspend fun submit(): RailwayResult<APIContract.Transaction.Submit.Response, Error>

    /**
     * Also takes no arguments and relies on the session created by start.
     */
    @Suppress("KDocUnresolvedReference")
    /**
     * Tag: Step Status Feed, Step Get
     *
     * Get the decision result.
     *
     * @return [Result.Success] [Decision] object, [Result.Failure] [Error] .
     */
    suspend fun decision(): RailwayResult<APIContract.Transaction.Decision.Response, Error>
}
