/*
 * Declares the Retrofit HTTP endpoints the app calls, each returning an unexecuted Call of raw
 * ResponseBody that the caller must execute or enqueue and then parse itself. Every annotation
 * carries an absolute URL, so any base URL is ignored and requests go to one of four hosts: a log
 * host for reports, a mall host, a games platform host and a config host. Mall calls authenticate
 * through the X-Litemall-Token header and mostly pass values as queries, while games calls carry
 * everything in a caller-built RequestBody.
 */
package com.lannevel.ss.network2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiService {

    /**
     * Reports are POSTed to a .gif path on the log host, with whatever body the caller serialised.
     */
    @POST(value = "http://log.vendor.example/saisai_app_report.gif")
    Call<ResponseBody> report(@Body RequestBody params);

    @GET(value = "https://cmall.vendor.example/wx/region/list")
    Call<ResponseBody> getCityList(@Query("pid") int pid);

    @GET(value = "https://cmall.vendor.example/wx/address/list")
    Call<ResponseBody> getAddressList(@Header("X-Litemall-Token") String token);

    @GET(value = "https://cmall.vendor.example/wx/order/list")
    Call<ResponseBody> getOrderList(@Header("X-Litemall-Token") String token, @Query("showType") int showType);

    /**
     * All three ids are primitive ints, so they are always appended; a caller with no coupon must
     * still pick a value such as 0, which the server receives literally as couponId=0.
     */
    @GET(value = "https://cmall.vendor.example/wx/cart/checkout")
    Call<ResponseBody> checkout(@Header("X-Litemall-Token") String token, @Query("cartId") int cartId,
                                                         @Query("addressId") int addressId, @Query("couponId") int couponId);

    /**
     * Shares the goods/list path with getGoodsList but filters by tagIds instead of categoryId and
     * sends no bucket_id.
     */
    @GET(value = "https://cmall.vendor.example/wx/goods/list")
    Call<ResponseBody> getFreshmanGoodsList(@Header("X-Litemall-Token") String token, @Query("tagIds") String tagIds);

    /**
     * bucket_id is a String, so passing null leaves it out of the query string, because Retrofit
     * skips null query values.
     */
    @GET(value = "https://cmall.vendor.example/wx/goods/detail")
    Call<ResponseBody> getGoodDetail(@Header("X-Litemall-Token") String token, @Query("id") String id,
                                        @Query("bucket_id") String bucketId);

    /**
     * The token travels in the header while the payload is a RequestBody whose content type the
     * caller fixes when building it.
     */
    @POST(value = "https://cmall.vendor.example/wx/cart/fastadd")
    Call<ResponseBody> fastAdd(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    /**
     * Games-host calls take no header parameter, so anything the server needs must be inside the
     * body.
     */
    @POST(value = "https://games.vendor.example/platform/my_room_list")
    Call<ResponseBody> getMyRoomList(@Body RequestBody body);

    @GET(value = "https://cmall.vendor.example/wx/catalog/index")
    Call<ResponseBody> getCatalogList(@Header("X-Litemall-Token") String token);

    @GET(value = "https://cmall.vendor.example/wx/order/detail")
    Call<ResponseBody> getOrderDetail(@Header("X-Litemall-Token") String token, @Query("orderId") int orderId);

    /**
     * Reads the mall home index path, passing bucket_id the same way as the goods calls.
     */
    @GET(value = "https://cmall.vendor.example/wx/home/index")
    Call<ResponseBody> getHotGoodsList(@Header("X-Litemall-Token") String token, @Query("bucket_id") String bucketId);

    /**
     * Same path as getFreshmanGoodsList; here categoryId narrows the list, and either String query
     * is dropped when null.
     */
    @GET(value = "https://cmall.vendor.example/wx/goods/list")
    Call<ResponseBody> getGoodsList(@Header("X-Litemall-Token") String token, @Query("categoryId") String categoryId,
                                     @Query("bucket_id") String bucketId);

    @POST(value = "https://cmall.vendor.example/wx/order/addressCheck")
    Call<ResponseBody> checkAddress(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/platform/roll_news")
    Call<ResponseBody> getRollNews(@Body RequestBody body);

    /**
     * The only call to the config host; it needs neither token nor body, just the app name as a
     * query.
     */
    @GET(value = "https://conf.vendor.example/appversion/app_update")
    Call<ResponseBody> checkUpdate(@Query("app_name") String appName);

    @GET(value = "https://cmall.vendor.example/wx/address/detail")
    Call<ResponseBody> getAddressDetail(@Header("X-Litemall-Token") String token, @Query("id") int id);

    /**
     * Each call is independent; nothing here ties checkout, submitOrder, prepayOrder, confirmOrder
     * or cancelOrder together, so any order between them is up to callers.
     */
    @POST(value = "https://cmall.vendor.example/wx/order/submit")
    Call<ResponseBody> submitOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/info")
    Call<ResponseBody> getUserInfo(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/order/prepay")
    Call<ResponseBody> prepayOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    /**
     * Posts to the games host's task path for giving up friend help, under the name deductOrder.
     */
    @POST(value = "https://games.vendor.example/task/give_up_friend_help")
    Call<ResponseBody> deductOrder(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/address/save")
    Call<ResponseBody> addLiteMallUserAddress(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/config")
    Call<ResponseBody> getUserConfig(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/order/confirm")
    Call<ResponseBody> confirmOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/config")
    Call<ResponseBody> getGameConfig(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/order/cancel")
    Call<ResponseBody> cancelOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/task/get_help_info")
    Call<ResponseBody> getInviteFriendInfo(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/roominfo")
    Call<ResponseBody> fetchRoomInfo(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/rank_list")
    Call<ResponseBody> fetchRankList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/get_reward")
    Call<ResponseBody> claimReward(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/quick_start")
    Call<ResponseBody> requestQuickGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/access")
    Call<ResponseBody> requestAccessGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/login")
    Call<ResponseBody> login(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/match_rank_list")
    Call<ResponseBody> getMatchRank(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/start_match_new")
    Call<ResponseBody> startMatchGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/match_config")
    Call<ResponseBody> getMatchGameConfig(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/kuaidi_query")
    Call<ResponseBody> queryExpress(@Body RequestBody body);

    /**
     * The pay-game calls use their own pay_ paths alongside the regular room paths for config,
     * room info, rank list and start, so each flow must call its own set.
     */
    @POST(value = "https://games.vendor.example/room/start_pay_match")
    Call<ResponseBody> matchPayGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/pay_config")
    Call<ResponseBody> getPayGameConfig(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/pay_roominfo")
    Call<ResponseBody> getPayRoom(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/pay_rank_list")
    Call<ResponseBody> getPayRankList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/start_pay_game")
    Call<ResponseBody> startPayGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/reward_pay_game")
    Call<ResponseBody> openPayReward(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/get_bill_details")
    Call<ResponseBody> getUseRecords(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/get_game_list")
    Call<ResponseBody> requestGameList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/select_novice_goods")
    Call<ResponseBody> sendGoodChoose(@Body RequestBody body);

}
