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

    @POST(value = "http://log.vendor.example/saisai_app_report.gif")
    Call<ResponseBody> reportLog(@Body RequestBody params);

    @GET(value = "https://cmall.vendor.example/wx/region/list")
    Call<ResponseBody> listRegions(@Query("pid") int pid);

    @GET(value = "https://cmall.vendor.example/wx/address/list")
    Call<ResponseBody> listAddresses(@Header("X-Litemall-Token") String token);

    @GET(value = "https://cmall.vendor.example/wx/order/list")
    Call<ResponseBody> listOrders(@Header("X-Litemall-Token") String token, @Query("showType") int showType);

    @GET(value = "https://cmall.vendor.example/wx/cart/checkout")
    Call<ResponseBody> checkout(@Header("X-Litemall-Token") String token, @Query("cartId") int cartId,
                                                         @Query("addressId") int addressId, @Query("couponId") int couponId);

    @GET(value = "https://cmall.vendor.example/wx/goods/list")
    Call<ResponseBody> listGoods(@Header("X-Litemall-Token") String token, @Query("tagIds") String tagIds);

    @GET(value = "https://cmall.vendor.example/wx/goods/detail")
    Call<ResponseBody> getGoodsDetail(@Header("X-Litemall-Token") String token, @Query("id") String id,
                                        @Query("bucket_id") String bucketId);

    @POST(value = "https://cmall.vendor.example/wx/cart/fastadd")
    Call<ResponseBody> fastAddToCart(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/platform/my_room_list")
    Call<ResponseBody> listMyRooms(@Body RequestBody body);

    @GET(value = "https://cmall.vendor.example/wx/catalog/index")
    Call<ResponseBody> getCatalogIndex(@Header("X-Litemall-Token") String token);

    @GET(value = "https://cmall.vendor.example/wx/order/detail")
    Call<ResponseBody> getOrderDetail(@Header("X-Litemall-Token") String token, @Query("orderId") int orderId);

    @GET(value = "https://cmall.vendor.example/wx/home/index")
    Call<ResponseBody> getHomeIndex(@Header("X-Litemall-Token") String token, @Query("bucket_id") String bucketId);

    @GET(value = "https://cmall.vendor.example/wx/goods/list")
    Call<ResponseBody> listGoodsByCategory(@Header("X-Litemall-Token") String token, @Query("categoryId") String categoryId,
                                     @Query("bucket_id") String bucketId);

    @POST(value = "https://cmall.vendor.example/wx/order/addressCheck")
    Call<ResponseBody> checkAddress(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/platform/roll_news")
    Call<ResponseBody> getRollNews(@Body RequestBody body);

    @GET(value = "http://conf.vendor.example/appversion/app_update")
    Call<ResponseBody> checkAppUpdate(@Query("app_name") String appName);

    @GET(value = "https://cmall.vendor.example/wx/address/detail")
    Call<ResponseBody> getAddressDetail(@Header("X-Litemall-Token") String token, @Query("id") int id);

    @POST(value = "https://cmall.vendor.example/wx/order/submit")
    Call<ResponseBody> submitOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/info")
    Call<ResponseBody> getUserInfo(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/order/prepay")
    Call<ResponseBody> prepayOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/task/give_up_friend_help")
    Call<ResponseBody> giveUpFriendHelp(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/address/save")
    Call<ResponseBody> saveAddress(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/config")
    Call<ResponseBody> updateUserConfig(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/order/confirm")
    Call<ResponseBody> confirmOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/config")
    Call<ResponseBody> getConfig(@Body RequestBody body);

    @POST(value = "https://cmall.vendor.example/wx/order/cancel")
    Call<ResponseBody> cancelOrder(@Header("X-Litemall-Token") String token, @Body RequestBody body);

    @POST(value = "https://games.vendor.example/task/get_help_info")
    Call<ResponseBody> getHelpInfo(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/roominfo")
    Call<ResponseBody> getRoomInfo(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/rank_list")
    Call<ResponseBody> getRankList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/get_reward")
    Call<ResponseBody> getReward(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/quick_start")
    Call<ResponseBody> quickStartRoom(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/access")
    Call<ResponseBody> accessRoom(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/login")
    Call<ResponseBody> login(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/match_rank_list")
    Call<ResponseBody> getMatchRankList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/start_match_new")
    Call<ResponseBody> startMatch(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/match_config")
    Call<ResponseBody> getMatchConfig(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/kuaidi_query")
    Call<ResponseBody> queryExpress(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/start_pay_match")
    Call<ResponseBody> startPayMatch(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/pay_config")
    Call<ResponseBody> getPayConfig(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/pay_roominfo")
    Call<ResponseBody> getPayRoomInfo(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/pay_rank_list")
    Call<ResponseBody> getPayRankList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/start_pay_game")
    Call<ResponseBody> startPayGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/reward_pay_game")
    Call<ResponseBody> rewardPayGame(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/get_bill_details")
    Call<ResponseBody> getBillDetails(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/room/get_game_list")
    Call<ResponseBody> getGameList(@Body RequestBody body);

    @POST(value = "https://games.vendor.example/user/select_novice_goods")
    Call<ResponseBody> selectNoviceGoods(@Body RequestBody body);

}
