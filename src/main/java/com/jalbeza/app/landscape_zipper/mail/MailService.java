/*
 * Retrofit interface that posts a caller-built JSON body to the relative path mail/send and
 * returns the raw response body.
 */
package com.jalbeza.app.landscape_zipper.mail;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MailService {
	@POST("mail/send")
	@Headers({ "Accept: application/json", "Content-Type: application/json" })
	Call<ResponseBody> sendMail(@Body RequestBody jsonObject);

}
