/*
 * Builds ApiParams request descriptions for the app's web endpoints: login and verification codes,
 * courses and tests, children's songs and cartoons, picture books and recordings, collections,
 * rankings, membership orders and profile changes. Every builder creates a new ApiParams and
 * chains on the URL and the GET or POST type. Most also set the caller's buz, and some add a tag
 * or extra objects. Each then adds named parameters and returns the object to the caller. Nothing
 * is kept between calls: the class is a lazily created singleton whose only field is that
 * instance, so the builders can be called in any order. Several argument names differ from the
 * keys they are sent under, as the notes on each method point out.
 */
package com.dalmezo.aiclass.app;

import com.dalmezo.aiclass.model.AiClassUploadDataEntity;
import com.dalmezo.core.webservice.ApiParams;

public class WebApi {
    /**
     * Set lazily by getInstance and never reset in this class. The builders read nothing from it.
     */
    private static WebApi instance;

    /**
     * Private, so getInstance is the only way to get an object of this class from outside it.
     */
    private WebApi() {
    }

    public static WebApi getInstance() {
        // This first check runs without the lock, so once the instance exists, later calls return
        // it without entering the synchronized block.
        if (instance == null) {
            synchronized (WebApi.class) {
                // Checked again inside the lock because a second thread may have passed the outer
                // check at the same moment and waited here while the first one created the
                // instance. Without this check it would create another one.
                if (instance == null) {
                    instance = new WebApi();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike every other endpoint in this class, this address is exposed as a constant, and no
     * method here builds an ApiParams around it.
     */
    public static final String API_UPLOAD_ICON = "http://erp.webapi.example/AiMemberUpdate/UploadFile";

    public ApiParams apiGetAppVersion(int buz, String token, String tag) {
        // Passes the caller's tag through setRequestTag alongside buz. The typeid and appid values
        // are fixed strings sent on every call, not taken from arguments.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/GetVersionUpdate")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token", token)
                .putRequestParams("typeid", "2")
                .putRequestParams("appid", "5");
    }

//region 登陆获取验证码
    /**
     * 登陆
     * @param buz
     * @param mobile 手机号码
     * @param vcode 验证码
     * @param appRegistrationId 推送唯一id
     * @return
     */
    public ApiParams apiLogin(int buz,String mobile,String vcode,String appRegistrationId){
        // Sent by POST. registertype is always the integer 1 here, apiBindPhone sends the same
        // value, and apiWechatLogin sends none.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiLogin/CheckVerifyCode")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("mobile",mobile)
                .putRequestParams("vcode",vcode)
                .putRequestParams("appregistrationid",appRegistrationId)
                .putRequestParams("registertype", 1);
    }

     /**
     * 微信登陆
     * @param buz
     * @param openId 微信id
     * @param unionid 公众号id
     * @param appRegistrationId 推送唯一id
     * @return
     */
    public ApiParams apiWechatLogin(int buz,String openId,String unionid,String appRegistrationId){
        // No verification code is involved, unlike apiLogin and apiBindPhone. The openId argument
        // is sent under the lowercase key openid.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiLogin/WechatLogin")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("openid",openId)
                .putRequestParams("unionid",unionid)
                .putRequestParams("appregistrationid",appRegistrationId);
    }
    /**
     * 获取验证码
     * @param buz
     * @param mobile 手机号码
     * @return
     */
   public ApiParams apiGetVCode(int buz,String mobile){
       // Sends only the mobile number, by GET, and no token.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiLogin/GetCode")
               .setRequestType(ApiParams.HttpRequestType.GET)
               .setRequestBuz(buz)
               .putRequestParams("mobile",mobile);
   }

    /**
     * 绑定手机号码
     * @param buz
     * @param openid 第三方登陆 openid
     * @param unionid 第三方登陆唯一id
     * @param mobile 手机号码
     * @param vcode 验证码
     * @param appRegistrationId
     * @return
     */
   public ApiParams apiBindPhone(int buz,String openid,String unionid,String mobile,String vcode,String appRegistrationId){
       // Combines the third-party ids that apiWechatLogin sends with the mobile and vcode fields
       // of apiLogin, under the same keys, and adds the same registertype value of 1.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiLogin/bindPhone")
               .setRequestType(ApiParams.HttpRequestType.POST)
               .setRequestBuz(buz)
               .putRequestParams("openid",openid)
               .putRequestParams("unionid",unionid)
               .putRequestParams("mobile",mobile)
               .putRequestParams("vcode",vcode)
               .putRequestParams("appregistrationid",appRegistrationId)
               .putRequestParams("registertype", 1);
   }

    /**
     * 完善个人信息
     * @param buz
     * @param token
     * @param nickname
     * @param sex
     * @param birthDate
     * @return
     */
   public ApiParams apiImproveInfo(int buz,String token,String nickname,String sex,String birthDate){
        // nickname is sent under the key name and birthDate under birth. sex goes through
        // unchanged as the caller's string.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/UpdateMemberInfo")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("name",nickname)
                .putRequestParams("sex",sex)
                .putRequestParams("birth",birthDate);
   }
//endregion

    public ApiParams apiGetHomeInfo(int buz, String token) {
        // GET with only the token, and no tag is set.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/gethome")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token", token);
    }

    public ApiParams apiGetLesson(int buz, String token, String id, String levelid) {
        // The id argument is sent under the key courseid, and levelid under its own name.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/getlesson")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("courseid", id)
                .putRequestParams("levelid",levelid);
    }

    public ApiParams apiGetAiTest(int buz,String token,int testType,int id){
        // testType is sent under the key testTypeId. Both ids are ints, so a caller that swaps
        // testType and id still compiles but asks for the wrong page.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/gettestpage")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("testTypeId",testType)
                .putRequestParams("id",id);
    }


    public ApiParams apiSetFirstUse(int buz, String token) {
        // GET with only the token. The method takes no value to set, so nothing but the token
        // tells two calls apart.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/setIsFirstUse")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token", token);
    }

    /**
     * 提交课前测试数据
     * @param buz
     * @param token
     * @param accuracy 正确率
     * @param coincount 金币数量
     * @param testdata 测试结果详情
     * @return
     */
    public ApiParams apiGetPreStudyTestLevel(int buz, String token,int accuracy, int coincount,
                                             String testdata) {
        // The token is concatenated into the URL query string instead of being added as a request
        // param, while accuracy, coincount and testdata go as separate params. For token abc, the
        // URL gains the suffix ?token=abc.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/leveldata?token=" + token)
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("accuracy", accuracy)
                .putRequestParams("coincount", coincount)
                .putRequestParams("testdata", testdata);
    }
    /**
     * 提交课前测试数据
     * @param buz
     * @param token
     * @param testdata 测试结果详情
     * @return
     */
    public ApiParams apiGetPreStudyTestLevel(int buz, String token,
                                             String testdata) {
        // Same endpoint and the same token-in-URL form as the overload above, but the whole result
        // travels as one string under the key data, with no separate accuracy or coincount fields.
        // Which overload a caller picks decides the body shape the server receives.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/leveldata?token=" + token)
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("data", testdata);
    }


    public ApiParams apiGetAiClass(int buz, String token, String id) {
        // The id argument is sent as lessonid, the same key that apiUploadAiClassInfo and
        // apiUploadClassData use for the lesson.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/getClass_v1_1_8")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("lessonid", id);
    }

    /**
     * Turns an AiClassUploadDataEntity into a POST whose set of fields depends on the entity's
     * values. Unlike the other builders, it sets neither buz nor tag. A null entity fails with a
     * NullPointerException at the first getter call.
     */
    public ApiParams apiUploadAiClassInfo(AiClassUploadDataEntity entity) {
        // Kept in a local variable instead of one chain because the optional fields below are
        // added only under conditions.
        ApiParams apiParams = new ApiParams();
        // These four fields are sent whatever their values.
        apiParams.setRequestUrl("http://erp.webapi.example/AICourse/VideoBreakPoint")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .putRequestParams("token", entity.getToken())
                .putRequestParams("lessonid", entity.getLessonid())
                .putRequestParams("currenttime", entity.getCurrenttime())
                .putRequestParams("maxstudytime", entity.getMaxstudytime());
        // A negative coincount leaves the field out, while zero is still sent. For coincount -1
        // and opencount 3, only opencount joins the four fixed fields.
        if(entity.getCoincount()>=0){
            // The value putRequestParams returns is discarded here, so this relies on the call
            // adding the field to apiParams itself.
            apiParams.putRequestParams("coincount",entity.getCoincount());
        }
        // Same rule as coincount: a negative value omits the field, and zero or above is sent.
        if(entity.getOpencount()>=0){
            apiParams.putRequestParams("opencount",entity.getOpencount());
        }
        // Unlike the counts, interactionid must be strictly positive. A value of 0 or less drops
        // all five interaction fields together, so type, content, readurl and score are never sent
        // without an interactionid. For example, interactionid 0 with score 80 sends no score.
        if (entity.getInteractionid()>0) {
            apiParams.putRequestParams("interactionid", entity.getInteractionid())
                    .putRequestParams("type", entity.getType())
                    .putRequestParams("content", entity.getContent())
                    .putRequestParams("readurl", entity.getReadurl())
                    .putRequestParams("score", entity.getScore());
        }

        // Returns the object filled above. Depending on the three checks, it holds between four
        // and eleven fields.
        return apiParams;
    }



    public ApiParams apiUploadClassData(int buz, String token, int id,
                                        int time) {
        // POST with id under lessonid and time under duration. Both are ints, so swapping the two
        // arguments compiles unnoticed.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AICourse/classdata_v1_1_8")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("lessonid", id)
                .putRequestParams("duration", time);
    }

    /**
     * 儿歌列表
     * @param buz
     * @param token
     * @param fitAge 适合年龄
     * @return
     */
    public ApiParams apiGetChildSongList(int buz, String token, int fitAge,String tag) {
        // Sets the caller's tag alongside buz and filters only by fitAge. apiGetChildSongSearch
        // uses the same endpoint but sends name instead of fitAge.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiChildrenSong/GetChildrenSongList")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token", token)
                .putRequestParams("fitAge", fitAge);
    }
    /**
     * 喜欢儿歌列表
     * @param buz
     * @param token
     * @return
     */
   public ApiParams apiGetLikeChildrenSongList(int buz,String token){
       // POST with only the token; no age filter or paging is sent.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiChildrenSong/GetLikeChildrenSongList")
               .setRequestType(ApiParams.HttpRequestType.POST)
               .setRequestBuz(buz)
               .putRequestParams("token",token);
   }
   

    /**
     * 儿歌搜索
     * @param buz
     * @param token
     * @param name 搜索关键字
     * @return
     */
   public ApiParams apiGetChildSongSearch(int buz, String token,String name) {
       // Reuses the list endpoint of apiGetChildSongList but sends name in place of fitAge and
       // sets no tag.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiChildrenSong/GetChildrenSongList")
               .setRequestType(ApiParams.HttpRequestType.POST)
               .setRequestBuz(buz)
               .putRequestParams("token", token)
               .putRequestParams("name",name);
   }

    /**
     * 儿动画列表
     * @param buz
     * @param token
     * @param fitAge 适合年龄
     * @return
     */
    public ApiParams apiGetChildCartoonList(int buz, String token, int fitAge, String tag) {
        // Same shape as apiGetChildSongList for cartoons: a POST with tag and fitAge.
        // apiGetCartoonSearch calls this endpoint with name instead.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiWatchingCartoons/GetWatchingCartoonsList")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token", token)
                .putRequestParams("fitAge", fitAge);
    }
    /**
     * 喜欢儿动画列表
     * @param buz
     * @param token
     * @return
     */

    public ApiParams apiGetLikeCartoonList(int buz,String token){
        // Same shape as apiGetLikeChildrenSongList for cartoons: a POST with only the token.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiWatchingCartoons/GetLikeWatchingCartoonsList")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("token",token);
    }



    /**
     * 儿动画搜索
     * @param buz
     * @param token
     * @param name 搜索关键字
     * @return
     */
    public ApiParams apiGetCartoonSearch(int buz, String token,String name) {
        // Same endpoint as apiGetChildCartoonList, with name in place of fitAge and no tag.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiWatchingCartoons/GetWatchingCartoonsList")
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("name",name);
    }

    //获取儿动画详情
    public ApiParams apiGetWatchingCartoonsDetail(int buz,String token,String reviewId){
        // GET, with reviewId sent under the key id.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiWatchingCartoons/GetWatchingCartoonsDetail")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("id",reviewId);
    }

   public ApiParams apiUpdateChildSongLike(int buz, String token, String poetryId, int status,String tag) {
       // By GET with the caller's tag, poetryId is sent as id and status as typeId.
       // apiUpdateChildCartoonLike builds the same shape for the cartoon endpoint.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiChildrenSong/UpdateAiMemberLike")
               .setRequestType(ApiParams.HttpRequestType.GET)
               .setRequestBuz(buz)
               .setRequestTag(tag)
               .putRequestParams("token", token)
               .putRequestParams("id", poetryId)
               .putRequestParams("typeId", status);
   }

    /**
     * 儿童动画添加喜欢
     * @param buz
     * @param token
     * @param poetryId 唯一id
     * @param status 状态
     * @param tag
     * @return
     */
    public ApiParams apiUpdateChildCartoonLike(int buz, String token, String poetryId, int status,String tag) {
        // Uses the same keys as apiUpdateChildSongLike: poetryId as id and status as typeId.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiWatchingCartoons/UpdateWatchingCartoonsLike")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token", token)
                .putRequestParams("id", poetryId)
                .putRequestParams("typeId", status);
    }

//region 绘本
    /**
     * 绘本列表
     * @param buz
     * @param token
     * @param pageSize
     * @param pageIndex
     * @param level 绘本等级
     * @param bookStore 搜索关键字
     * @return
     */

   public ApiParams apiGetReadPictureBookList(int buz,String token,int pageSize, int pageIndex,String level,String bookStore){
       // The argument order is pageSize then pageIndex, and pageIndex is sent as pageNum. Both are
       // ints, so passing them the other way round compiles and asks for the wrong page. bookStore
       // goes out under name.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetReadPictureBookList")
               .setRequestType(ApiParams.HttpRequestType.POST)
               .setRequestBuz(buz)
               .putRequestParams("token",token)
               .putRequestParams("pageNum",pageIndex)
               .putRequestParams("pageSize",pageSize)
               .putRequestParams("name",bookStore)
               .putRequestParams("level",level);
   }

    /**
     * 绘本详情
     * @param buz
     * @param token
     * @param id 唯一id
     * @return
     */
   public ApiParams apiGetReadPictureBookCover(int buz, String token,int id){
       // GET with the int id under the key id.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetReadPictureBookCover")
               .setRequestType(ApiParams.HttpRequestType.GET)
               .setRequestBuz(buz)
               .putRequestParams("token",token)
               .putRequestParams("id",id);
   }

    /**
     * 内容
     * @param buz
     * @param token
     * @param soundRecordingId 跟读作品唯一id
     * @return
     */
    public ApiParams apiGetInnerPictureBookListBySoundId(int buz,String token, int soundRecordingId){
           // Looks up inner pages by a recording id sent as soundRecordingId, whereas
           // apiGetInnerPictureBookList looks them up by a book id sent as id.
           return new ApiParams()
                   .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetInnerPictureBookListBySoundId")
                   .setRequestType(ApiParams.HttpRequestType.GET)
                   .setRequestBuz(buz)
                   .putRequestParams("token",token)
                   .putRequestParams("soundRecordingId",soundRecordingId);

    }

    /**
     * 内容
     * @param buz
     * @param token
     * @param bookStoreId 绘本唯一id
     * @return
     */
    public ApiParams apiGetInnerPictureBookList(int buz,String token, int bookStoreId){
        // The book-id counterpart of apiGetInnerPictureBookListBySoundId, with bookStoreId sent
        // under the key id.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetInnerPictureBookList")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("id",bookStoreId);

    }
   public ApiParams apiAddBrowseVolume(int buz,String token, int bookStoreId){
       // GET with the token and the book id under id: the same shape as
       // apiGetInnerPictureBookList, aimed at a different endpoint.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/AddBrowseVolume")
               .setRequestType(ApiParams.HttpRequestType.GET)
               .setRequestBuz(buz)
               .putRequestParams("token",token)
               .putRequestParams("id",bookStoreId);
   }

    /**
     * 更新绘本
     * @param buz
     * @param token
     * @param id
     * @return
     */
   public ApiParams apiUpdateReadBookStatus(int buz, String token, int id){
       // GET with the token and id only; no status value travels with it.
       return new ApiParams()
               .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/UpdateReadBookStatus")
               .setRequestType(ApiParams.HttpRequestType.GET)
               .setRequestBuz(buz)
               .putRequestParams("token",token)
               .putRequestParams("id",id);
   }


    /**
     * 获取答案视频
     * @param buz
     * @param token
     * @param bookStoreId
     * @return
     */
   public ApiParams apiGetReadPictureBookOver(int buz, String token, int bookStoreId){
           // Same token-plus-id shape as the other book calls, with bookStoreId under id.
           return new ApiParams()
                   .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/ReadPictureBookOver")
                   .setRequestType(ApiParams.HttpRequestType.GET)
                   .setRequestBuz(buz)
                   .putRequestParams("token",token)
                   .putRequestParams("id",bookStoreId);
   }

    // 获取音频地址
    public ApiParams apiListenReadPictureBook(int buz, String token, int soundRecordingId){
        // Keyed by soundRecordingId, like apiGetInnerPictureBookListBySoundId, and not by the book
        // id.
        return new ApiParams()
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/ListenReadPictureBook")
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("soundRecordingId",soundRecordingId);
    }


    // reserved 不会被提交
   public ApiParams apiPostEvaluateResult(int buz, String token, int id, int innerId, int reserved, int soundRecordingId,
                                          int score, String tencentSoundUrl, String comment, int startLevel, int fluency, int accuracy, int integrity){
           // POST in which every other argument goes out under its own name. Callers still have to
           // pass a value in the reserved slot to keep the later arguments in position.
           // startLevel, fluency, accuracy and integrity are adjacent ints, so a swapped argument
           // compiles and sends the wrong value.
           return new ApiParams()
                   .setRequestType(ApiParams.HttpRequestType.POST)
                   .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/ManageMySound")
                   .setRequestBuz(buz)
                   .putRequestParams("token",token)
                   .putRequestParams("id",id)
                   .putRequestParams(  "innerId", innerId)
                   .putRequestParams( "soundRecordingId",soundRecordingId)
                   .putRequestParams( "score",score)
                   .putRequestParams( "tencentSoundUrl",tencentSoundUrl)
                   .putRequestParams( "comment",comment)
                   .putRequestParams( "startLevel",startLevel)
                   .putRequestParams( "fluency",fluency)
                   .putRequestParams( "accuracy",accuracy)
                   .putRequestParams( "integrity",integrity);
   }

    /**
     * 发布绘本公式
     * @param buz
     * @param token
     * @param soundRecordingId
     * @return
     */
    public ApiParams apiPublishReadPicture(int buz,String token,int soundRecordingId){
        // GET that carries the recording id alone; no book id is sent.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/PublishReadPicture")
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("soundRecordingId",soundRecordingId);
    }
//endregion

    // 添加收藏，typeId 区分收藏类型
    public ApiParams apiAddMyCollect(int buz,String token,int id,int typeId){
        // typeId is sent exactly as given, and this overload sets no tag.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/AddMyCollect")
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("id",id)
                .putRequestParams("typeId",typeId);
    }

    /**
     * Builds the same request as the four-argument overload plus the caller's tag. If the endpoint
     * or keys change, both overloads have to change together.
     */
    public ApiParams apiAddMyCollect(int buz,String token,int id,int typeId,String tag){
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/AddMyCollect")
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token",token)
                .putRequestParams("id",id)
                .putRequestParams("typeId",typeId);
    }

    /**
     * 删除跟读作品
     * @param buz
     * @param token
     * @param soundId 跟读作品唯一id
     * @return
     */
    public ApiParams apiDeleteMySoundRecord(int buz,String token, int soundId,String tag){
        // soundId is sent under soundRecordingId, the key the other recording calls use, together
        // with the caller's tag.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/DeleteMySoundRecord")
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token",token)
                .putRequestParams("soundRecordingId",soundId);
    }


    /**
     * 我的收藏列表
     * @param buz
     * @param token
     * @param pageNum
     * @param pageSize  每页显示数量
     * @return
     */
    public ApiParams apiGetMyCollectionList(int buz,String token,int pageNum,int pageSize){
        // POST with pageNum and pageSize sent as given. Unlike apiGetReadPictureBookList, pageNum
        // comes first in the argument list.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetMyCollectionList")
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("pageNum",pageNum)
                .putRequestParams("pageSize",pageSize);
    }

    /**
     * 我的跟读作品
     * @param buz
     * @param token
     * @param pageNum
     * @param pageSize  每页显示数量
     * @return
     */
    public ApiParams apiGetMySoundRecordList(int buz,String token,int pageNum,int pageSize){
        // Same paging keys and argument order as apiGetMyCollectionList, applied to the recordings
        // list.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetMySoundRecordList")
                .setRequestBuz(buz)
                .putRequestParams("token",token)
                .putRequestParams("pageNum",pageNum)
                .putRequestParams("pageSize",pageSize);
    }


    /**
     * 排行榜
     * @param buz
     * @param token
     * @return
     */
    public ApiParams apiGetRankList(int buz,String token){
        // GET with only the token.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AIMemberCourse/gerank")
                .setRequestBuz(buz)
                .putRequestParams("token",token);
    }

    /**
     * 学习记录页面
     * @param buz
     * @param token
     * @return
     */
    public ApiParams apiGetStudyRecord(int buz,String token){
        // GET with only the token, the same shape as apiGetRankList.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AIMemberCourse/GetStudyRecord")
                .setRequestBuz(buz)
                .putRequestParams("token",token);
    }
    /**
     * 获取学习路线-分享信息
     * @param buz
     * @param token
     * @param type
     * @param id
     * @return
     */
    public ApiParams apiGetShareInfo(int buz, String token, int type, int id) {
        // type is sent under the key typeId, and id under id.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiReadPictureBook/GetShareInfo")
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("typeId",type)
                .putRequestParams("id",id);
    }

    /**
     * 添加测试结果（包括基准线测试，课间测试）
     *
     * @param buz
     * @param token
     * @param data  测试参数
     * @return
     */
    public ApiParams apiPostAiTestData(int buz, String token, String data) {
        // POST sending the whole test result as one string under data, with the token as an
        // ordinary param. By contrast, apiGetPreStudyTestLevel puts the token in the URL.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestUrl("http://erp.webapi.example/AICourse/posttest")
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("data", data);
    }

    /**
     * 会员价格
     *
     * @param buz
     * @param token
     * @param tag
     * @return
     */
    public ApiParams apiGetVipPrice(int buz, String token,String tag) {
        // GET with the token and the caller's tag.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AIMemberOrder/getVipPrice")
                .setRequestBuz(buz)
                .setRequestTag(tag)
                .putRequestParams("token", token);
    }

    /**
     * app 微信支付
     *
     * @param buz
     * @param token
     * @param productId 产品ID
     * @param payAmount 支付价格
     * @return
     */
    public ApiParams apiWxPay(int buz, String token, String productId, String payAmount) {
        // productId and payAmount are both strings sent unchanged, so the amount keeps whatever
        // format the caller gives it.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestUrl("http://erp.webapi.example/AIMemberOrder/wxpay")
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("productId", productId)
                .putRequestParams("payAmount", payAmount);
    }

    public ApiParams apiOrderQuery(int buz, String token,String outTradeNo) {
        // POST with the token and outTradeNo as given.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.POST)
                .setRequestUrl("http://erp.webapi.example/AIMemberOrder/orderquery")
                .setRequestBuz(buz)
                .putRequestParams("token", token)
                .putRequestParams("outTradeNo", outTradeNo);
    }

    public ApiParams apiGetOrderList(int buz, String token) {
        // GET with only the token.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AIMemberOrder/getorder")
                .setRequestBuz(buz)
                .putRequestParams("token", token);
    }
  
    /**
     * 获取会员详情
     *
     * @param buz
     * @param token
     * @return
     */
   public ApiParams apiGetUserDetail(int buz,String token){
       // GET with only the token.
       return new ApiParams()
               .setRequestType(ApiParams.HttpRequestType.GET)
               .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/GetDetail")
               .setRequestBuz(buz)
               .putRequestParams("token",token);
   }

    /**
     * 修改用户数据
     *
     * @param buz
     * @param token
     * @param typdId  修改的类型 1：头像，2：姓名，3：手机号，4：性别
     * @param content 修改的内容（如果改的是头像，此值需要传空）'1-男，0-女，其他-保密'
     * @return
     */
    public ApiParams apiUpdateMember(int buz, String token, int typdId, String content) {
        // Besides sending typdId and content as params, it stores typdId as the tag through
        // String.valueOf and content as obj1, so both travel with the ApiParams. For typdId 4 and
        // content "1", the tag is "4", obj1 is "1", and the params are typdId=4 and content=1.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/UpdateMemberDetail")
                .setRequestBuz(buz)
                .setRequestTag(String.valueOf(typdId))
                .setRequestObj1(content)//存储修改的内容
                .putRequestParams("token", token)
                .putRequestParams("typdId", typdId)
                .putRequestParams("content", content);

    }

    /**
     * 修改手机号码
     *
     * @param buz
     * @param token
     * @param mobile 手机号码
     * @param vcode 验证码
     * @return
     */
   public ApiParams apiUpdateMemberMobile(int buz, String token, String mobile, String vcode) {
        // The mobile number is both sent as a param and kept as the request tag, while vcode is
        // only sent.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/UpdateMemberMobile")
                .setRequestBuz(buz)
                .setRequestTag(mobile)//手机号码
                .putRequestParams("token",token)
                .putRequestParams("mobile",mobile)
                .putRequestParams("vcode",vcode);
    }

    /**
     * 修改微信信息
     *
     * @param buz
     * @param token
     * @param wxUnionid
     * @param wxOpenid
     * @return
     */
   public ApiParams apiUpdateWeChatting(int buz, String token, String wxUnionid, String wxOpenid) {

        // Keeps unionid in obj1 and openid in obj2 as well as sending them under the lowercase
        // keys wxunionid and wxopenid. The arguments come unionid first, the reverse of
        // apiWechatLogin, which takes openId first.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/UpdateWeChatting")
                .setRequestBuz(buz)
                .setRequestObj1(wxUnionid)//存储下微信unionid
                .setRequestObj2(wxOpenid)//存储下微信openid
                .putRequestParams("token", token)
                .putRequestParams("wxunionid", wxUnionid)
                .putRequestParams("wxopenid", wxOpenid);
    }

    /**
     * 微信解绑
     *
     * @param buz
     * @param token
     * @return
     */
  public ApiParams apiRelieveMemberWeChatting(int buz, String token) {
        // GET with only the token; no ids are sent.
        return new ApiParams()
                .setRequestType(ApiParams.HttpRequestType.GET)
                .setRequestUrl("http://erp.webapi.example/AiMemberUpdate/RelieveMemberWeChatting")
                .setRequestBuz(buz)
                .putRequestParams("token", token);
  }

  /**
   * Takes only buz. The request carries no token or any other param, so building it needs no login
   * token.
   */
  public ApiParams apiGetSpeechSynthesizerToken(int buz){
            return new ApiParams()
                    .setRequestType(ApiParams.HttpRequestType.GET)
                    .setRequestUrl("http://erp.webapi.example/SpeechSynthesizer/GetToken")
                    .setRequestBuz(buz);
  }
}
