package cn.melratro.dingwei.Interface;

import cn.melratro.dingwei.Data.BoolData;
import cn.melratro.dingwei.Data.BtShopData;
import cn.melratro.dingwei.Data.BtShopListData;
import cn.melratro.dingwei.Data.BtShopMessageListData;
import cn.melratro.dingwei.Data.BtUserLetterListData;
import cn.melratro.dingwei.Data.BtUserMsgListData;
import cn.melratro.dingwei.Data.ForecastUserListData;
import cn.melratro.dingwei.Data.HomeListData;
import cn.melratro.dingwei.Data.MyIncomeData;
import cn.melratro.dingwei.Data.PredictionData;
import cn.melratro.dingwei.Data.PredictionListData;
import cn.melratro.dingwei.Data.RegisterAndLoginData;
import cn.melratro.dingwei.Data.SearchData;
import cn.melratro.dingwei.Data.StockDetailData;
import cn.melratro.dingwei.Data.StockListData;
import cn.melratro.dingwei.Data.StringData;
import cn.melratro.dingwei.Data.UserInfoData;
import cn.melratro.dingwei.Data.UserListData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * <p>用retrofit管理接口</p>
 */
public interface HttpService {

    /**
     * 获取预测个人列表
     */
    @POST("DiDiApi/GetForecastReportList")
    rx.Observable<Result<ForecastUserListData>> GetForecastReportList(@Body RequestBody body);

    /**
     * 获取预测数据
     */
    @POST("DiDiApi/GetForecastDetail")
    rx.Observable<Result<PredictionData>> GetForecastDetail(@Body RequestBody body);

    /**
     * 获取预测列表
     */
    @POST("DiDiApi/GetForecastList")
    rx.Observable<Result<PredictionListData>> GetForecastList(@Body RequestBody body);


    /**
     * 预测修改接口
     */
    @POST("DiDiApi/ForecastEdit")
    rx.Observable<Result<BoolData>> ForecastEdit(@Body RequestBody body);

    /**
     * 获取预测编辑的默认数据
     */
    @POST("DiDiApi/GetDefaultDate")
    rx.Observable<Result<StringData>> GetDefaultDate(@Body RequestBody body);

    /**
     *获取首页列表接口
     */
    @POST("DiDiApi/GetHomeData")
    rx.Observable<Result<HomeListData>> GetHomeData(@Body RequestBody body);

    /**
     * 查看指定用户的详情
     */
    @POST("DiDiApi/GetUserDetail")
    rx.Observable<Result<UserInfoData>> GetUserDetail(@Body RequestBody body);

    /**
     * 查看指定股票的详情
     */
    @POST("DiDiApi/GetStockForecastDetail")
    rx.Observable<Result<StockDetailData>> GetStockForecastDetail(@Body RequestBody body);

    /**
     * 查看指定股票更详细的推荐所有数据
     */
    @POST("DiDiApi/GetStockRecommendDetail")
    rx.Observable<Result<StockDetailData>> GetStockRecommendDetail(@Body RequestBody body);

    /**
     * 获取智能推荐
     */
    @POST("DiDiApi/GetStockRecommend")
    rx.Observable<Result<StockListData>> GetStockRecommendList(@Body RequestBody body);

    /**
     * 关注接口
     */
    @POST("DiDiApi/EditFocus")
    rx.Observable<Result<BoolData>> EditFocus(@Body RequestBody body);

    /**
     * 用户查询是否关注了其他用户
     */
    @POST("DiDiApi/CheckFocus")
    rx.Observable<Result<BoolData>> CheckFocus(@Body RequestBody body);

    /**
     * 获取股票列表
     */
    @POST("DiDiApi/GetStockList")
    rx.Observable<Result<SearchData>> GetStockList(@Body RequestBody body);

    /**
     * 获取我的股票关注列表
     */
    @POST("DiDiApi/GetMyStockFocusList")
    rx.Observable<Result<StockListData>> GetMyStockFocusList(@Body RequestBody body);

    /**
     * 获取我关注的用户列表
     */
    @POST("DiDiApi/GetMyUserFocusList")
    rx.Observable<Result<UserListData>> GetMyUserFocusList(@Body RequestBody body);

    /**
     * 获取我的收入
     */
    @POST("DiDiApi/GetMyIncome")
    rx.Observable<Result<MyIncomeData>> GetMyIncome(@Body RequestBody body);

    /**
     * 提现
     */
    @POST("DiDiApi/PayMyIncome")
    rx.Observable<Result<MyIncomeData>> PayMyIncome(@Body RequestBody body);

    /**
     * 更新个人信息
     */
    @POST("DiDiApi/UserEdit")
    rx.Observable<Result<RegisterAndLoginData>> UserEdit(@Body RequestBody body);

    /**
     * 重设密码
     */
    @POST("DingWeiApi/ResetPwd")
    rx.Observable<Result<RegisterAndLoginData>> ResetPwd(@Body RequestBody body);

    /**
     * 修改JpushId
     */
    @POST("DingWeiApi/UserReSetJPushAlias")
    rx.Observable<Result<RegisterAndLoginData>> UserReSetJPushAlias(@Body RequestBody body);

    /**
     * 注册用户
     */
    @POST("DiDiApi/UserReg")
    rx.Observable<Result<RegisterAndLoginData>> UserReg(@Body RequestBody body);

    /**
     * 删除用户
     */
    @POST("DingWeiApi/DelUser")
    rx.Observable<Result<RegisterAndLoginData>> DelUser(@Body RequestBody body);

