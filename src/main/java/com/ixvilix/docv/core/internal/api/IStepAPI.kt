package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

/**
 * Step calls identify the step by stepId, which comes from the create response.
 */
internal interface IStepAPI {
    @Suppress("KDocUnresolvedReference")
    /**
     * Tag: Step Create
     *
     * Create a Step for the verification.
     *
     * @param request The request body paramaters for create Step request.
     * @return [Result.Success] [Step] object, [Result.Failure] [Error] .
     */
    suspend fun create(request: APIContract.Step.Request): RailwayResult<APIContract.Step.Response, Error>

    /**
     * The isError flag defaults to false, so ordinary metadata updates need not pass it.
     */
    @Suppress("KDocUnresolvedReference")
    /**
     * Tag: Step Metadata Submit
     *
     * To update metadata for the [Step].
     *
     * @param stepId The ID of [Step] being updated.
     * @param request Dataclass which can be serialized for the backend.
     * @return [Result.Success] Unit, [Result.Failure] [Error] .
     */
    suspend fun metadata(stepId: String, request: APIContract.Step.Metadata.Request, isError: Boolean = false): RailwayResult<Unit, Error>

    /**
     * Tag: Step Update
     *
     * Signal to backend that a [Step] can be updated.
     *
     * @param stepId The ID of [Step] being submitted.
     * @return [Result.Success] Unit, [Result.Failure] [Error] .
     */
    suspend fun update(stepId: String, request: APIContract.Step.Update.Request): RailwayResult<Unit, Error>

    /**
     * The image bytes are passed as given; no size or format check is made in this signature.
     */
    @Suppress("KDocUnresolvedReference")
    /**
     * Tag: Step Content Submit Image
     *
     * Submit the [APIContract.Step.Type] required by previous created the step.
     *
     * @param stepId The ID of [Step] being submitted.
     * @param imageType The [APIContract.Step.Type] to be submitted.
     * @param image Image to be submitted.
     * @return [Result.Success] Unit, [Result.Failure] [Error] .
     */
    suspend fun upload(stepId: String, imageType: APIContract.Step.Type, image: ByteArray): RailwayResult<Unit, Error>
}
