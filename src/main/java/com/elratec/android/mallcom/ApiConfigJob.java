/*
 * The same multipart upload as the enquiry service, but posted to the resume temporary-upload path
 * and also answered as ServerResponse.
 */
package com.elratec.android.mallcom;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface ApiConfigJob {
    @Multipart
    @POST("index.php/login/uploadfile_temporary/resume/mobile")
    Call<ServerResponse> uploadImageFile(
            @Part MultipartBody.Part file,
            @Part("file") RequestBody name);
}
