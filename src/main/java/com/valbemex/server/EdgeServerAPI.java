package com.valbemex.server;

import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * Paths come from ServerUrls and are resolved against the endpoint set in
 * SyncService.getEdgeServiceAPI.
 */
public interface EdgeServerAPI {

    /**
     * This is a blocking call that sends one multipart part named "file". It returns the raw
     * response body, and failures surface as RetrofitError.
     */
    @Multipart
    @POST(ServerUrls.NOTES_UPLOAD)
    public String uploadUnAssignNotes(@Part("file") TypedFile file);

    /**
     * Blocking call that posts a PDF as the multipart part "file" to the cloud map service. The
     * raw response carries the service's answer, and failures surface as RetrofitError.
     */
    @Multipart
    @POST(ServerUrls.UPLOAD_PDF)
    public Response uploadPdf(@Part("file") TypedFile file);
}
