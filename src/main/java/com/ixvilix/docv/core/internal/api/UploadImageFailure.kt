package com.ixvilix.docv.core.internal.api

/**
 * Reports failure back to the step API via the metadata endpoint
 *
 * @param api the step API the metadata is posted to
 * @param image the upload whose step the failure belongs to
 * @param errorMetadata the error data to post
 */
internal suspend fun reportUploadFailure(
    api: StepAPI,
    image: StepAPI.UploadImage,
    errorMetadata: APIContract.Step.Metadata.Request
) {
    // Always post the error data
    api.metadata(
        image.stepId,
        errorMetadata
    )
}
