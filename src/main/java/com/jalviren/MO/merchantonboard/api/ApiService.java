/*
 * Declares the backend endpoints for Retrofit 1, which builds the implementation at run time;
 * every method returns at once and reports later through its Callback, with 2xx replies going to
 * success and other replies or network failures to failure.
 */
package com.jalviren.MO.merchantonboard.api;

import com.google.gson.JsonObject;
import com.jalviren.MO.merchantonboard.Pojo.FeedbackRequestFormDataDTO;
import com.jalviren.MO.merchantonboard.Pojo.ReqLoginPOJO;
import com.jalviren.MO.merchantonboard.Pojo.RequestMerchantVisitPojo;
import com.jalviren.MO.merchantonboard.Pojo.RequestTerminalPOJO;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * The backend's calls. Every reply is handed over as the raw Response; callers read its body.
 */
public interface ApiService {

    @POST("/login")
    void login(@Body ReqLoginPOJO reqLoginPOJO, Callback<Response> callback);

    @GET("/plans")
    void fetchPlans(Callback<Response> callback);

    /**
     * RequestTerminalPOJO carries only terminalId.
     */
    @POST("/terminal/verify")
    void checkTerminal(@Body RequestTerminalPOJO requestTerminalPOJO, Callback<Response> callback);

    /**
     * The body is "accountNo!IFSC!natureOfAccount".
     */
    @POST("/account/verify")
    void checkAccount(@Body String accountParams, Callback<Response> callback);

    @GET("/faq/categories")
    void getFaqCategories(Callback<Response> callback);

    /**
     * The value goes into the URL as the categoryId query parameter.
     */
    @GET("/faq/questions")
    void getFaqQuestions(@Query("categoryId") String categoryId, Callback<Response> callback);

    @GET("/feedback/form")
    void getFeedbackUiData(Callback<Response> callback);

    @POST("/feedback")
    void submitFeedback(@Body FeedbackRequestFormDataDTO feedbackRequestFormDataDTO, Callback<Response> callback);

    /**
     * Multipart calls send the file and the id as separate parts, here named image and feedbackId.
     */
    @Multipart
    @POST("/feedback/sticker")
    void uploadFeedbackSticker(@Part("image") TypedFile image, @Part("feedbackId") Long feedbackId, Callback<Response> callback);

    @POST("/visit")
    void submitMerchantVisit(@Body RequestMerchantVisitPojo requestMerchantVisitPojo, Callback<Response> callback);

    /**
     * Sends one image per request, with leadId and count as further parts.
     */
    @Multipart
    @POST("/visit/image")
    void uploadVisitImage(@Part("image") TypedFile image, @Part("leadId") Long leadId, @Part("count") int count, Callback<Response> callback);

    /**
     * The referral code travels in the query string, not in a body.
     */
    @GET("/referral/verify")
    void verifyReferralCode(@Query("referralCode") String referralCode, Callback<Response> callback);

    /**
     * The subject filter travels as a JSON body, which is why this fetch is a POST.
     */
    @POST("/tickets")
    void fetchTickets(@Body JsonObject subject, Callback<Response> callback);

    /**
     * Sends the onboarding form with its zip attachment as a ticket.
     */
    @POST("/ticket/email")
    void sendTicketEmail(@Body JsonObject email, Callback<Response> callback);
}