    /**
     * 校验手机号
     */
    @POST("DiDiApi/CheckTelPost")
    rx.Observable<Result<RegisterAndLoginData>> CheckTelephone(@Body RequestBody body);

    /**
     * 用户登录
     */
    @POST("DiDiApi/UserLogin")
    rx.Observable<Result<RegisterAndLoginData>> UserLogin(@Body RequestBody body);

    /**
     * 获取用户信息
     */
    @POST("DiDiApi/GetUserInfo")
    rx.Observable<Result<RegisterAndLoginData>> GetUserInfo(@Body RequestBody body);

    /**
     * 获取版本信息
     */
    @POST("DingWeiApi/CheckVersion")
    rx.Observable<ResponseBody> update(@Body RequestBody body);


    ///////////////////////////////////////////////////////////////////////////////
    // 百谈相关
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * 获取动态列表
     */
    @POST("BaiTanApi/GetShopMessageList")
    rx.Observable<Result<BtShopMessageListData>> GetShopMessageList(@Body RequestBody body);


    /**
     * 获取店铺详情
     */
    @POST("BaiTanApi/GetShop")
    rx.Observable<Result<BtShopData>> GetShop(@Body RequestBody body);

    /**
     * 获取店铺列表
     */

    @POST("BaiTanApi/GetShopList")

    rx.Observable<Result<BtShopListData>> GetShopList(@Body RequestBody body);

    /**
     * 增加店铺
     */

    @POST("BaiTanApi/CreateShop")

    rx.Observable<Result<BoolData>> CreateShop(@Body RequestBody body);

    /**
     * 编辑店铺
     */

    @POST("BaiTanApi/EditShop")

    rx.Observable<Result<BoolData>> EditShop(@Body RequestBody body);

    /**
     * 增加投诉
     */

    @POST("BaiTanApi/AddTouSu")

    rx.Observable<Result<BoolData>> AddTouSu(@Body RequestBody body);


    /**
     * 添加不关心
     */

    @POST("BaiTanApi/AddNoCare")

    rx.Observable<Result<BoolData>> AddNoCare(@Body RequestBody body);

    /**
     * 判断当前用户是否关注了指定店铺
     */

    @POST("BaiTanApi/CheckShopFocus")

    rx.Observable<Result<BoolData>> CheckShopFocus(@Body RequestBody body);

    /**
     * 增加关注
     */

    @POST("BaiTanApi/AddShopFocus")

    rx.Observable<Result<BoolData>> AddShopFocus(@Body RequestBody body);

    /**
     * 取消关注店铺
     */

    @POST("BaiTanApi/DelShopFocus")

    rx.Observable<Result<BoolData>> DelShopFocus(@Body RequestBody body);

    /**
     * 查看与指定的人聊天列表
     */

    @POST("BaiTanApi/GetUserLetterList")

    rx.Observable<Result<BtUserLetterListData>> GetUserLetterList(@Body RequestBody body);

    /**
     * 添加消息
     */

    @POST("BaiTanApi/AddBT_ShopMessage")

    rx.Observable<Result<BoolData>> AddBT_ShopMessage(@Body RequestBody body);

    /**
     * 获取聊天记录
     */

    @POST("BaiTanApi/GetBT_ShopMessage")

    rx.Observable<Result<StringData>> GetBT_ShopMessage(@Body RequestBody body);

    /**
     * 删除特定消息记录
     */

    @POST("BaiTanApi/DeleteBT_ShopMessage")

    rx.Observable<Result<BoolData>> DeleteBT_ShopMessage(@Body RequestBody body);

    /**
     * 获取通知
     */

    @POST("BaiTanApi/GetUserMsgList")

    rx.Observable<Result<BtUserMsgListData>> GetUserMsgList(@Body RequestBody body);

    /**
     * 删除特定通知
     */

    @POST("BaiTanApi/DelUserMsg")

    rx.Observable<Result<BoolData>> DelUserMsg(@Body RequestBody body);

    /**
     * 删除特定留言
     */

    @POST("BaiTanApi/DelUserLetter")

    rx.Observable<Result<BoolData>> DelUserLetter(@Body RequestBody body);

    /**
     * 获取我关注的店铺消息
     */

    @POST("BaiTanApi/GetMyFocusShopMessageList")

    rx.Observable<Result<BtShopListData>> GetMyFocusShopMessageList(@Body RequestBody body);
    /**
     * 获取我收藏的店铺消息
     */


    @POST("BaiTanApi/GetFragmentShopMessageList")

    rx.Observable<Result<BtShopListData>> GetFragmentShopMessageList(@Body RequestBody body);
    /**
     * 获取我关注的店铺列表
     */
    @POST("BaiTanApi/GetMyShopFocusList")

    rx.Observable<Result<BtShopListData>> GetMyShopFocusList(@Body RequestBody body);
    /**
     * 获取店铺消息数
     */

    @POST("BaiTanApi/GetShopCount")

    rx.Observable<Result<StringData>> GetShopCount(@Body RequestBody body);

    /**
     * 根据消息代码获取特定消息
     */

    @POST("BaiTanApi/GetBT_ShopMessageID")

    rx.Observable<Result<StringData>> GetBT_ShopMessageID(@Body RequestBody body);


    /**
     * 获取百谈官方群
     */

    @POST("BaiTanApi/GetQQGroup")

    rx.Observable<Result<StringData>> GetQQGroup(@Body RequestBody body);
    /**
     * 是否显示引导界面
     */

    @POST("DingWeiApi/IsShowTempPage")

    rx.Observable<ResponseBody> IsShowTempPage(@Body RequestBody body);

}
