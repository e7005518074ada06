/*
 * Retrofit interface declaring the GET endpoints, resolved against the base URL of the Retrofit
 * instance that creates it. Every endpoint except the last three adds a fixed dbname query built
 * from name. The parameters below are appended after it as further query pairs. The paged video
 * lists take an offset equal to the number of items the caller already holds. Each method returns
 * a Call that does nothing until the caller enqueues or executes it.
 */
package com.priratix.odiasongs.service;

import com.priratix.odiasongs.model.Ad;
import com.priratix.odiasongs.model.Category;
import com.priratix.odiasongs.model.Comment;
import com.priratix.odiasongs.model.Favourite;
import com.priratix.odiasongs.model.Setting;
import com.priratix.odiasongs.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Must stay a compile-time constant, because it is concatenated into annotation values.
     * Changing it changes the dbname sent by every endpoint that uses it.
     */
    String name = "jupitor_odia_songs";

    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("filter") String filter);

    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int id, @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset, @Query("subcategoryid") int id, @Query("filter") String filter);

    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    /**
     * The history and favourites endpoints also send the app package name. HomeFragment passes
     * getPackageName() for history.
     */
    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userId, @Query("offset") int offset, @Query("package") String pkg);

    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userId, @Query("package") String pkg);

    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userid, @Query("videoid") String videoId, @Query("catid") String categoryId);

    @GET("getComments.php?dbname=" + name)
    Call<ArrayList<Comment>> getComments(@Query("userid") String userid, @Query("videoid") String videoId);

    @GET("addComment.php?dbname=" + name)
    Call<String> addComment(@Query("userid") String userid, @Query("comment") String comment, @Query("videoid") String videoId);

    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceid);

    /**
     * Unlike the other paged lists, search takes a keyword instead of a filter, with offset as the
     * last parameter.
     */
    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userid, @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userid, @Query("review") String review);

    /**
     * Both this and getSuggestedVideos are decoded into a Favourite object, not a list of videos.
     */
    @GET("setFavouriteVideo2.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoId, @Query("package") String pkg);

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoId, @Query("userid") String userid);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userid);

    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userid, @Query("videoid") String videoId, @Query("categoryid") int categoryId, @Query("package") String pkg);

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String uid, @Query("count") int count);

    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userid);

    /**
     * The ad endpoints send no dbname and name the user parameter uid rather than userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String uid, @Query("package") String pkg);

    /**
     * ResponseBody leaves the reply undecoded. OkHttp expects the caller to close it after
     * reading.
     */
    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String uid, @Query("package") String pkg, @Query("adid") String adid);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String uid, @Query("package") String pkg, @Query("adid") String adid);
}
