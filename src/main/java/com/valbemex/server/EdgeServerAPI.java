package com.valbemex.server;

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
}
