/*
 * Retrofit multipart POST that sends a file part and a "file" text part to the enquiry
 * temporary-upload path, answered as ServerResponse.
 */
package com.elratec.android.mallcom;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface ApiConfig {
    @Multipart
    @POST("index.php/login/uploadfile_temporary/enquiry/mobile")
    Call<ServerResponse> uploadImageFile(
            @Part MultipartBody.Part file,
            @Part("file") RequestBody name);
}
